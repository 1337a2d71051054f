// Stand-in for the TTLock SDK.
package com.ttlock.bl.sdk.callback;

public interface DfuCallback extends LockCallback {
  void onDfuSuccess(String deviceAddress);
}
