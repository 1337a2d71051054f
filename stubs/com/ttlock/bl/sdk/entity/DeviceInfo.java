// Stand-in for the TTLock SDK.
package com.ttlock.bl.sdk.entity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/** What getLockSystemInfo answers: the lock's line of the devices file, and its clock. */
public class DeviceInfo {
  public final int specialValue;
  public final int nbRssi;
  public final String factoryDate;
  public final String firmwareRevision;
  public final String hardwareRevision;
  public final String lockClock;
  public final String modelNum;
  public final String nbCardNumber;
  public final String nbOperator;
  public final String nbNodeId;
  private final long lockClockStamp;

  public DeviceInfo(Map<String, String> fields, long lockClockStamp) {
    specialValue = Integer.parseInt(fields.getOrDefault("specialValue", "0"));
    nbRssi = Integer.parseInt(fields.getOrDefault("nbRssi", "0"));
    factoryDate = fields.get("factoryDate");
    firmwareRevision = fields.get("firmwareRevision");
    hardwareRevision = fields.get("hardwareRevision");
    lockClock = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(lockClockStamp));
    modelNum = fields.get("modelNum");
    nbCardNumber = fields.get("nbCardNumber");
    nbOperator = fields.get("nbOperator");
    nbNodeId = fields.get("nbNodeId");
    this.lockClockStamp = lockClockStamp;
  }

  public long getLockClockStamp() {
    return lockClockStamp;
  }
}
