// Stand-in for the TTLock SDK.
package com.ttlock.bl.sdk.entity;

/** What controlLock answers: the lock's battery and its time when it acted. */
public class ControlLockResult {
  public final int battery;
  public final long lockTime;

  public ControlLockResult(int battery, long lockTime) {
    this.battery = battery;
    this.lockTime = lockTime;
  }
}
