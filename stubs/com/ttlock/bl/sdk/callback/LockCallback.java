// Stand-in for the TTLock SDK.
package com.ttlock.bl.sdk.callback;

import com.ttlock.bl.sdk.entity.LockError;

/** What every callback has: the failure that ends a call instead of its success. */
public interface LockCallback {
  void onFail(LockError error);
}
