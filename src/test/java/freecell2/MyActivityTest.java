/*
 * Drives MyActivity under Robolectric and checks its photo-picker flow against the Unity bridge:
 * setUp configures the activity with a callback method, a game object and three dialog strings,
 * and each test then reads the outcome from the started intents, the saved background file, shown
 * dialogs or the "Unity" log. The pick helper runs the whole round trip (open the picker, answer
 * it, read back the saved file's size), so tests can compare results as plain "WxH" strings.
 */
package freecell2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class MyActivityTest {
  /**
   * Passed as the permission names to onRequestPermissionsResult; only the grant results and the
   * request code change between cases.
   */
  private static final String[] STORAGE = {"android.permission.WRITE_EXTERNAL_STORAGE"};

  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  private MyActivity activity;
  private File background;

  @Before
  public void setUp() {
    activity = Robolectric.buildActivity(MyActivity.class).setup().get();
    // The argument order fixes what later asserts expect: the log must contain "Table.OnPicked",
    // and the dialog shows "Allow photos" as its title, "Not now" as its negative button and "Open
    // settings" as its positive button.
    activity.SetUnityGameObjectName("OnPicked", "Table", "Allow photos", "Not now", "Open settings");
    // The file is looked up by this fixed path in the app's private files directory, so every test
    // reads the same location.
    background = new File("/data/data/" + activity.getPackageName() + "/files/userdefined-background");
  }

  @Test
  public void openGalleryPicksAnImageWithRequestCode3() {
    activity.OpenGallery();
    ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
    assertEquals(Intent.ACTION_PICK, started.intent.getAction());
    assertEquals("image/*", started.intent.getType());
    assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, started.intent.getData());
    assertEquals(3, started.requestCode);
  }

  @Test
  public void savesThePickedPhotoScaledToFitAndTellsUnity() throws IOException {
    // The expected sizes trace the scaling: 2500x1000 and 1000x4000 both come back halved, while
    // 600x400 is saved unchanged.
    assertEquals("1250x500", pick(Activity.RESULT_OK, photo(2500, 1000)));
    // The log is counted right after the first pick, so exactly one Unity message is expected at
    // this point.
    assertEquals(1, ShadowLog.getLogsForTag("Unity").size());
    assertTrue(ShadowLog.getLogsForTag("Unity").get(0).msg.contains("Table.OnPicked"));
    assertEquals("500x2000", pick(Activity.RESULT_OK, photo(1000, 4000)));
    assertEquals("600x400", pick(Activity.RESULT_OK, photo(600, 400)));
  }

  @Test
  public void savesNothingWhenCancelledOrNotAnImage() throws IOException {
    assertNull(pick(Activity.RESULT_CANCELED, photo(600, 400)));
    assertFalse(background.exists());
    File text = folder.newFile("notes.txt");
    Files.writeString(text.toPath(), "not a picture");
    // The file opens but is not an image, so no background may be written and Unity must not be
    // told.
    assertNull(pick(Activity.RESULT_OK, Uri.fromFile(text)));
    assertTrue(ShadowLog.getLogsForTag("Unity").isEmpty());
  }

  @Test
  public void compressImageReencodesOnlyBitmapsOver300KB() {
    Bitmap small = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
    assertSame(small, activity.compressImage(small));
    // Seeded noise is repeatable and barely compresses, so the 600x600 bitmap stays large once
    // encoded, unlike the blank 100x100 one, which must come back as the same instance.
    int[] noise = new Random(1).ints(600 * 600).toArray();
    Bitmap large = Bitmap.createBitmap(noise, 600, 600, Bitmap.Config.ARGB_8888);
    Bitmap compressed = activity.compressImage(large);
    assertNotSame(large, compressed);
    assertEquals(600, compressed.getWidth());
  }

  @Test
  public void deniedOrEmptyPermissionResultShowsTheGivenDialog() {
    // Both a denial (-1) and an empty result array must lead to the same dialog.
    for (int[] grantResults : new int[][] {{-1}, {}}) {
      activity.onRequestPermissionsResult(1, STORAGE, grantResults);
      AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
      assertEquals("Allow photos", shadowOf(dialog).getTitle().toString());
      assertEquals("Not now", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
      assertEquals("Open settings", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
      dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
      // Runs the tasks queued on the main looper by the click before the started settings intent
      // is read.
      shadowOf(Looper.getMainLooper()).idle();
      Intent settings = shadowOf(activity).getNextStartedActivity();
      assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
      assertEquals("package:" + activity.getPackageName(), settings.getDataString());
      // Clears the latest dialog so the next loop pass cannot see this one.
      ShadowAlertDialog.reset();
    }
  }

  @Test
  public void grantedPermissionOpensThePickerAndOtherRequestsNothing() {
    // Request code 2 is not the code that shows the dialog, so even a denial here must start
    // nothing.
    activity.onRequestPermissionsResult(2, STORAGE, new int[] {-1});
    assertNull(ShadowAlertDialog.getLatestAlertDialog());
    assertNull(shadowOf(activity).getNextStartedActivity());
    activity.onRequestPermissionsResult(1, STORAGE, new int[] {0});
    assertEquals(Intent.ACTION_PICK, shadowOf(activity).getNextStartedActivity().getAction());
  }

  @Test
  public void autoRotateOnFollowsTheSystemSetting() {
    Settings.System.putInt(activity.getContentResolver(), "accelerometer_rotation", 1);
    assertTrue(activity.autoRotateOn());
    Settings.System.putInt(activity.getContentResolver(), "accelerometer_rotation", 0);
    assertFalse(activity.autoRotateOn());
  }

  private Uri photo(int width, int height) throws IOException {
    File file = folder.newFile();
    try (FileOutputStream out = new FileOutputStream(file)) {
      // Writing the bitmap as JPEG gives a real file whose decoded size is width by height.
      Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
    }
    return Uri.fromFile(file);
  }

  /** Answers the picker as Android would, and gives the saved background's size, or null. */
  private String pick(int resultCode, Uri uri) {
    // Deleted first so a file left by an earlier pick cannot pass for this one.
    background.delete();
    activity.OpenGallery();
    shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), resultCode,
        new Intent().setData(uri));
    if (!background.exists()) {
      return null;
    }
    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inJustDecodeBounds = true;
    BitmapFactory.decodeFile(background.getPath(), options);
    // A width of zero or less means the saved file did not decode, which counts as no background.
    return options.outWidth > 0 ? options.outWidth + "x" + options.outHeight : null;
  }
}
