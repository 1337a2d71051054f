// Stand-in for the TTLock SDK.
package com.ttlock.bl.sdk.callback;

public interface SetLockMuteModeCallback extends LockCallback {
  void onSetMuteModeSuccess(boolean enabled);
}
