// Stand-in for the TTLock SDK.
package com.ttlock.bl.sdk.callback;

public interface GetOperationLogCallback extends LockCallback {
  void onGetLogSuccess(String operateRecord);
}
