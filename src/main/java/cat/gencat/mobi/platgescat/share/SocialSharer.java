package cat.gencat.mobi.platgescat.share;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import cat.gencat.mobi.platgescat.R;

/**
 * Sends a text to a given app, or by email.
 */
public class SocialSharer {

    private final Context mContext;

    public SocialSharer(Context context) {
        mContext = context;
    }

    public void shareWithApp(String packageName, String message) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, message);
        intent.setPackage(packageName);
        mContext.startActivity(intent);
    }

    /**
     * The mailto: scheme offers only email apps. The subject is the app name, as when sharing the
     * app.
     */
    public void shareWithEmail(String message) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, mContext.getString(R.string.app_name));
        intent.putExtra(Intent.EXTRA_TEXT, message);
        mContext.startActivity(intent);
    }
}
