// Stand-in for the TTLock SDK.
package com.ttlock.bl.sdk.callback;

public interface GetLockTimeCallback extends LockCallback {
  void onGetLockTimeSuccess(long lockTime);
}
