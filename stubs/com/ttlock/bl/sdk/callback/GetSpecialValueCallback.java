// Stand-in for the TTLock SDK.
package com.ttlock.bl.sdk.callback;

public interface GetSpecialValueCallback extends LockCallback {
  void onGetSpecialValueSuccess(int specialValue);
}
