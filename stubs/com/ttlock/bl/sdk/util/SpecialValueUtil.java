// Stand-in for the TTLock SDK.
package com.ttlock.bl.sdk.util;

/** A lock's special value is a set of feature bits. */
public class SpecialValueUtil {
  public static boolean isSupportFeature(int specialValue, int feature) {
    return (specialValue & feature) != 0;
  }
}
