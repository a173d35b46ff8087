/*
 * Colour and gallery helpers for wallpaper bitmaps. dominantColor reduces a picture to one colour,
 * scaleSaturation softens a colour, saveToGallery writes a JPEG through MediaStore and
 * tintSnackbar applies the primary colour. No call keeps state.
 */
package d.e.b.a0;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import com.google.android.material.snackbar.Snackbar;

import it.allatra.mywall.R;

import java.io.IOException;
import java.io.OutputStream;

/** Helpers shared by the wallpaper screens. */
public class WallpaperHelpers {

    /** The picture's dominant colour: the whole bitmap blended into one pixel. */
    public static int dominantColor(Bitmap bitmap) {
        // Scaling with filtering on blends source pixels into the single output pixel instead of
        // sampling one of them.
        Bitmap pixel = Bitmap.createScaledBitmap(bitmap, 1, 1, true);
        int color = pixel.getPixel(0, 0);
        // createScaledBitmap returns the source itself when it is already 1x1. Only a new bitmap
        // is recycled, so the caller's bitmap stays usable.
        if (pixel != bitmap) pixel.recycle();
        return color;
    }

    /** The colour with its saturation scaled by amount (0 gives grey, 1 leaves it as is); alpha is kept. */
    public static int scaleSaturation(int color, float amount) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        // Saturation is multiplied in HSV space: 0.8 at amount 0.5 becomes 0.4, while hue and
        // value stay unchanged.
        hsv[1] *= amount;
        return Color.HSVToColor(Color.alpha(color), hsv);
    }

    /** Saves the picture to the gallery (MediaStore, Pictures) as a JPEG; no picture, nothing saved. */
    public static void saveToGallery(Context context, Bitmap bitmap) {
        if (bitmap == null) return;
        ContentResolver resolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        // The millisecond timestamp gives each save its own display name.
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "wallpaper_" + System.currentTimeMillis() + ".jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // RELATIVE_PATH exists only from API 29, so older systems get no relative path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
        }
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) return;
        try (OutputStream out = resolver.openOutputStream(uri)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            // A failed write deletes the row inserted above, so no empty entry stays in the
            // gallery.
            resolver.delete(uri, null, null);
        }
    }

    /** Gives the snackbar the screens' surface colour, under the text colours the callers set. */
    public static void tintSnackbar(Context context, Snackbar snackbar) {
        snackbar.getView().setBackgroundTintList(ColorStateList.valueOf(context.getColor(R.color.colorPrimary)));
    }
}
