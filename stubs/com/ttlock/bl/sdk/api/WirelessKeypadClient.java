// Stand-in for the TTLock SDK: it acts on the simulated keypads in range and answers through the
// callback before it returns.
package com.ttlock.bl.sdk.api;

import com.ttlock.bl.sdk.callback.InitKeypadCallback;
import com.ttlock.bl.sdk.callback.ScanKeypadCallback;
import com.ttlock.bl.sdk.device.WirelessKeypad;
import com.ttlock.bl.sdk.entity.LockError;

public class WirelessKeypadClient extends Client {
  private static final WirelessKeypadClient DEFAULT = new WirelessKeypadClient();

  public static WirelessKeypadClient getDefault() {
    return DEFAULT;
  }

  public void startScanKeyboard(ScanKeypadCallback callback) {
    scan("keypad", callback, keypad -> callback.onScanKeyboardSuccess(new WirelessKeypad(keypad.fields, keypad.settingMode)));
  }

  public void stopScanKeyboard() {
    stopScan();
  }

  /** Pairs a keypad in setting mode with the initialised lock that lockData belongs to. */
  public void initializeKeypad(WirelessKeypad wirelessKeypad, String lockData, InitKeypadCallback callback) {
    if (!ready(callback)) {
      return;
    }
    Device keypad = Device.find("keypad", wirelessKeypad.getAddress());
    Device lock = null;
    for (Device device : Device.inRange()) {
      if (device.lockData != null && device.lockData.equals(lockData)) {
        lock = device;
      }
    }
    if (keypad == null) {
      callback.onFail(LockError.KEYPAD_OUT_OF_RANGE);
    } else if (!keypad.settingMode) {
      callback.onFail(LockError.KEYPAD_NOT_IN_SETTING_MODE);
    } else if (lock == null) {
      callback.onFail(LockError.LOCK_DATA_INVALID);
    } else {
      keypad.settingMode = false;
      callback.onInitKeypadSuccess(ExtendedBluetoothDevice.number(lock.fields, "specialValue"));
    }
  }
}
