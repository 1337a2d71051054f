// Stand-in for the TTLock SDK.
package com.ttlock.bl.sdk.entity;

/** Why a call failed: the code is the constant's name, the message the rule that refused it. */
public enum LockError {
  BT_SERVICE_NOT_PREPARED("The Bluetooth service is not prepared"),
  SCAN_ALREADY_STARTED("A scan is already running"),
  LOCK_OUT_OF_RANGE("No lock with this MAC is in range"),
  LOCK_DATA_INVALID("lockData is not the lock's current one"),
  LOCK_NOT_IN_SETTING_MODE("The lock is not in setting mode"),
  PASSCODE_INVALID("A passcode is 4 to 9 digits"),
  PASSCODE_PERIOD_INVALID("A passcode's end must come after its start"),
  PASSCODE_EXISTS("The passcode is already there"),
  PASSCODE_NOT_EXIST("The passcode is not there"),
  RECOVER_DATA_INVALID("recoverData is not a JSON array of passcodes"),
  KEYPAD_OUT_OF_RANGE("No keypad with this MAC is in range"),
  KEYPAD_NOT_IN_SETTING_MODE("The keypad is not in setting mode"),
  FIRMWARE_UNREADABLE("The firmware package can't be read or is empty");

  private final String message;

  LockError(String message) {
    this.message = message;
  }

  public String getErrorCode() {
    return name();
  }

  public String getErrorMsg() {
    return message;
  }
}
