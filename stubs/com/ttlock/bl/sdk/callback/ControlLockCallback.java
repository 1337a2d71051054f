// Stand-in for the TTLock SDK.
package com.ttlock.bl.sdk.callback;

import com.ttlock.bl.sdk.entity.ControlLockResult;

public interface ControlLockCallback extends LockCallback {
  void onControlLockSuccess(ControlLockResult controlLockResult);
}
