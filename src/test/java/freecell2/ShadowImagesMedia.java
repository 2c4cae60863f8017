package freecell2;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes the picked photo's stream as Android's MediaStore.Images.Media.getBitmap does, where
 * Robolectric's own hands back a blank bitmap whatever the Uri.
 */
@Implements(MediaStore.Images.Media.class)
public class ShadowImagesMedia {
  @Implementation
  protected static Bitmap getBitmap(ContentResolver contentResolver, Uri uri) throws IOException {
    // The stream is closed even if decoding throws. A stream that is not an image decodes to null
    // rather than a blank bitmap.
    try (InputStream inputStream = contentResolver.openInputStream(uri)) {
      return BitmapFactory.decodeStream(inputStream);
    }
  }
}
