// Stand-in for the TTLock SDK.
package com.ttlock.bl.sdk.callback;

public interface InitLockCallback extends LockCallback {
  void onInitLockSuccess(String lockData);
}
