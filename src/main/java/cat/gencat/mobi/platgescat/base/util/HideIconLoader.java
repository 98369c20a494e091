/*
 * Variant of IconLoader that shows or hides the ImageView's parent container instead of the
 * ImageView itself once the icon has loaded.
 */
package cat.gencat.mobi.platgescat.base.util;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class HideIconLoader extends IconLoader {

    @Override
    protected void setInView(final ImageView imageView, final Drawable icon) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                imageView.setImageDrawable(icon);
                int visibility = isValid(icon) ? View.VISIBLE : View.GONE;
                setParentVisibility(imageView, visibility);
            }
        });
    }

    private boolean isValid(Drawable drawable) {
        return drawable != null && drawable.getIntrinsicWidth() > 1 && drawable.getIntrinsicHeight() > 1;
    }

    /**
     * The parent must be a ViewGroup, otherwise the cast throws ClassCastException.
     */
    private void setParentVisibility(View imageView, int visibility) {
        ViewGroup parent = (ViewGroup) imageView.getParent();
        parent.setVisibility(visibility);
    }
}
