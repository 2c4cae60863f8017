/*
 * Lets the Unity game pick a gallery image, shrink it, and store it as a custom background file,
 * then tell a Unity object that the file is ready. SetUnityGameObjectName must be called first,
 * because its strings feed both the denial dialog and the final Unity message. OpenGallery or a
 * granted permission launches the picker; onActivityResult passes the result to OnResoult, which
 * runs getBitmapFormUri (size probe, sampled decode) and compressImage, then SaveBitmap writes the
 * file under PATH, which onCreate sets.
 */
package freecell2;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;

import com.safedk.android.utils.Logger;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class MyActivity extends UnityPlayerActivity {
  public static final int NONE = 0;
  /**
   * Static and filled only in onCreate, so SaveBitmap relies on onCreate having run first.
   */
  private static String PATH = null;
  /**
   * Request code that onActivityResult matches to route picker results to OnResoult.
   */
  private static final int PHOTO_RESOULT = 3;
  /**
   * Only permission results carrying this code are handled; any other code returns at once.
   */
  private static final int WRITE_EXTERNAL_STORAGE_REQUEST = 1;
  private String dialog_Cancel;
  private String dialog_Grant;
  private String dialog_Text;
  private String unityCallBack;
  private String unityGameObjectName;

  @Override
  protected void onCreate(Bundle bundle) {
    super.onCreate(bundle);
    PATH = "/data/data/" + getPackageName() + "/files";
  }

  /**
   * Stores the Unity callback target and the dialog texts; without this call the dialog shows null
   * labels and the Unity message has no target.
   */
  public void SetUnityGameObjectName(String unityCallBack, String unityGameObjectName, String dialog_Text,
      String dialog_Cancel, String dialog_Grant) {
    this.unityGameObjectName = unityGameObjectName;
    this.unityCallBack = unityCallBack;
    this.dialog_Cancel = dialog_Cancel;
    this.dialog_Text = dialog_Text;
    this.dialog_Grant = dialog_Grant;
  }

  public void OpenGallery() {
    _OpenGallery();
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    if (requestCode != WRITE_EXTERNAL_STORAGE_REQUEST) {
      return;
    }
    // An empty result array counts as a denial; the positive button opens the app's settings page,
    // the negative one only dismisses, and the gallery is not opened in either case.
    if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      builder.setTitle(this.dialog_Text).setPositiveButton(this.dialog_Grant, new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int which) {
          MyActivity.this.JumpSettingPage();
        }
      }).setNegativeButton(this.dialog_Cancel, null);
      builder.show();
      return;
    }
    _OpenGallery();
  }

  private void JumpSettingPage() {
    Intent intent = new Intent();
    intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
    intent.setData(Uri.fromParts("package", getPackageName(), null));
    safedk_MyActivity_startActivity_0f874180d6d1bac02aac005db27a6fd3(this, intent);
  }

  public void _OpenGallery() {
    // Asks for any image from external media; the choice comes back to onActivityResult with
    // request code 3.
    Intent intent = new Intent("android.intent.action.PICK", null);
    intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
    safedk_MyActivity_startActivityForResult_bc34ce6598fb57829071a5fb4dc19c33(this, intent, PHOTO_RESOULT);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
    super.onActivityResult(requestCode, resultCode, intent);
    // A cancelled pick leaves the saved background untouched.
    if (resultCode == RESULT_CANCELED) {
      return;
    }
    if (requestCode == PHOTO_RESOULT) {
      OnResoult(intent);
    }
  }

  private void OnResoult(Intent intent) {
    if (intent == null) {
      return;
    }
    Uri data = intent.getData();
    try {
      Bitmap bitmap = getBitmapFormUri(data);
      // An item that cannot be decoded saves nothing, so the previous background stays.
      if (bitmap != null) {
        SaveBitmap(bitmap);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public Bitmap getBitmapFormUri(Uri uri) throws FileNotFoundException, IOException {
    InputStream openInputStream = getContentResolver().openInputStream(uri);
    BitmapFactory.Options options = new BitmapFactory.Options();
    // First pass reads only the dimensions, so the stream is consumed and must be reopened for the
    // real decode.
    options.inJustDecodeBounds = true;
    options.inDither = true;
    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
    BitmapFactory.decodeStream(openInputStream, null, options);
    openInputStream.close();
    int width = options.outWidth;
    int height = options.outHeight;
    // A size of -1 means the header could not be read, so null goes back to OnResoult.
    if (width == -1 || height == -1) {
      return null;
    }
    // Downsample so the longer side fits within 1080 (landscape) or 1920 (portrait)
    int sampleSize = 1;
    // Sizes are truncated, e.g. 2500x1000 gives 2500/1080 = 2.31, so 2, while 2000 wide gives 1
    // and takes the full-size path. Square images count as landscape.
    if (width >= height && width > 1080) {
      sampleSize = (int) (width / 1080.0f);
    } else if (width < height && height > 1920) {
      sampleSize = (int) (height / 1920.0f);
    }
    // Keeps the sample size at least 1 whatever the division gives.
    if (sampleSize <= 0) {
      sampleSize = 1;
    }
    if (sampleSize != 1) {
      BitmapFactory.Options options2 = new BitmapFactory.Options();
      options2.inSampleSize = sampleSize;
      options2.inDither = true;
      options2.inPreferredConfig = Bitmap.Config.ARGB_8888;
      InputStream openInputStream2 = getContentResolver().openInputStream(uri);
      Bitmap decodeStream = BitmapFactory.decodeStream(openInputStream2, null, options2);
      openInputStream2.close();
      return compressImage(decodeStream);
    }
    // With no downsampling the full image is loaded through the media store helper.
    return compressImage(MediaStore.Images.Media.getBitmap(getContentResolver(), uri));
  }

  public Bitmap compressImage(Bitmap bitmap) {
    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
    int quality = 100;
    // Lower JPEG quality until the encoded image is at most 300 KB
    while (byteArrayOutputStream.toByteArray().length / 1024 > 300) {
      quality -= 10;
      byteArrayOutputStream.reset();
      bitmap.compress(Bitmap.CompressFormat.JPEG, quality, byteArrayOutputStream);
    }
    ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(byteArrayOutputStream.toByteArray());
    // The re-decoded JPEG is returned only when quality dropped; otherwise the original bitmap
    // comes back without a JPEG round trip.
    if (quality != 100) {
      return BitmapFactory.decodeStream(byteArrayInputStream, null, null);
    }
    return bitmap;
  }

  private void SaveBitmap(Bitmap bitmap) throws IOException {
    FileOutputStream fileOutputStream;
    try {
      File file = new File(PATH);
      if (!file.exists()) {
        file.mkdirs();
      }
      // Fixed file name, so each pick overwrites the previous background.
      fileOutputStream = new FileOutputStream(PATH + "/userdefined-background");
    } catch (FileNotFoundException e) {
      e.printStackTrace();
      fileOutputStream = null;
    }
    // Stored as PNG at full quality, separate from the JPEG size step.
    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
    try {
      fileOutputStream.flush();
    } catch (IOException e) {
      e.printStackTrace();
    }
    try {
      fileOutputStream.close();
    } catch (IOException e) {
      e.printStackTrace();
    }
    // Sent with an empty message once the file is closed, to the object and method given in
    // SetUnityGameObjectName.
    UnityPlayer.UnitySendMessage(this.unityGameObjectName, this.unityCallBack, "");
  }

  public boolean autoRotateOn() {
    // True only when the system setting equals 1; a missing setting reads as 0.
    return Settings.System.getInt(getContentResolver(), "accelerometer_rotation", 0) == 1;
  }

  /**
   * Logs the call, then starts the activity unless the intent is null, in which case nothing
   * happens.
   */
  public static void safedk_MyActivity_startActivityForResult_bc34ce6598fb57829071a5fb4dc19c33(MyActivity myActivity,
      Intent intent, int i) {
    Logger.d("SafeDK-Special|SafeDK: Call> Lfreecell2/MyActivity;->startActivityForResult(Landroid/content/Intent;I)V");
    if (intent == null) {
      return;
    }
    myActivity.startActivityForResult(intent, i);
  }

  /**
   * Same logging wrapper as above, for startActivity without a request code.
   */
  public static void safedk_MyActivity_startActivity_0f874180d6d1bac02aac005db27a6fd3(MyActivity myActivity,
      Intent intent) {
    Logger.d("SafeDK-Special|SafeDK: Call> Lfreecell2/MyActivity;->startActivity(Landroid/content/Intent;)V");
    if (intent == null) {
      return;
    }
    myActivity.startActivity(intent);
  }
}
