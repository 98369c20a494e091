/*
 * Static helpers for the app's private files and for turning image URIs into file paths. Objects
 * are saved with Java serialization under a file name in the app's files directory, and are read
 * back or deleted by the same name. Content URIs are resolved through MediaStore. Before KitKat
 * the URI itself is queried; from KitKat on the document id is used, falling back to that same
 * query when the URI isn't a document.
 */
package cat.gencat.mobi.platgescat.model;

import android.annotation.TargetApi;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class Storage {

    public static final String IMAGE_DIR = "images";

    private Storage() {
    }

    public static void writeObjectToInternalStorage(Context context, String fileName, Object object) throws IOException {
        // MODE_PRIVATE replaces any existing file of that name.
        FileOutputStream fileOutputStream = context.openFileOutput(fileName, Context.MODE_PRIVATE);
        ObjectOutputStream objectOutputStream = new ObjectOutputStream(fileOutputStream);
        objectOutputStream.writeObject(object);
        // Closing the object stream first flushes its buffered bytes into the file stream.
        objectOutputStream.close();
        fileOutputStream.close();
    }

    public static Object readObjectFromInternalStorage(Context context, String fileName) throws IOException, ClassNotFoundException {
        // A missing file throws FileNotFoundException, which is an IOException, for the caller to
        // handle.
        FileInputStream fileInputStream = context.openFileInput(fileName);
        ObjectInputStream objectInputStream = new ObjectInputStream(fileInputStream);
        Object object = objectInputStream.readObject();
        // Closing the object stream also closes the file stream it wraps.
        objectInputStream.close();
        return object;
    }

    public static void deleteObjectFromInternalStorage(Context context, String fileName) {
        File file = new File(context.getFilesDir().getPath(), fileName);
        // The result of delete is ignored, so a missing file goes unreported.
        file.delete();
    }

    public static File getInternalPath(String directoryName, String fileName, Context context) {
        // getDir creates the directory if needed; only the File object is made here, not the file
        // itself.
        File directory = context.getDir(directoryName, Context.MODE_PRIVATE);
        return new File(directory, fileName);
    }

    public static String getPathFromUri(Context context, Uri fileUri) {
        String uriString = fileUri.toString();
        return uriString.startsWith("content") ?
                Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT
                        ? getRealPathFromURICompat(context, fileUri)
                        : getRealPathFromURI(context, fileUri) :
                uriString.replace("file://", "");
    }

    private static String getRealPathFromURICompat(Context context, Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
            // Nothing is caught here, so a failed query or a missing column reaches the caller
            // after the cursor is closed.
            int colIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(colIndex);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Document ids look like "type:number", and the number after the colon is looked up among
     * external images. URIs that are not documents make getDocumentId throw, and ids without a
     * colon, such as a download's number, fall back to the direct query. Returns "" when no row
     * matches.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static String getRealPathFromURI(Context context, Uri contentUri) {

        String docId;

        try {
            docId = DocumentsContract.getDocumentId(contentUri);
        } catch (Exception e) {
            return getRealPathFromURICompat(context, contentUri);
        }

        if (!docId.contains(":")) {
            return getRealPathFromURICompat(context, contentUri);
        }
        // Takes the piece after the first colon; e.g. "image:42" gives "42", which is matched
        // against the _ID column.
        String id = docId.split(":")[1];
        String[] column = {MediaStore.Images.Media.DATA};
        String sel = MediaStore.Images.Media._ID + "=?";
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, column, sel, new String[]{id}, null);
        String filePath = "";
        int columnIndex = cursor.getColumnIndex(column[0]);
        if (cursor.moveToFirst()) {
            filePath = cursor.getString(columnIndex);
        }
        cursor.close();
        return filePath;
    }
}
