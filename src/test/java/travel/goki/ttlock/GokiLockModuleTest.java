/*
 * Drives GokiLockModule the way JavaScript would, through ReactHost, which takes the module from
 * GokiLockPackage and records each promise settling and each emitted event. Each test gets its own
 * temporary copy of stubs/devices.txt and names it in ttlock.devices, so Device.inRange reads the
 * file again and the simulated devices start from the file's state. setUp prepares both clients,
 * scans, and initialises the lock for its lockData, and tearDown releases the clients. The helpers
 * settled and map also check that each promise settled exactly once.
 */
package travel.goki.ttlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.facebook.react.bridge.ReadableMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Each job through the module from GokiLockPackage, on a fresh copy of stubs/devices.txt. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ReactHost.ShadowArguments.class)
public class GokiLockModuleTest {
  /**
   * The MACs the stubs use to find this lock and this keypad among the devices file's lines.
   */
  private static final String LOCK = "C4:7A:3C:01:00:01";
  private static final String KEYPAD = "D2:5F:11:0A:00:01";

  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  private final List<Object[]> events = new ArrayList<>();
  private ReactHost host;
  private String lockData;

  /** Inits, scans and initialises the lock in setting mode. */
  @Before
  public void setUp() throws Exception {
    // A new path per test makes Device.inRange build new Device objects, so lockData, passcodes,
    // mute mode and records from an earlier test never carry over.
    File devices = folder.newFile();
    Files.write(devices.toPath(), Files.readAllBytes(Paths.get("stubs/devices.txt")));
    System.setProperty("ttlock.devices", devices.getPath());
    host = new ReactHost((name, params) -> events.add(new Object[]{name, params}));
    // true also prepares the keypad client, which keypad tests and startScanKeyboard need.
    host.call("init", true);
    // The scan resolves with null; the locks it finds arrive only as events, which the module must
    // have remembered before lockInitialize can find LOCK.
    assertEquals(Arrays.asList("resolve", null), host.call("startScanLock"));
    // This succeeds only because the fresh lock starts in setting mode; afterwards it has left
    // setting mode, which the refusal test relies on.
    lockData = map("lockInitialize", LOCK).getString("lockData");
  }

  @After
  public void tearDown() throws Exception {
    // The stub clients are shared singletons, so a prepared service or a running scan would
    // otherwise carry into the next test's setUp.
    host.call("release");
  }

  /** What the promise settled with, once: the resolved value, or the rejection's code. */
  private Object settled(String method, Object... args) throws Exception {
    List<Object> settled = host.call(method, args);
    // A resolve records the method name and the value (2 items), and a reject records the name,
    // code and message (3 items). A second settling makes the list longer and fails this check; no
    // settling at all makes get(0) throw.
    assertEquals(method + " " + settled, settled.get(0).equals("reject") ? 3 : 2, settled.size());
    return settled.get(1);
  }

  private ReadableMap map(String method, Object... args) throws Exception {
    return (ReadableMap) settled(method, args);
  }

  @Test
  public void packageRegistersTheModule() throws Exception {
    assertEquals("GokiLockModule", host.module.getName());
    // 16777216 is 1 << 24, so the first argument has that bit set, while 1249 is below it and does
    // not.
    assertEquals(true, settled("hasWirelessKeyboardSupport", 16777216 | 1));
    assertEquals(false, settled("hasWirelessKeyboardSupport", 1249));
  }

  @Test
  public void initPreparesTheKeypadClientOnlyWhenAsked() throws Exception {
    // setUp already initialised with true, so the clients are released first to start over without
    // the keypad client.
    host.call("release");
    settled("init", false);
    assertEquals("BT_SERVICE_NOT_PREPARED", settled("startScanKeyboard"));
    settled("init", true);
    assertNull(settled("startScanKeyboard"));
  }

  @Test
  public void releaseStopsTheClientsAndForgetsScannedLocks() throws Exception {
    host.call("release");
    // After release, calls reach an unprepared service and reject with its code.
    assertEquals("BT_SERVICE_NOT_PREPARED", settled("getLockTime", LOCK, lockData));
    settled("init", false);
    // lockData is still valid, but the module forgot the scanned lock and no new scan has reported
    // it.
    assertEquals("LOCK_NOT_FOUND", settled("unlock", LOCK, lockData));
  }

  @Test
  public void startScanLockSettlesOnceAndSendsEveryLock() {
    // setUp saw it settle once.
    assertEquals(2, events.size());
    // The first event is the lock with MAC LOCK; the second reports a padlock.
    assertEquals("ScanLockDeviceEvent", events.get(0)[0]);
    assertEquals(LOCK, ((ReadableMap) events.get(0)[1]).getString("lockMac"));
    assertTrue(((ReadableMap) events.get(1)[1]).getBoolean("isPadLock"));
  }

  @Test
  public void lockCallsNeedALockThatAScanReported() throws Exception {
    // A MAC that no scan reported is refused with both a code and a message.
    assertEquals(Arrays.asList("reject", "LOCK_NOT_FOUND", "Lock Not Found"), host.call("lockInitialize", "C4:7A:3C:01:00:09"));
    // Stopping the scan makes calls on LOCK refuse even with valid lockData, until the next scan
    // reports the lock again.
    settled("stopDeviceScan");
    assertEquals("LOCK_NOT_FOUND", settled("setLockTime", LOCK, lockData, 1.0));
    assertEquals("LOCK_NOT_FOUND", settled("getAllOperationLogs", LOCK, lockData));
    settled("startScanLock");
    settled("unlock", LOCK, lockData);
  }

  @Test
  public void sdkRefusalsReachThePromiseWithTheirCodeAndMessage() throws Exception {
    // setUp's initialisation took the lock out of setting mode, and the stub SDK's refusal reaches
    // the promise unchanged.
    assertEquals(Arrays.asList("reject", "LOCK_NOT_IN_SETTING_MODE", "The lock is not in setting mode"), host.call("lockInitialize", LOCK));
    assertEquals("LOCK_DATA_INVALID", settled("getLockTime", LOCK, "other"));
  }

  @Test
  public void lockTimeIsWhatSetLockTimeGave() throws Exception {
    // The time passes as a double of milliseconds. The stub lock keeps an offset from the wall
    // clock, so a read moments later falls in [1.7e12, 1.7e12 + 60000).
    settled("setLockTime", LOCK, lockData, 1.7e12);
    long lockTime = Long.parseLong(map("getLockTime", LOCK, lockData).getString("lockTime"));
    assertTrue(lockTime >= 1.7e12 && lockTime < 1.7e12 + 60000);
  }

  @Test
  public void setAdminKeyboardPasswordTakesFourToNineDigits() throws Exception {
    assertEquals("246810", map("setAdminKeyboardPassword", LOCK, lockData, "246810").getString("passcode"));
    // "12a" fails the four-to-nine-digit rule.
    assertEquals("PASSCODE_INVALID", settled("setAdminKeyboardPassword", LOCK, lockData, "12a"));
  }

  @Test
  public void unlockAnswersBatteryAndTimeAndIsLogged() throws Exception {
    // With no records, getAllOperationLogs answers an empty string, while getNewOperationLogs
    // below answers null.
    assertEquals("", map("getAllOperationLogs", LOCK, lockData).getString("operateRecord"));
    ReadableMap unlocked = map("unlock", LOCK, lockData);
    assertEquals(92, unlocked.getInt("battery"));
    // The record as the stub writes it: recordType 3 for an unlock, with operateDate equal to the
    // lock time that unlock answered.
    String record = "[{\"recordType\":3,\"operateDate\":" + unlocked.getString("lockTime") + "}]";
    assertEquals(record, map("getAllOperationLogs", LOCK, lockData).getString("operateRecord"));
    // Reading all records marks none as read.
    assertEquals(record, map("getAllOperationLogs", LOCK, lockData).getString("operateRecord"));
  }

  @Test
  public void getNewOperationLogsAnswersEachRecordOnce() throws Exception {
    settled("unlock", LOCK, lockData);
    assertTrue(map("getNewOperationLogs", LOCK, lockData).getString("operateRecord").startsWith("[{\"recordType\":3"));
    // The first call marked every record as read, so the second finds none new.
    assertNull(map("getNewOperationLogs", LOCK, lockData).getString("operateRecord"));
  }

  @Test
  public void resetLockLeavesNothingOfTheOldLockData() throws Exception {
    // Mute is turned on first so that the reset below has something to clear.
    settled("setMuteMode", LOCK, lockData, true);
    assertNull(settled("resetLock", LOCK, lockData));
    assertEquals("LOCK_DATA_INVALID", settled("getMuteMode", LOCK, lockData));
    // Initialising again gives new lockData, and under it mute mode is back to off.
    assertFalse(map("getMuteMode", LOCK, map("lockInitialize", LOCK).getString("lockData")).getBoolean("enabled"));
  }

  @Test
  public void getElectricQuantityAnswersTheBattery() throws Exception {
    // The same battery value that unlock answered.
    assertEquals(92, map("getElectricQuantity", LOCK, lockData).getInt("electricQuantity"));
  }

  @Test
  public void passcodesFollowTheLocksRules() throws Exception {
    // The start and end are in milliseconds and only need to be ordered: here 1 comes before 2.
    assertEquals("13579", map("createCustomPasscode", LOCK, lockData, "13579", 1.0, 2.0).getString("passcode"));
    assertEquals("PASSCODE_EXISTS", settled("createCustomPasscode", LOCK, lockData, "13579", 1.0, 2.0));
    // End 1 before start 2 is refused, even though the passcode is new.
    assertEquals("PASSCODE_PERIOD_INVALID", settled("createCustomPasscode", LOCK, lockData, "2468", 2.0, 1.0));
    assertNull(settled("deletePasscode", LOCK, lockData, "13579"));
    assertEquals("PASSCODE_NOT_EXIST", settled("deletePasscode", LOCK, lockData, "13579"));
  }

  @Test
  public void resetPasscodeClearsThemAll() throws Exception {
    settled("createCustomPasscode", LOCK, lockData, "13579", 1.0, 2.0);
    // The old passcode is deleted as well as new passcode info being answered, which the next
    // assert shows.
    assertFalse(map("resetPasscode", LOCK, lockData).getString("pwdInfo").isEmpty());
    assertEquals("PASSCODE_NOT_EXIST", settled("deletePasscode", LOCK, lockData, "13579"));
  }

  @Test
  public void muteModeIsKept() throws Exception {
    assertTrue(map("setMuteMode", LOCK, lockData, true).getBoolean("enabled"));
    assertTrue(map("getMuteMode", LOCK, lockData).getBoolean("enabled"));
  }

  @Test
  public void recoverPasscodePutsThePasscodesBack() throws Exception {
    String recoverData = "[{\"keyboardPwd\":\"13579\",\"startDate\":1,\"endDate\":2}]";
    // result counts the passcodes put back, here the one in the array.
    assertEquals(1, map("recoverPasscode", LOCK, lockData, recoverData).getInt("result"));
    assertNull(settled("deletePasscode", LOCK, lockData, "13579"));
    // "{" is not a JSON array, so the JSON parsing fails with this code.
    assertEquals("RECOVER_DATA_INVALID", settled("recoverPasscode", LOCK, lockData, "{"));
  }

  @Test
  public void specialValueAndSystemInfoComeFromTheLock() throws Exception {
    assertEquals(16778209, map("getSpecialValue", LOCK, lockData).getInt("specialValue"));
    ReadableMap info = map("getLockSystemInfo", LOCK, lockData);
    assertEquals("M201-NA 6.2.10", info.getString("modelNum") + " " + info.getString("firmwareRevision"));
    // setLockTime was never called, so the lock's clock stays within a minute of the wall clock.
    assertTrue(Math.abs(System.currentTimeMillis() - Long.parseLong(info.getString("lockClockStamp"))) < 60000);
  }

  @Test
  public void keypadIsScannedAndInitialisedWithALocksData() throws Exception {
    // Drops setUp's two lock events so that index 0 is the keypad scan's first event.
    events.clear();
    settled("startScanKeyboard");
    assertEquals("ScanWirelessKeyboardEvent", events.get(0)[0]);
    assertEquals("5F110A", ((ReadableMap) events.get(0)[1]).getString("keyboardNumber"));
    // initializeKeypad takes the lock's data first and the keypad MAC second, and it checks that
    // data against the lock.
    assertEquals("LOCK_DATA_INVALID", settled("initializeKeypad", "other", KEYPAD));
    assertEquals(16778209, map("initializeKeypad", lockData, KEYPAD).getInt("specialValue"));
  }

  @Test
  public void stopScanKeyboardForgetsScannedKeypads() throws Exception {
    settled("startScanKeyboard");
    settled("stopScanKeyboard");
    // The keypad is still in range, but after the scan stops the module no longer knows it.
    assertEquals("KEYPAD_NOT_FOUND", settled("initializeKeypad", lockData, KEYPAD));
  }

  @Test
  public void startDfuWithPackageUpdatesTheFirmwareRevision() throws Exception {
    // The revision comes from the file name with its extension dropped, so "6.3.0.bin" gives
    // 6.3.0. The file holds one byte because an empty package is refused.
    File firmware = folder.newFile("6.3.0.bin");
    Files.write(firmware.toPath(), new byte[]{1});
    assertNull(settled("startDfuWithPackage", LOCK, lockData, firmware.getPath()));
    assertEquals("6.3.0", map("getLockSystemInfo", LOCK, lockData).getString("firmwareRevision"));
    // A missing file fails with the same code as an empty one.
    assertEquals("FIRMWARE_UNREADABLE", settled("startDfuWithPackage", LOCK, lockData, folder.getRoot() + "/none.bin"));
  }
}
