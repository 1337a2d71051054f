// Stand-in for the TTLock SDK.
package com.ttlock.bl.sdk.device;

import com.ttlock.bl.sdk.api.ExtendedBluetoothDevice;

import java.util.Map;

/** A keypad as a keypad scan reported it. */
public class WirelessKeypad extends ExtendedBluetoothDevice {

  public WirelessKeypad(Map<String, String> fields, boolean settingMode) {
    super(fields, settingMode);
  }

  public String getNumber() {
    return fields.get("number");
  }
}
