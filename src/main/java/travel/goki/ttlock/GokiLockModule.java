/*
 * Bridges a JavaScript app to the TTLock Bluetooth SDK so that it can scan for, set up and operate
 * smart locks and wireless keypads. Each JS-callable method takes a Promise, passes its arguments
 * to one of the SDK clients (`TTLockClient`, `WirelessKeypadClient` or `LockDfuClient`), and
 * settles the promise from the SDK callback with a `WritableMap` of results or with the
 * `LockError` code and message. Scans fill two MAC-keyed caches and emit one JS event per device
 * found. Several lock calls and the keypad setup call reject unless that cache holds the MAC. So
 * the JS side must call `init`, then a scan, then the device operation, and stop the scan or call
 * `release` afterwards.
 */
package travel.goki.ttlock;

import android.util.Log;

import androidx.annotation.Nullable;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.ttlock.bl.sdk.api.ExtendedBluetoothDevice;
import com.ttlock.bl.sdk.api.LockDfuClient;
import com.ttlock.bl.sdk.api.TTLockClient;
import com.ttlock.bl.sdk.api.WirelessKeypadClient;
import com.ttlock.bl.sdk.callback.ControlLockCallback;
import com.ttlock.bl.sdk.callback.CreateCustomPasscodeCallback;
import com.ttlock.bl.sdk.callback.DeletePasscodeCallback;
import com.ttlock.bl.sdk.callback.DfuCallback;
import com.ttlock.bl.sdk.callback.GetBatteryLevelCallback;
import com.ttlock.bl.sdk.callback.GetLockMuteModeStateCallback;
import com.ttlock.bl.sdk.callback.GetLockSystemInfoCallback;
import com.ttlock.bl.sdk.callback.GetLockTimeCallback;
import com.ttlock.bl.sdk.callback.GetOperationLogCallback;
import com.ttlock.bl.sdk.callback.GetSpecialValueCallback;
import com.ttlock.bl.sdk.callback.InitKeypadCallback;
import com.ttlock.bl.sdk.callback.InitLockCallback;
import com.ttlock.bl.sdk.callback.ModifyAdminPasscodeCallback;
import com.ttlock.bl.sdk.callback.RecoverLockDataCallback;
import com.ttlock.bl.sdk.callback.ResetLockCallback;
import com.ttlock.bl.sdk.callback.ResetPasscodeCallback;
import com.ttlock.bl.sdk.callback.ScanKeypadCallback;
import com.ttlock.bl.sdk.callback.ScanLockCallback;
import com.ttlock.bl.sdk.callback.SetLockMuteModeCallback;
import com.ttlock.bl.sdk.callback.SetLockTimeCallback;
import com.ttlock.bl.sdk.device.WirelessKeypad;
import com.ttlock.bl.sdk.entity.ControlLockResult;
import com.ttlock.bl.sdk.entity.DeviceInfo;
import com.ttlock.bl.sdk.entity.LockError;
import com.ttlock.bl.sdk.util.SpecialValueUtil;

import java.util.HashMap;

/**
 * Native module registered with React Native under the name returned by `getName`. Its only state
 * is the two device caches, which persist between JS calls for the life of the module instance.
 */
public class GokiLockModule extends ReactContextBaseJavaModule {

  /**
   * Event names the JS side subscribes to for scan results, and error codes used when a cached
   * device is missing. The codes sit beside the `LockError` codes that SDK failures pass on.
   */
  private static final String RECEIVER_BT_SCAN_DEVICE_EVENT = "ScanLockDeviceEvent";
  private static final String LOCK_NOT_FOUND = "LOCK_NOT_FOUND";
  private static final String RECEIVER_SCAN_WIRELESS_KEYBOARD_EVENT = "ScanWirelessKeyboardEvent";
  private static final String KEYPAD_NOT_FOUND = "KEYPAD_NOT_FOUND";

  /**
   * Locks seen by `startScanLock`, keyed by the address the scan reported. `lockInitialize`,
   * `setLockTime`, `setAdminKeyboardPassword`, `unlock`, `resetLock`, `getAllOperationLogs` and
   * `getNewOperationLogs` reject with `LOCK_NOT_FOUND` for a MAC not in here. `stopDeviceScan` and
   * `release` empty it, so after either of them a new scan is needed before those calls succeed.
   */
  private HashMap<String, ExtendedBluetoothDevice> cachedDevices = new HashMap<>();
  /**
   * Keypads seen by `startScanKeyboard`, keyed by address. `initializeKeypad` reads it and
   * `stopScanKeyboard` empties it. A keypad found twice simply replaces its earlier entry.
   */
  private HashMap<String, WirelessKeypad> cachedWirelessKeypadDevices = new HashMap<>();

  public GokiLockModule(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  public String getName() {
    return "GokiLockModule";
  }

  /**
   * Emits through React Native's device event emitter, so any JS listener registered for
   * `eventName` receives `params` as the payload. `params` may be null.
   */
  private void sendEvent(String eventName, @Nullable WritableMap params) {
    getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, params);
  }

  private void log(String message) {
    Log.d(getName(), message);
  }

  /**
   * A new `Exception` is built only so that Logcat prints a stack trace showing where the failure
   * was logged; it is never thrown.
   */
  private void logError(LockError lockError) {
    Log.e(getName(), lockError.getErrorMsg(), new Exception(lockError.getErrorMsg()));
  }

  private void logError(String message) {
    Log.e(getName(), message, new Exception(message));
  }

  /**
   * Used before any SDK call, when the MAC was never cached by a scan or the cache was cleared
   * since.
   */
  private void rejectLockNotFound(Promise promise) {
    promise.reject(LOCK_NOT_FOUND, "Lock Not Found");
  }

  private void rejectKeypadNotFound(Promise promise) {
    promise.reject(KEYPAD_NOT_FOUND, "Keypad Not Found");
  }

  /**
   * Logs the SDK error, then rejects with the SDK's own error code and message, so JS can tell SDK
   * failures apart from `LOCK_NOT_FOUND` and `KEYPAD_NOT_FOUND`.
   */
  private void rejectError(Promise promise, LockError lockError) {
    logError(lockError);
    promise.reject(lockError.getErrorCode(), lockError.getErrorMsg());
  }

  /**
   * Same as the `LockError` overload but with a caller-chosen code and message.
   */
  private void rejectError(Promise promise, String code, String message) {
    logError(message);
    promise.reject(code, message);
  }

  /**
   * Must run before any scan or lock call, since it prepares the SDK's Bluetooth service. The
   * keypad client is prepared only when `handleKeypad` is true, so keypad scanning relies on
   * `init(true)`.
   */
  @ReactMethod
  public void init(boolean handleKeypad, Promise promise) {
    log("init");
    TTLockClient.getDefault().prepareBTService(getReactApplicationContext());

    if (handleKeypad) {
      WirelessKeypadClient.getDefault().prepareBTService(getReactApplicationContext());
    }

    // Resolves at once, without waiting for any result from the SDK's `prepareBTService` calls.
    promise.resolve(null);
  }

  /**
   * Tears down both SDK Bluetooth services. It takes no promise, so JS cannot await it. After it
   * runs, lock operations that check `cachedDevices` reject until a new `init` and scan.
   */
  @ReactMethod
  public void release() {
    log("release");
    // Clear cache and stop Bluetooth services
    cachedDevices.clear();

    TTLockClient.getDefault().stopBTService();
    WirelessKeypadClient.getDefault().stopBTService();
  }

  /**
   * The promise settles on the first device found or the first failure, whichever comes first. The
   * scan keeps running after that, and every later device arrives only as a `ScanLockDeviceEvent`,
   * so JS should listen for the event rather than rely on the promise result.
   */
  @ReactMethod
  public void startScanLock(final Promise promise) {
    log("startScanLock");
    // One-element array so the anonymous callback can change the flag; a plain local boolean would
    // have to be final there. It ensures the promise is settled once even though the SDK calls
    // back for every device.
    final boolean[] isResolveOrRejected = {false};

    TTLockClient.getDefault().startScanLock(new ScanLockCallback() {
      @Override
      public void onScanLockSuccess(ExtendedBluetoothDevice extendedBluetoothDevice) {
        log("startScanLock.onScanLockSuccess");
        log("device found: \n" + extendedBluetoothDevice.toString());
        // Cached before the event is emitted, so a JS handler that reacts to the event by calling
        // e.g. `lockInitialize` with this MAC already finds the device.
        cachedDevices.put(extendedBluetoothDevice.getAddress(), extendedBluetoothDevice);

        WritableMap params = Arguments.createMap();
        params.putString("lockName", extendedBluetoothDevice.getName());
        params.putString("lockMac", extendedBluetoothDevice.getAddress());
        params.putBoolean("isSettingMode", extendedBluetoothDevice.isSettingMode());
        params.putInt("rssi", extendedBluetoothDevice.getRssi());
        params.putBoolean("isTouch", extendedBluetoothDevice.isTouch());
        params.putInt("battery", extendedBluetoothDevice.getBatteryCapacity());
        // Concatenating with an empty string turns the date into text, so JS receives it as a
        // string rather than a number.
        params.putString("date", extendedBluetoothDevice.getDate() + "");
        params.putBoolean("isPadLock", extendedBluetoothDevice.isPadLock());
        params.putBoolean("isDfuMode", extendedBluetoothDevice.isDfuMode());

        sendEvent(RECEIVER_BT_SCAN_DEVICE_EVENT, params);

        // Only the first device resolves the promise; for example, with three locks nearby, three
        // events are sent and the promise resolves once, on the first.
        if (!isResolveOrRejected[0]) {
          isResolveOrRejected[0] = true;
          promise.resolve(null);
        }
      }

      // Scan failures reject without going through `rejectError`, so they are not logged as
      // errors. After a success has resolved the promise, a failure is dropped silently.
      @Override
      public void onFail(LockError lockError) {
        log("startScanLock.onFail");
        if (!isResolveOrRejected[0]) {
          isResolveOrRejected[0] = true;
          promise.reject(lockError.getErrorCode(), lockError.getErrorMsg());
        }
      }
    });
  }

  /**
   * Empties the lock cache along with stopping the scan. Any MAC found earlier must be scanned
   * again before the cache-checked lock methods accept it.
   */
  @ReactMethod
  public void stopDeviceScan(final Promise promise) {
    log("stopDeviceScan");
    // Stop scanning and clear cache
    cachedDevices.clear();
    TTLockClient.getDefault().stopScanLock();
    promise.resolve(null);
  }

  /**
   * Needs the cached `ExtendedBluetoothDevice` itself, not just its MAC, because `initLock` takes
   * the device object. This is why a scan must find the lock first.
   */
  @ReactMethod
  public void lockInitialize(String lockMac, final Promise promise) {
    log("lockInitialize");
    ExtendedBluetoothDevice foundDevice = cachedDevices.get(lockMac);
    if (foundDevice == null) {
      rejectLockNotFound(promise);
      return;
    }

    TTLockClient.getDefault().initLock(foundDevice, new InitLockCallback() {
      @Override
      public void onInitLockSuccess(String lockData) {
        log("lockInitialize.onInitLockSuccess");
        WritableMap params = Arguments.createMap();
        params.putString("lockData", lockData);
        // The result always carries `specialValue` 0; `getSpecialValue` or `getLockSystemInfo`
        // read the lock's real value.
        params.putInt("specialValue", 0);
        promise.resolve(params);
      }

      @Override
      public void onFail(LockError lockError) {
        log("lockInitialize.onFail");
        rejectError(promise, lockError);
      }
    });
  }

  /**
   * JS numbers cross the bridge as doubles, so the time arrives as `double` and is cast to `long`.
   * The cast drops any fraction, e.g. 1234.7 becomes 1234.
   */
  @ReactMethod
  public void setLockTime(String lockMac, String lockData, double lockTime, final Promise promise) {
    log("setLockTime");
    // The cached device is not passed on, since `setLockTime` takes only the MAC. The lookup
    // serves only to require that a scan has seen the lock.
    ExtendedBluetoothDevice foundDevice = cachedDevices.get(lockMac);
    if (foundDevice == null) {
      rejectLockNotFound(promise);
      return;
    }

    TTLockClient.getDefault().setLockTime((long) lockTime, lockData, lockMac, new SetLockTimeCallback() {
      @Override
      public void onSetTimeSuccess() {
        log("setLockTime.onSetTimeSuccess");
        promise.resolve(null);
      }

      @Override
      public void onFail(LockError lockError) {
        log("setLockTime.onFail");
        rejectError(promise, lockError);
      }
    });
  }

  /**
   * Resolves with the passcode string the SDK reports back in its success callback, under the key
   * `passcode`.
   */
  @ReactMethod
  public void setAdminKeyboardPassword(String lockMac, String lockData, String newAdminPass, final Promise promise) {
    log("setAdminKeyboardPassword");
    ExtendedBluetoothDevice foundDevice = cachedDevices.get(lockMac);
    if (foundDevice == null) {
      rejectLockNotFound(promise);
      return;
    }

    TTLockClient.getDefault().modifyAdminPasscode(newAdminPass, lockData, lockMac, new ModifyAdminPasscodeCallback() {
      @Override
      public void onModifyAdminPasscodeSuccess(String newAdminPassCode) {
        log("setAdminKeyboardPassword.onModifyAdminPassCodeSuccess");
        WritableMap params = Arguments.createMap();
        params.putString("passcode", newAdminPassCode);
        promise.resolve(params);
      }

      @Override
      public void onFail(LockError lockError) {
        log("setAdminKeyboardPassword.onFail");
        rejectError(promise, lockError);
      }
    });
  }

  /**
   * Like `setLockTime`, it uses the cache only as a check and passes the MAC and `lockData` to the
   * SDK.
   */
  @ReactMethod
  public void unlock(String lockMac, String lockData, final Promise promise) {
    log("unlock");
    ExtendedBluetoothDevice foundDevice = cachedDevices.get(lockMac);
    if (foundDevice == null) {
      rejectLockNotFound(promise);
      return;
    }

    // control action 3: unlock
    TTLockClient.getDefault().controlLock(3, lockData, lockMac, new ControlLockCallback() {
      @Override
      public void onControlLockSuccess(ControlLockResult controlLockResult) {
        log("unlock.onControlLockSuccess");
        WritableMap params = Arguments.createMap();
        // Battery level and lock time reported by the lock after the unlock, so a separate battery
        // query is not needed.
        params.putInt("battery", controlLockResult.battery);
        // The long time is sent as a decimal string because a long can exceed what a JS number
        // holds exactly.
        params.putString("lockTime", String.valueOf(controlLockResult.lockTime));
        promise.resolve(params);
      }

      @Override
      public void onFail(LockError lockError) {
        log("unlock.onFail");
        rejectError(promise, lockError);
      }
    });
  }

  /**
   * No cache check here: the SDK is called with the MAC even if no scan has seen the lock in this
   * session. The same holds for most of the query and passcode methods below.
   */
  @ReactMethod
  public void getLockTime(String lockMac, String lockData, final Promise promise) {
    log("getLockTime");
    TTLockClient.getDefault().getLockTime(lockData, lockMac, new GetLockTimeCallback() {
      @Override
      public void onGetLockTimeSuccess(long lockTime) {
        log("getLockTime.onGetLockTimeSuccess");
        WritableMap params = Arguments.createMap();
        params.putString("lockTime", String.valueOf(lockTime));
        promise.resolve(params);
      }

      @Override
      public void onFail(LockError lockError) {
        log("getLockTime.onFail");
        rejectError(promise, lockError);
      }
    });
  }

  /**
   * Gated on the cache like `unlock`; on success it resolves with null and no data.
   */
  @ReactMethod
  public void resetLock(String lockMac, String lockData, final Promise promise) {
    log("resetLock");
    ExtendedBluetoothDevice foundDevice = cachedDevices.get(lockMac);
    if (foundDevice == null) {
      rejectLockNotFound(promise);
      return;
    }
    TTLockClient.getDefault().resetLock(lockData, lockMac, new ResetLockCallback() {
      @Override
      public void onResetLockSuccess() {
        log("resetLock.onResetLockSuccess");
        promise.resolve(null);
      }

      @Override
      public void onFail(LockError lockError) {
        log("resetLock.onFail");
        rejectError(promise, lockError);
      }
    });
  }

  /**
   * Resolves `{ electricQuantity }` with the int the SDK reports. No cache lookup is made first.
   */
  @ReactMethod
  public void getElectricQuantity(String lockMac, String lockData, final Promise promise) {
    log("getElectricQuantity");
    TTLockClient.getDefault().getBatteryLevel(lockData, lockMac, new GetBatteryLevelCallback() {
      @Override
      public void onGetBatteryLevelSuccess(int electricQuantity) {
        log("getElectricQuantity.onGetBatteryLevelSuccess");
        WritableMap params = Arguments.createMap();
        params.putInt("electricQuantity", electricQuantity);
        promise.resolve(params);
      }

      @Override
      public void onFail(LockError lockError) {
        log("getElectricQuantity.onFail");
        rejectError(promise, lockError);
      }
    });
  }

  /**
   * Start and end dates come in as JS doubles and are truncated to long by the casts, as in
   * `setLockTime`.
   */
  @ReactMethod
  public void createCustomPasscode(String lockMac, String lockData, String newPasscode, double startDate, double endDate, final Promise promise) {
    log("createCustomPasscode");
    TTLockClient.getDefault().createCustomPasscode(newPasscode, (long) startDate, (long) endDate, lockData, lockMac, new CreateCustomPasscodeCallback() {
      @Override
      public void onCreateCustomPasscodeSuccess(String createdPasscode) {
        log("createCustomPasscode.onCreateCustomPasscodeSuccess");
        WritableMap params = Arguments.createMap();
        params.putString("passcode", createdPasscode);
        promise.resolve(params);
      }

      @Override
      public void onFail(LockError lockError) {
        log("createCustomPasscode.onFail");
        rejectError(promise, lockError);
      }
    });
  }

  /**
   * Resolves with null once the lock confirms the deletion, and rejects with the SDK error
   * otherwise.
   */
  @ReactMethod
  public void deletePasscode(String lockMac, String lockData, String passcodeToDelete, final Promise promise) {
    log("deletePasscode");
    TTLockClient.getDefault().deletePasscode(passcodeToDelete, lockData, lockMac, new DeletePasscodeCallback() {
      @Override
      public void onDeletePasscodeSuccess() {
        log("deletePasscode.onDeletePasscodeSuccess");
        promise.resolve(null);
      }

      @Override
      public void onFail(LockError lockError) {
        log("deletePasscode.onFail");
        rejectError(promise, lockError);
      }
    });
  }

  /**
   * Resolves with the passcode info string from the SDK under `pwdInfo`, and its long `time` as a
   * decimal string under `timestamp`, again so no precision is lost in JS.
   */
  @ReactMethod
  public void resetPasscode(String lockMac, String lockData, final Promise promise) {
    log("resetPasscode");
    TTLockClient.getDefault().resetPasscode(lockData, lockMac, new ResetPasscodeCallback() {
      @Override
      public void onResetPasscodeSuccess(String newPass, long time) {
        log("resetPasscode.onResetPasscodeSuccess");
        WritableMap params = Arguments.createMap();
        params.putString("pwdInfo", newPass);
        params.putString("timestamp", String.valueOf(time));
        promise.resolve(params);
      }

      @Override
      public void onFail(LockError lockError) {
        log("resetPasscode.onFail");
        rejectError(promise, lockError);
      }
    });
  }

  /**
   * Resolves with the `enabled` state the lock reports in its callback, not with the `muteMode`
   * argument that was sent.
   */
  @ReactMethod
  public void setMuteMode(String lockMac, String lockData, boolean muteMode, final Promise promise) {
    log("setMuteMode");
    TTLockClient.getDefault().setMuteMode(muteMode, lockData, lockMac, new SetLockMuteModeCallback() {
      @Override
      public void onSetMuteModeSuccess(boolean enabled) {
        log("setMuteMode.onSetMuteModeSuccess");
        WritableMap params = Arguments.createMap();
        params.putBoolean("enabled", enabled);
        promise.resolve(params);
      }

      @Override
      public void onFail(LockError lockError) {
        log("setMuteMode.onFail");
        rejectError(promise, lockError);
      }
    });
  }

  /**
   * Read-only counterpart of `setMuteMode`, returning the same `{ enabled }` shape.
   */
  @ReactMethod
  public void getMuteMode(String lockMac, String lockData, final Promise promise) {
    log("getMuteMode");
    TTLockClient.getDefault().getMuteModeState(lockData, lockMac, new GetLockMuteModeStateCallback() {
      @Override
      public void onGetMuteModeStateSuccess(boolean enabled) {
        log("getMuteMode.onGetMuteModeStateSuccess");
        WritableMap params = Arguments.createMap();
        params.putBoolean("enabled", enabled);
        promise.resolve(params);
      }

      @Override
      public void onFail(LockError lockError) {
        log("getMuteMode.onFail");
        rejectError(promise, lockError);
      }
    });
  }

  /**
   * Goes through `LockDfuClient`, not `TTLockClient`, and copies the `DeviceInfo` fields into one
   * map. Strings pass through as given, ints stay ints.
   */
  @ReactMethod
  public void getLockSystemInfo(String lockMac, String lockData, final Promise promise) {
    log("getLockSystemInfo");

    LockDfuClient.getDefault().getLockSystemInfo(lockData, lockMac, new GetLockSystemInfoCallback() {
      @Override
      public void onGetLockSystemInfoSuccess(DeviceInfo deviceInfo) {
        log("getLockSystemInfo.onGetLockSystemInfoSuccess");
        WritableMap params = Arguments.createMap();
        params.putInt("specialValue", deviceInfo.specialValue);
        params.putInt("nbRssi", deviceInfo.nbRssi);
        params.putString("factoryDate", deviceInfo.factoryDate);
        params.putString("firmwareRevision", deviceInfo.firmwareRevision);
        params.putString("hardwareRevision", deviceInfo.hardwareRevision);
        params.putString("lockClock", deviceInfo.lockClock);
        params.putString("modelNum", deviceInfo.modelNum);
        params.putString("nbCardNumber", deviceInfo.nbCardNumber);
        params.putString("nbOperator", deviceInfo.nbOperator);
        params.putString("nbNodeId", deviceInfo.nbNodeId);
        // The clock stamp is sent as a string for the same precision reason as the other long
        // times.
        params.putString("lockClockStamp", String.valueOf(deviceInfo.getLockClockStamp()));
        promise.resolve(params);
      }

      @Override
      public void onFail(LockError lockError) {
        log("getLockSystemInfo.onFail");
        rejectError(promise, lockError);
      }
    });
  }

  /**
   * Hands `recoverData` to `recoverLockData` with a fixed second argument of 1, and resolves with
   * the int result the SDK returns.
   */
  @ReactMethod
  public void recoverPasscode(String lockMac, String lockData, String recoverData, final Promise promise) {
    log("recoverPasscode");
    TTLockClient.getDefault().recoverLockData(recoverData, 1, lockData, lockMac, new RecoverLockDataCallback() {
      @Override
      public void onRecoveryDataSuccess(int result) {
        log("recoverPasscode.success");
        WritableMap params = Arguments.createMap();
        params.putInt("result", result);
        promise.resolve(params);
      }

      @Override
      public void onFail(LockError lockError) {
        log("recoverPasscode.onFail");
        rejectError(promise, lockError);
      }
    });
  }

  /**
   * Returns the lock's feature value; JS can pass it to `hasWirelessKeyboardSupport`.
   */
  @ReactMethod
  public void getSpecialValue(String lockMac, String lockData, final Promise promise) {
    log("getSpecialValue");
    TTLockClient.getDefault().getSpecialValue(lockData, lockMac, new GetSpecialValueCallback() {
      @Override
      public void onGetSpecialValueSuccess(int specialValue) {
        log("getSpecialValue.success");
        WritableMap params = Arguments.createMap();
        params.putInt("specialValue", specialValue);
        promise.resolve(params);
      }

      @Override
      public void onFail(LockError lockError) {
        log("getSpecialValue.onFail");
        rejectError(promise, lockError);
      }
    });
  }

  /**
   * No Bluetooth call is made: it only tests the given value with `SpecialValueUtil` and resolves
   * a boolean.
   */
  @ReactMethod
  public void hasWirelessKeyboardSupport(int specialValue, Promise promise) {
    log("hasWirelessKeyboardSupport");
    // feature bit for wireless keyboard support
    promise.resolve(SpecialValueUtil.isSupportFeature(specialValue, 16777216));
  }

  /**
   * Mirrors `startScanLock` for keypads: the first keypad found resolves the promise, every keypad
   * found is cached and sent as a `ScanWirelessKeyboardEvent`, and the scan runs on until
   * `stopScanKeyboard`.
   */
  @ReactMethod
  public void startScanKeyboard(Promise promise) {
    log("startScanKeyboard");
    final boolean[] isResolveOrRejected = {false};
    WirelessKeypadClient.getDefault().startScanKeyboard(new ScanKeypadCallback() {
      @Override
      public void onScanKeyboardSuccess(WirelessKeypad keyboard) {
        log("startScanKeyboard.onScanKeyboardSuccess");
        log("wireless keyboard found: \n" + keyboard.toString());
        // Cached before the event so that `initializeKeypad` called from the event handler can
        // find it.
        cachedWirelessKeypadDevices.put(keyboard.getAddress(), keyboard);

        WritableMap params = Arguments.createMap();
        params.putString("keyboardName", keyboard.getName());
        params.putString("keyboardMac", keyboard.getAddress());
        params.putString("keyboardNumber", keyboard.getNumber());
        params.putBoolean("isSettingMode", keyboard.isSettingMode());
        params.putInt("rssi", keyboard.getRssi());
        params.putInt("battery", keyboard.getBatteryCapacity());
        params.putString("date", keyboard.getDate() + "");

        sendEvent(RECEIVER_SCAN_WIRELESS_KEYBOARD_EVENT, params);

        if (!isResolveOrRejected[0]) {
          isResolveOrRejected[0] = true;
          promise.resolve(null);
        }
      }

      @Override
      public void onFail(LockError lockError) {
        log("startScanKeyboard.onFail");
        // A failure after the first keypad has already resolved the promise is ignored, as in the
        // lock scan.
        if (!isResolveOrRejected[0]) {
          isResolveOrRejected[0] = true;
          promise.reject(lockError.getErrorCode(), lockError.getErrorMsg());
        }
      }
    });
  }

  /**
   * The null check below means JS always receives a string under `operateRecord`, an empty one
   * when the SDK returns null.
   */
  @ReactMethod
  public void getAllOperationLogs(String lockMac, String lockData, final Promise promise) {
    log("getAllOperationLogs");
    ExtendedBluetoothDevice foundDevice = cachedDevices.get(lockMac);
    if (foundDevice == null) {
      rejectLockNotFound(promise);
      return;
    }

    // log type 11: all records
    TTLockClient.getDefault().getOperationLog(11, lockData, lockMac, new GetOperationLogCallback() {
      @Override
      public void onGetLogSuccess(String operateRecord) {
        log("getAllOperationLogs.onGetLogSuccess");
        if (operateRecord == null) {
          operateRecord = "";
        }
        WritableMap params = Arguments.createMap();
        params.putString("operateRecord", operateRecord);
        promise.resolve(params);
      }

      @Override
      public void onFail(LockError lockError) {
        log("getAllOperationLogs.onFail");
        rejectError(promise, lockError);
      }
    });
  }

  /**
   * Unlike `getAllOperationLogs`, a null record is passed to the map as it is.
   */
  @ReactMethod
  public void getNewOperationLogs(String lockMac, String lockData, final Promise promise) {
    log("getNewOperationLogs");
    ExtendedBluetoothDevice foundDevice = cachedDevices.get(lockMac);
    if (foundDevice == null) {
      rejectLockNotFound(promise);
      return;
    }

    // log type 12: new records
    TTLockClient.getDefault().getOperationLog(12, lockData, lockMac, new GetOperationLogCallback() {
      @Override
      public void onGetLogSuccess(String operateRecord) {
        log("getNewOperationLogs.onGetLogSuccess");
        WritableMap params = Arguments.createMap();
        params.putString("operateRecord", operateRecord);
        promise.resolve(params);
      }

      @Override
      public void onFail(LockError lockError) {
        log("getNewOperationLogs.onFail");
        rejectError(promise, lockError);
      }
    });
  }

  /**
   * Note the argument order, data before MAC, which is the reverse of the lock methods. The cached
   * `WirelessKeypad` object is needed because `initializeKeypad` takes the device, not the
   * address.
   */
  @ReactMethod
  public void initializeKeypad(String keypadData, String keypadMac, final Promise promise) {
    log("initializeKeypad");
    WirelessKeypad foundKeypad = cachedWirelessKeypadDevices.get(keypadMac);
    if (foundKeypad == null) {
      rejectKeypadNotFound(promise);
      return;
    }

    WirelessKeypadClient.getDefault().initializeKeypad(foundKeypad, keypadData, new InitKeypadCallback() {
      @Override
      public void onInitKeypadSuccess(int specialValue) {
        log("initializeKeypad.onInitKeypadSuccess");
        WritableMap params = Arguments.createMap();
        params.putInt("specialValue", specialValue);
        promise.resolve(params);
      }

      @Override
      public void onFail(LockError lockError) {
        log("initializeKeypad.onFail");
        rejectError(promise, lockError);
      }
    });
  }

  /**
   * Empties the keypad cache as well, so `initializeKeypad` rejects with `KEYPAD_NOT_FOUND` until
   * the next keypad scan.
   */
  @ReactMethod
  public void stopScanKeyboard(Promise promise) {
    log("stopScanKeyboard");
    cachedWirelessKeypadDevices.clear();
    WirelessKeypadClient.getDefault().stopScanKeyboard();
    promise.resolve(null);
  }

  /**
   * Passes the firmware file path and the app context to `LockDfuClient` for the firmware update.
   */
  @ReactMethod
  public void startDfuWithPackage(String lockMac, String lockData, String firmwarePath, Promise promise) {
    log("startDfuWithPackage");
    LockDfuClient.getDefault().startDfu(getReactApplicationContext(), lockData, lockMac, firmwarePath, new DfuCallback() {
      @Override
      public void onDfuSuccess(String deviceAddress) {
        log("startDfuWithPackage.onDfuSuccess");
        // The address the SDK reports on success is not returned; the promise resolves with null.
        promise.resolve(null);
      }

      @Override
      public void onFail(LockError lockError) {
        log("startDfuWithPackage.onFail");
        rejectError(promise, lockError);
      }
    });
  }
}
