// Stand-in for the TTLock SDK.
package com.ttlock.bl.sdk.callback;

public interface DeletePasscodeCallback extends LockCallback {
  void onDeletePasscodeSuccess();
}
