// Stand-in for the TTLock SDK: it works while TTLockClient's Bluetooth service is prepared.
package com.ttlock.bl.sdk.api;

import android.content.Context;

import com.ttlock.bl.sdk.callback.DfuCallback;
import com.ttlock.bl.sdk.callback.GetLockSystemInfoCallback;
import com.ttlock.bl.sdk.entity.DeviceInfo;
import com.ttlock.bl.sdk.entity.LockError;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class LockDfuClient {
  private static final LockDfuClient DEFAULT = new LockDfuClient();

  public static LockDfuClient getDefault() {
    return DEFAULT;
  }

  public void getLockSystemInfo(String lockData, String lockMac, GetLockSystemInfoCallback callback) {
    Device lock = TTLockClient.getDefault().connect(lockData, lockMac, callback);
    if (lock != null) {
      callback.onGetLockSystemInfoSuccess(new DeviceInfo(lock.fields, lock.clock()));
    }
  }

  /** Writes the firmware package to the lock: its file name, less the extension, is the new revision. */
  public void startDfu(Context context, String lockData, String lockMac, String firmwarePath, DfuCallback callback) {
    Device lock = TTLockClient.getDefault().connect(lockData, lockMac, callback);
    if (lock == null) {
      return;
    }
    Path firmware = Paths.get(firmwarePath);
    try {
      if (Files.readAllBytes(firmware).length > 0) {
        lock.fields.put("firmwareRevision", firmware.getFileName().toString().replaceFirst("\\.[^.]*$", ""));
        callback.onDfuSuccess(lockMac);
        return;
      }
    } catch (IOException e) {
      // Falls through to the failure below, as an empty package does.
    }
    callback.onFail(LockError.FIRMWARE_UNREADABLE);
  }
}
