// Stand-in for the TTLock SDK.
package com.ttlock.bl.sdk.callback;

import com.ttlock.bl.sdk.entity.DeviceInfo;

public interface GetLockSystemInfoCallback extends LockCallback {
  void onGetLockSystemInfoSuccess(DeviceInfo deviceInfo);
}
