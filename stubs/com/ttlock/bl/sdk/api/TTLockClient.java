// Stand-in for the TTLock SDK: it acts on the simulated locks in range and answers through the
// callback before it returns.
package com.ttlock.bl.sdk.api;

import com.ttlock.bl.sdk.callback.ControlLockCallback;
import com.ttlock.bl.sdk.callback.CreateCustomPasscodeCallback;
import com.ttlock.bl.sdk.callback.DeletePasscodeCallback;
import com.ttlock.bl.sdk.callback.GetBatteryLevelCallback;
import com.ttlock.bl.sdk.callback.GetLockMuteModeStateCallback;
import com.ttlock.bl.sdk.callback.GetLockTimeCallback;
import com.ttlock.bl.sdk.callback.GetOperationLogCallback;
import com.ttlock.bl.sdk.callback.GetSpecialValueCallback;
import com.ttlock.bl.sdk.callback.InitLockCallback;
import com.ttlock.bl.sdk.callback.LockCallback;
import com.ttlock.bl.sdk.callback.ModifyAdminPasscodeCallback;
import com.ttlock.bl.sdk.callback.RecoverLockDataCallback;
import com.ttlock.bl.sdk.callback.ResetLockCallback;
import com.ttlock.bl.sdk.callback.ResetPasscodeCallback;
import com.ttlock.bl.sdk.callback.ScanLockCallback;
import com.ttlock.bl.sdk.callback.SetLockMuteModeCallback;
import com.ttlock.bl.sdk.callback.SetLockTimeCallback;
import com.ttlock.bl.sdk.entity.ControlLockResult;
import com.ttlock.bl.sdk.entity.LockError;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.UUID;

public class TTLockClient extends Client {
  private static final TTLockClient DEFAULT = new TTLockClient();

  public static TTLockClient getDefault() {
    return DEFAULT;
  }

  /** The lock at lockMac, if it is in range and lockData is its current one; else the call fails. */
  Device connect(String lockData, String lockMac, LockCallback callback) {
    if (!ready(callback)) {
      return null;
    }
    Device lock = Device.find("lock", lockMac);
    if (lock == null) {
      callback.onFail(LockError.LOCK_OUT_OF_RANGE);
    } else if (lock.lockData == null || !lock.lockData.equals(lockData)) {
      callback.onFail(LockError.LOCK_DATA_INVALID);
    } else {
      return lock;
    }
    return null;
  }

  /** Passcodes are 4 to 9 digits. */
  private boolean checkPasscode(String passcode, LockCallback callback) {
    boolean valid = passcode.matches("\\d{4,9}");
    if (!valid) {
      callback.onFail(LockError.PASSCODE_INVALID);
    }
    return valid;
  }

  /** A passcode's end comes after its start, and the lock must not have it yet. */
  private boolean addPasscode(Device lock, String passcode, long startDate, long endDate, LockCallback callback) {
    if (!checkPasscode(passcode, callback)) {
      return false;
    }
    if (endDate <= startDate) {
      callback.onFail(LockError.PASSCODE_PERIOD_INVALID);
    } else if (lock.passcodes.containsKey(passcode)) {
      callback.onFail(LockError.PASSCODE_EXISTS);
    } else {
      lock.passcodes.put(passcode, new long[]{startDate, endDate});
      return true;
    }
    return false;
  }

  public void startScanLock(ScanLockCallback callback) {
    // Every matching device in the devices file is reported at once, before this call returns,
    // whereas the SDK's Bluetooth scan reports locks one by one as it hears them.
    scan("lock", callback, lock -> callback.onScanLockSuccess(new ExtendedBluetoothDevice(lock.fields, lock.settingMode)));
  }

  public void stopScanLock() {
    stopScan();
  }

  /** Only a lock in setting mode is initialised; it then leaves setting mode with new lockData. */
  public void initLock(ExtendedBluetoothDevice device, InitLockCallback callback) {
    if (!ready(callback)) {
      return;
    }
    Device lock = Device.find("lock", device.getAddress());
    if (lock == null) {
      callback.onFail(LockError.LOCK_OUT_OF_RANGE);
    } else if (!lock.settingMode) {
      callback.onFail(LockError.LOCK_NOT_IN_SETTING_MODE);
    } else {
      lock.settingMode = false;
      // Here lockData is a random UUID kept in memory, not data that a lock hands back.
      lock.lockData = UUID.randomUUID().toString();
      callback.onInitLockSuccess(lock.lockData);
    }
  }

  public void setLockTime(long timestamp, String lockData, String lockMac, SetLockTimeCallback callback) {
    Device lock = connect(lockData, lockMac, callback);
    if (lock != null) {
      lock.setClock(timestamp);
      callback.onSetTimeSuccess();
    }
  }

  public void getLockTime(String lockData, String lockMac, GetLockTimeCallback callback) {
    Device lock = connect(lockData, lockMac, callback);
    if (lock != null) {
      callback.onGetLockTimeSuccess(lock.clock());
    }
  }

  public void modifyAdminPasscode(String passcode, String lockData, String lockMac, ModifyAdminPasscodeCallback callback) {
    Device lock = connect(lockData, lockMac, callback);
    if (lock != null && checkPasscode(passcode, callback)) {
      lock.adminPasscode = passcode;
      callback.onModifyAdminPasscodeSuccess(passcode);
    }
  }

  /** Acts (3 unlocks) and keeps an operation record of it. */
  public void controlLock(int action, String lockData, String lockMac, ControlLockCallback callback) {
    Device lock = connect(lockData, lockMac, callback);
    if (lock != null) {
      long time = lock.clock();
      lock.records.add("{\"recordType\":" + action + ",\"operateDate\":" + time + "}");
      callback.onControlLockSuccess(new ControlLockResult(ExtendedBluetoothDevice.number(lock.fields, "battery"), time));
    }
  }

  /** A factory reset: the lock returns to setting mode with nothing kept. */
  public void resetLock(String lockData, String lockMac, ResetLockCallback callback) {
    Device lock = connect(lockData, lockMac, callback);
    if (lock != null) {
      lock.reset();
      callback.onResetLockSuccess();
    }
  }

  public void getBatteryLevel(String lockData, String lockMac, GetBatteryLevelCallback callback) {
    Device lock = connect(lockData, lockMac, callback);
    if (lock != null) {
      callback.onGetBatteryLevelSuccess(ExtendedBluetoothDevice.number(lock.fields, "battery"));
    }
  }

  public void createCustomPasscode(String passcode, long startDate, long endDate, String lockData, String lockMac, CreateCustomPasscodeCallback callback) {
    Device lock = connect(lockData, lockMac, callback);
    if (lock != null && addPasscode(lock, passcode, startDate, endDate, callback)) {
      callback.onCreateCustomPasscodeSuccess(passcode);
    }
  }

  public void deletePasscode(String passcode, String lockData, String lockMac, DeletePasscodeCallback callback) {
    Device lock = connect(lockData, lockMac, callback);
    if (lock == null) {
      return;
    }
    if (lock.passcodes.remove(passcode) == null) {
      callback.onFail(LockError.PASSCODE_NOT_EXIST);
    } else {
      callback.onDeletePasscodeSuccess();
    }
  }

  /** Clears every passcode and answers new passcode info, with the lock's time. */
  public void resetPasscode(String lockData, String lockMac, ResetPasscodeCallback callback) {
    Device lock = connect(lockData, lockMac, callback);
    if (lock != null) {
      lock.passcodes.clear();
      callback.onResetPasscodeSuccess(UUID.randomUUID().toString(), lock.clock());
    }
  }

  public void setMuteMode(boolean enabled, String lockData, String lockMac, SetLockMuteModeCallback callback) {
    Device lock = connect(lockData, lockMac, callback);
    if (lock != null) {
      lock.muteMode = enabled;
      callback.onSetMuteModeSuccess(enabled);
    }
  }

  public void getMuteModeState(String lockData, String lockMac, GetLockMuteModeStateCallback callback) {
    Device lock = connect(lockData, lockMac, callback);
    if (lock != null) {
      callback.onGetMuteModeStateSuccess(lock.muteMode);
    }
  }

  /**
   * Puts back the passcodes in recoverData, a JSON array of {keyboardPwd, startDate, endDate},
   * under the same rules as createCustomPasscode, and answers how many it put back.
   */
  public void recoverLockData(String recoverData, int dataType, String lockData, String lockMac, RecoverLockDataCallback callback) {
    Device lock = connect(lockData, lockMac, callback);
    if (lock == null) {
      return;
    }
    try {
      JSONArray passcodes = new JSONArray(recoverData);
      for (int i = 0; i < passcodes.length(); i++) {
        JSONObject passcode = passcodes.getJSONObject(i);
        if (!addPasscode(lock, passcode.getString("keyboardPwd"), passcode.getLong("startDate"), passcode.getLong("endDate"), callback)) {
          return;
        }
      }
      callback.onRecoveryDataSuccess(passcodes.length());
    } catch (JSONException e) {
      callback.onFail(LockError.RECOVER_DATA_INVALID);
    }
  }

  public void getSpecialValue(String lockData, String lockMac, GetSpecialValueCallback callback) {
    Device lock = connect(lockData, lockMac, callback);
    if (lock != null) {
      callback.onGetSpecialValueSuccess(ExtendedBluetoothDevice.number(lock.fields, "specialValue"));
    }
  }

  /** Log type 11 answers every record, 12 those that no 12 has read yet; null when there are none. */
  public void getOperationLog(int logType, String lockData, String lockMac, GetOperationLogCallback callback) {
    Device lock = connect(lockData, lockMac, callback);
    if (lock == null) {
      return;
    }
    List<String> records = lock.records.subList(logType == 12 ? lock.recordsRead : 0, lock.records.size());
    String operateRecord = records.isEmpty() ? null : "[" + String.join(",", records) + "]";
    if (logType == 12) {
      lock.recordsRead = lock.records.size();
    }
    callback.onGetLogSuccess(operateRecord);
  }
}
