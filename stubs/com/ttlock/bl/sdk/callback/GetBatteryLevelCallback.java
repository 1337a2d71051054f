// Stand-in for the TTLock SDK.
package com.ttlock.bl.sdk.callback;

public interface GetBatteryLevelCallback extends LockCallback {
  void onGetBatteryLevelSuccess(int electricQuantity);
}
