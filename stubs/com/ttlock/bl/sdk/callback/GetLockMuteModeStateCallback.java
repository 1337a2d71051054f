// Stand-in for the TTLock SDK.
package com.ttlock.bl.sdk.callback;

public interface GetLockMuteModeStateCallback extends LockCallback {
  void onGetMuteModeStateSuccess(boolean enabled);
}
