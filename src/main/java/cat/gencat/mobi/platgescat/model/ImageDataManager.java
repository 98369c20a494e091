package cat.gencat.mobi.platgescat.model;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import cat.gencat.mobi.platgescat.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

public class ImageDataManager {

    /**
     * A limit of 0 turns off downscaling in getBitmap, so getImageDataFromUri decodes at full
     * size.
     */
    public static final int MAX_IMAGE_SIZE = 0;
    private Context mContext;
    private static ImageDataManager sInstance;

    private ImageDataManager(Context context) {
        // Only the application context is kept, so the singleton does not hold on to an activity.
        mContext = context.getApplicationContext();
    }

    public static ImageDataManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ImageDataManager(context);
        }

        return sInstance;
    }

    public Bitmap getBitmapFromUri(Uri fileUri, int limit) {
        String filePath = getPath(fileUri);
        if (filePath == null) {
            // An unresolvable content URI yields the launcher icon instead of null.
            return BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_launcher);
        }
        return getBitmap(filePath, limit);
    }

    private Bitmap getBitmap(String filePath, int limit) {
        // decode image size (decode metadata only, not the whole image)
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // One bounds-only decode. A file that can't be decoded leaves -1 sizes, and the full decode
        // below then fails and gives null.
        BitmapFactory.decodeFile(filePath, options);

        // save width and height
        int inWidth = options.outWidth, inHeight = options.outHeight;

        // decode full image pre-resized
        int scale = 1;
        // Finds the smallest whole scale with longest side / scale <= limit; e.g. 4000x3000 with
        // limit 1024 tries 4000, 2000, 1333, then 1000, giving scale 4.
        if (limit != 0) {
            int size = inWidth > inHeight ? inWidth : inHeight;
            while (size / scale > limit) {
                scale++;
            }
        }
        options.inSampleSize = scale;
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);

        // decode failed
        if (bitmap == null) {
            return null;
        }

        // correct orientation of portrait images taken with camera
        return correctOrientation(filePath, bitmap);
    }

    public byte[] getImageDataFromUri(Uri fileUri, String extension) {
        String filePath = getPath(fileUri);
        Bitmap bitmap = getBitmap(filePath, MAX_IMAGE_SIZE);
        // decode failed
        if (bitmap == null) {
            return null;
        }
        Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
        // Any other extension, including "PNG" in capitals, is encoded as JPEG. Quality 100 is
        // passed, which PNG ignores because it is lossless.
        if (extension.equals("png"))
            format = Bitmap.CompressFormat.PNG;
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(format, 100, stream);
        return stream.toByteArray();
    }

    private String getPath(Uri uri) {
        String uriString = uri.toString();
        return uriString.startsWith("content") ? getRealPathFromURI(uri) : uriString.replace("file://", "");
    }

    private String getRealPathFromURI(Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] projection = {MediaStore.Images.Media.DATA};
            cursor = mContext.getContentResolver().query(contentUri, projection, null, null, null);
            // A null cursor or a missing column throws here and lands in the catch, giving null;
            // the finally block closes any cursor that was opened.
            int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(columnIndex);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private Bitmap correctOrientation(String filePath, Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.postRotate(getImageOrientation(filePath));
        // Filtering smooths the rotated pixels; for 90 and 270 degrees, width and height swap in
        // the result.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    private static int getImageOrientation(String file) {
        int orientation = 0;
        try {
            File imageFile = new File(file);

            ExifInterface exif = new ExifInterface(imageFile.getAbsolutePath());
            // Only the three pure rotations map to degrees. Normal, mirrored and unknown values,
            // or a failed read, leave 0.
            switch (exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL)) {

                case ExifInterface.ORIENTATION_ROTATE_90:
                    orientation = 90;
                    break;

                case ExifInterface.ORIENTATION_ROTATE_180:
                    orientation = 180;
                    break;

                case ExifInterface.ORIENTATION_ROTATE_270:
                    orientation = 270;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return orientation;
    }
}
