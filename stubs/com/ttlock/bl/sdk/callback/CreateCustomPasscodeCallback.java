// Stand-in for the TTLock SDK.
package com.ttlock.bl.sdk.callback;

public interface CreateCustomPasscodeCallback extends LockCallback {
  void onCreateCustomPasscodeSuccess(String passcode);
}
