package freecell2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;

/**
 * The app's start (see the README): Robolectric launches MyActivity from the manifest, the calls
 * of the game's Unity scripts follow, and the picker answers with the photo that -Dimage names, or
 * is closed when none is named.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
  @Test
  public void start() {
    // Sends Robolectric's log, including the "Unity" lines from the UnityPlayer stub, to the
    // console so the run shows the callbacks.
    ShadowLog.stream = System.out;
    MyActivity activity = Robolectric.buildActivity(MyActivity.class).setup().get();
    // The first two arguments make the callback target Background.OnBackgroundPicked; the last
    // three are the permission dialog's title, negative button and positive button.
    activity.SetUnityGameObjectName("OnBackgroundPicked", "Background", "Allow access to your photos",
        "Cancel", "Settings");
    System.out.println("autoRotateOn: " + activity.autoRotateOn());
    activity.OpenGallery();
    Intent picker = shadowOf(activity).getNextStartedActivity();
    String image = System.getProperty("image");
    if (image == null) {
      // A cancelled pick saves nothing, so the run ends at the "No background" line.
      shadowOf(activity).receiveResult(picker, Activity.RESULT_CANCELED, null);
    } else {
      Intent picked = new Intent().setData(Uri.fromFile(new File(image).getAbsoluteFile()));
      shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, picked);
    }
    File background = new File("/data/data/" + activity.getPackageName() + "/files/userdefined-background");
    if (!background.exists()) {
      System.out.println("No background at " + background);
      return;
    }
    BitmapFactory.Options options = new BitmapFactory.Options();
    // Reads only the saved file's width and height without allocating its pixels.
    options.inJustDecodeBounds = true;
    BitmapFactory.decodeFile(background.getPath(), options);
    System.out.println("Background: " + background + " (" + options.outWidth + "x" + options.outHeight + ")");
  }
}
