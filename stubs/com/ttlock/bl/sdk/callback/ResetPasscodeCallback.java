// Stand-in for the TTLock SDK.
package com.ttlock.bl.sdk.callback;

public interface ResetPasscodeCallback extends LockCallback {
  void onResetPasscodeSuccess(String pwdInfo, long timestamp);
}
