// Stand-in for the TTLock SDK.
package com.ttlock.bl.sdk.callback;

public interface ModifyAdminPasscodeCallback extends LockCallback {
  void onModifyAdminPasscodeSuccess(String passcode);
}
