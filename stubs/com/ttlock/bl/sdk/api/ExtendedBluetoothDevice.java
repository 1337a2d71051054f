// Stand-in for the TTLock SDK.
package com.ttlock.bl.sdk.api;

import java.util.Map;

/** A device as a scan reported it: its line of the devices file, and what the scan saw. */
public class ExtendedBluetoothDevice {
  /** The device's line of the devices file, key by key. */
  protected final Map<String, String> fields;
  private final boolean settingMode;
  private final long date = System.currentTimeMillis();

  public ExtendedBluetoothDevice(Map<String, String> fields, boolean settingMode) {
    this.fields = fields;
    this.settingMode = settingMode;
  }

  static int number(Map<String, String> fields, String key) {
    return Integer.parseInt(fields.getOrDefault(key, "0"));
  }

  public String getName() {
    return fields.get("name");
  }

  public String getAddress() {
    return fields.get("mac");
  }

  public boolean isSettingMode() {
    return settingMode;
  }

  public int getRssi() {
    return number(fields, "rssi");
  }

  public boolean isTouch() {
    return Boolean.parseBoolean(fields.get("touch"));
  }

  public int getBatteryCapacity() {
    return number(fields, "battery");
  }

  /** When the scan saw the device. */
  public long getDate() {
    return date;
  }

  public boolean isPadLock() {
    return Boolean.parseBoolean(fields.get("padLock"));
  }

  public boolean isDfuMode() {
    return Boolean.parseBoolean(fields.get("dfuMode"));
  }

  @Override
  public String toString() {
    return fields + ", settingMode " + settingMode;
  }
}
