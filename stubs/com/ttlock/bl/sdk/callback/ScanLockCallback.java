// Stand-in for the TTLock SDK.
package com.ttlock.bl.sdk.callback;

import com.ttlock.bl.sdk.api.ExtendedBluetoothDevice;

public interface ScanLockCallback extends LockCallback {
  void onScanLockSuccess(ExtendedBluetoothDevice device);
}
