// Stand-in for Unity's UnityPlayerActivity, the activity that Unity's player runs in. The engine is
// not rebuilt here: this is a plain Activity, so MyActivity reaches Activity's own onCreate and
// onActivityResult through it.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
