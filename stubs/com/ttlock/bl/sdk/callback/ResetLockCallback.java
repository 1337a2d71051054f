// Stand-in for the TTLock SDK.
package com.ttlock.bl.sdk.callback;

public interface ResetLockCallback extends LockCallback {
  void onResetLockSuccess();
}
