// Stand-in for the TTLock SDK.
package com.ttlock.bl.sdk.callback;

public interface RecoverLockDataCallback extends LockCallback {
  void onRecoveryDataSuccess(int result);
}
