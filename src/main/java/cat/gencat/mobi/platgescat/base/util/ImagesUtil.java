/*
 * Static helpers for images kept in an "images" area resolved by Storage.getInternalPath. They
 * save bitmaps as PNG on a background thread, read them back as bitmaps or drawables, scale marker
 * icons and compress files into byte arrays. Reads accept a stored file name or a string
 * containing "http", which is reduced to its last path segment before the lookup. A missing or
 * undecodable file yields null, or a 1x1 invisible placeholder for drawables, instead of an
 * exception.
 */
package cat.gencat.mobi.platgescat.base.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.ImageView;

import cat.gencat.mobi.platgescat.base.App;
import cat.gencat.mobi.platgescat.model.Storage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImagesUtil {

    private ImagesUtil() {}

    public static int getDrawableByName(String name) {
        // getIdentifier returns 0 when no drawable resource has that name.
        return App.getContext().getResources().getIdentifier(name, "drawable", App.getContext().getPackageName());
    }

    /**
     * Returns at once and writes on a new thread, so an immediate read of the same name may not
     * find the file yet.
     */
    public static void saveToInternalStorage(final Bitmap bitmapImage, final String fileName) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                saveInternally(bitmapImage, fileName);
            }
        };
        new Thread(runnable).start();
    }

    private static void saveInternally(Bitmap bitmapImage, String fileName) {
        FileOutputStream fos = null;
        try {
            File path = Storage.getInternalPath("images", fileName, App.getContext());
            fos = new FileOutputStream(path);
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmapImage.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                fos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Never returns null: when no stored bitmap exists, a 1x1 ARGB_8888 bitmap is wrapped and
     * marked not visible. IconLoader and HideIconLoader detect this placeholder by its intrinsic
     * size not being above 1.
     */
    public static BitmapDrawable loadDrawableFromStorage(String fileName) {
        Bitmap bitmap = getBitmapFromStorage(fileName);
        boolean loadEmptyImage = bitmap == null;
        if(loadEmptyImage) {
            bitmap = createEmptyBitmap();
        }

        BitmapDrawable bitmapDrawable = new BitmapDrawable(App.getContext().getResources(), bitmap);
        if(loadEmptyImage) {
            bitmapDrawable.setVisible(false, false);
        }

        return bitmapDrawable;
    }

    private static Bitmap createEmptyBitmap() {
        return Bitmap.createBitmap(1,1, Bitmap.Config.ARGB_8888);
    }

    /**
     * Leaves the view unchanged when nothing is stored under that name.
     */
    public static void loadImageFromStorage(String fileName, ImageView imageView) {
        Bitmap bitmap = getBitmapFromStorage(fileName);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
    }

    public static Bitmap getBitmapFromStorage(String fileName) {
        if(fileName == null) return null;

        String name = fileName;
        // For example, a URL ending in "/icons/beach.png" is looked up under "beach.png".
        if (fileName.contains("http")) {
            name = getFileNameFromUrl(fileName);
        }

        File path = Storage.getInternalPath("images",name, App.getContext());
        // The stream is closed by try-with-resources. A missing file raises FileNotFoundException,
        // an IOException, and ends in null; data that cannot be decoded makes decodeStream return
        // null.
        try (InputStream inputStream = new FileInputStream(path)) {
            return BitmapFactory.decodeStream(inputStream);
        } catch (IOException e) {
            // A missing file just means there is no stored image
        }
        return null;
    }

    /**
     * width and height are in dp and converted to pixels; the scaling uses no filtering.
     */
    public static Bitmap getScaledBitmapFromStorage(String fileName, int width, int height) {
        Bitmap bitmap = getBitmapFromStorage(fileName);
        if(bitmap == null) return bitmap;
        return Bitmap.createScaledBitmap(bitmap, dpToPx(width), dpToPx(height), false);
    }

    public static Bitmap getMarkerIconFromStorage(String fileName) {
        // Marker icons are scaled to 52 by 52 dp.
        return getScaledBitmapFromStorage(fileName, 52, 52);
    }

    public static String getFileNameFromUrl(String url) {
        return Uri.parse(url).getLastPathSegment();
    }

    public static int dpToPx(int dp) {
        DisplayMetrics displayMetrics = App.getContext().getResources().getDisplayMetrics();
        // Divides the horizontal physical dpi by 160 instead of using the logical density, so at
        // an xdpi of 320, 52 dp gives 104 px.
        return Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
    }

    /**
     * Decodes the file and recompresses it at quality 100, as PNG only for the exact lowercase
     * extension "png" and as JPEG otherwise. Returns null if the file cannot be decoded.
     */
    public static byte[] getImageDataFromPath(String path, String extension) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if(bitmap == null) {
            Log.e("ImagesUtil", "bitmap null");
            return null;
        }

        Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
        if (extension.equals("png")) compressFormat = Bitmap.CompressFormat.PNG;
        ByteArrayOutputStream blob = new ByteArrayOutputStream();
        bitmap.compress(compressFormat, 100, blob);
        return blob.toByteArray();
    }
}
