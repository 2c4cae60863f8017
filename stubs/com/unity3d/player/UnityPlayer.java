// Stand-in for Unity's UnityPlayer. The engine is not rebuilt here: where it would call a method on
// a scene object, this writes that call to Android's log under the tag "Unity".
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {
  public static void UnitySendMessage(String gameObject, String method, String message) {
    Log.i("Unity", "UnitySendMessage " + gameObject + "." + method + "(\"" + message + "\")");
  }
}
