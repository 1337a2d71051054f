// Stand-in for the TTLock SDK.
package com.ttlock.bl.sdk.api;

import android.content.Context;

import com.ttlock.bl.sdk.callback.LockCallback;
import com.ttlock.bl.sdk.entity.LockError;

import java.util.function.Consumer;

/** What both clients share: a Bluetooth service that every call needs, and a scan. */
abstract class Client {
  private boolean prepared;
  private boolean scanning;

  public void prepareBTService(Context context) {
    prepared = true;
  }

  public void stopBTService() {
    prepared = false;
    scanning = false;
  }

  /** Fails the call unless the service is prepared. */
  boolean ready(LockCallback callback) {
    if (!prepared) {
      callback.onFail(LockError.BT_SERVICE_NOT_PREPARED);
    }
    return prepared;
  }

  /** Reports each device of this kind in range; the scan runs until it is stopped. */
  void scan(String kind, LockCallback callback, Consumer<Device> report) {
    if (!ready(callback)) {
      return;
    }
    if (scanning) {
      callback.onFail(LockError.SCAN_ALREADY_STARTED);
      return;
    }
    scanning = true;
    for (Device device : Device.inRange()) {
      if (device.kind.equals(kind)) {
        report.accept(device);
      }
    }
  }

  void stopScan() {
    scanning = false;
  }
}
