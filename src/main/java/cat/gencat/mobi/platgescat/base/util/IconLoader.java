/*
 * Loads marker bitmaps and drawable icons through ImagesUtil and memoises them per loader
 * instance, keyed by the file name or URL passed in. setDrawableIconInView loads on a new thread
 * and passes the result to setInView, which posts the view update to the main thread. Subclasses
 * override setInView to change how a loaded icon is shown.
 */
package cat.gencat.mobi.platgescat.base.util;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class IconLoader {

    private Map<String, Bitmap> mBitmapIcons;
    /**
     * Wrapped in a synchronized map because getDrawableIcon runs on the worker threads started by
     * setDrawableIconInView.
     */
    private Map<String, Drawable> mDrawableIcons;

    public IconLoader() {
        this.mBitmapIcons = new HashMap<String, Bitmap>();
        this.mDrawableIcons = Collections.synchronizedMap(new HashMap<String, Drawable>());
    }

    public Bitmap getBitmapIcon(String icon) {
        Bitmap bitmap = this.mBitmapIcons.get(icon);
        // A null result is stored too, but get still returns null for it, so a missing icon is
        // looked up in storage again on every call.
        if(bitmap == null) {
            bitmap = ImagesUtil.getMarkerIconFromStorage(icon);
            this.mBitmapIcons.put(icon, bitmap);
        }
        return bitmap;
    }

    public Drawable getDrawableIcon(String icon) {
        Drawable drawable = this.mDrawableIcons.get(icon);
        // loadDrawableFromStorage substitutes a placeholder instead of returning null, so once a
        // name has been cached, later calls reuse the image or placeholder without reading
        // storage.
        if(drawable == null) {
            drawable = ImagesUtil.loadDrawableFromStorage(icon);
            this.mDrawableIcons.put(icon, drawable);
        }
        return drawable;
    }

    public void setDrawableIconInView(final ImageView imageView, final String icon) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                Drawable drawable = getDrawableIcon(icon);
                setInView(imageView, drawable);
            }
        };
        // Starts one thread per call, so two calls for the same view can finish in either order.
        new Thread(runnable).start();
    }

    protected void setInView(final ImageView imageView, final Drawable icon) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if(isValidDrawable(icon)) {
                    imageView.setImageDrawable(icon);
                    imageView.setVisibility(View.VISIBLE);
                } else {
                    imageView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * A width of 1 or less is rejected, which excludes the 1x1 placeholder from
     * ImagesUtil.loadDrawableFromStorage.
     */
    private boolean isValidDrawable(Drawable drawable) {
        return drawable.getIntrinsicWidth() > 1;
    }
}
