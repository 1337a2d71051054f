// Stand-in for the TTLock SDK.
package com.ttlock.bl.sdk.callback;

import com.ttlock.bl.sdk.device.WirelessKeypad;

public interface ScanKeypadCallback extends LockCallback {
  void onScanKeyboardSuccess(WirelessKeypad keypad);
}
