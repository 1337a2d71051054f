// Stand-in for the TTLock SDK.
package com.ttlock.bl.sdk.callback;

public interface SetLockTimeCallback extends LockCallback {
  void onSetTimeSuccess();
}
