// Stand-in for SafeDK's Logger, from its ad-review SDK, which no registry serves: writes the line
// to Android's log at debug level.
package com.safedk.android.utils;

import android.util.Log;

public class Logger {
  public static void d(String message) {
    Log.d("SafeDK", message);
  }
}
