// Stand-in for the locks and keypads that the TTLock SDK talks to: no device can be had here.
package com.ttlock.bl.sdk.api;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A lock or keypad in range, as its line of the devices file gives it, with what it keeps. */
class Device {
  private static String readFrom;
  private static List<Device> inRange;

  final String kind;
  final Map<String, String> fields = new HashMap<>();
  boolean settingMode;
  String lockData;
  String adminPasscode;
  /** Each passcode with its start and end. */
  final Map<String, long[]> passcodes = new HashMap<>();
  boolean muteMode;
  /** Operation records as JSON objects, the first recordsRead of them read by log type 12. */
  final List<String> records = new ArrayList<>();
  int recordsRead;
  private long clockOffset;

  /** A line such as "lock name=L1 mac=AA:BB:CC:DD:EE:01 settingMode=true battery=90". */
  private Device(String line) {
    String[] words = line.trim().split("\\s+");
    kind = words[0];
    for (int i = 1; i < words.length; i++) {
      String[] pair = words[i].split("=", 2);
      fields.put(pair[0], pair[1]);
    }
    settingMode = Boolean.parseBoolean(fields.get("settingMode"));
  }

  /** The devices in range: read again, as new, whenever ttlock.devices names another file. */
  static synchronized List<Device> inRange() {
    String path = System.getProperty("ttlock.devices", "stubs/devices.txt");
    if (!path.equals(readFrom)) {
      inRange = new ArrayList<>();
      try {
        for (String line : Files.readAllLines(Paths.get(path))) {
          if (!line.isBlank() && !line.startsWith("#")) {
            inRange.add(new Device(line));
          }
        }
      } catch (IOException e) {
        throw new UncheckedIOException(e);
      }
      readFrom = path;
    }
    return inRange;
  }

  static Device find(String kind, String mac) {
    for (Device device : inRange()) {
      if (device.kind.equals(kind) && device.fields.get("mac").equals(mac)) {
        return device;
      }
    }
    return null;
  }

  /** The lock's clock: it runs from whatever time setLockTime gave it. */
  long clock() {
    return System.currentTimeMillis() + clockOffset;
  }

  void setClock(long time) {
    clockOffset = time - System.currentTimeMillis();
  }

  /** A factory reset: back to setting mode, with nothing kept. */
  void reset() {
    settingMode = true;
    lockData = null;
    adminPasscode = null;
    passcodes.clear();
    muteMode = false;
    records.clear();
    recordsRead = 0;
    clockOffset = 0;
  }
}
