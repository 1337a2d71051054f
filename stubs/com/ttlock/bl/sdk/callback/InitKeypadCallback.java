// Stand-in for the TTLock SDK.
package com.ttlock.bl.sdk.callback;

public interface InitKeypadCallback extends LockCallback {
  void onInitKeypadSuccess(int specialValue);
}
