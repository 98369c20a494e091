/*
 * Builds the fixed list of five share targets, each with a title, an icon, a message resource and
 * the package name of the app to share through. As in Layers, each getItems call creates a new
 * instance whose constructor swaps a fresh list into the static field, so callers never share one
 * list.
 */
package cat.gencat.mobi.platgescat.model;

import cat.gencat.mobi.platgescat.R;

import java.util.ArrayList;
import java.util.List;

public class ShareItems {
    private static List<ShareItem> mShareItems;

    private ShareItems() {
        mShareItems = new ArrayList<>();
        fillShareItems();
    }

    public static List<ShareItem> getItems() {
        new ShareItems();
        return mShareItems;
    }

    private List<ShareItem> fillShareItems() {
        mShareItems.add(new ShareItem(R.string.facebook, R.mipmap.ic_facebook, "com.facebook.katana", R.string.facebook_message));
        mShareItems.add(new ShareItem(R.string.twitter, R.mipmap.ic_twitter, "com.twitter.android", R.string.twitter_message));
        mShareItems.add(new ShareItem(R.string.whatsapp, R.mipmap.ic_whatsapp, "com.whatsapp", R.string.whatsapp_message));
        // The email entry is the only one with no package name.
        mShareItems.add(new ShareItem(R.string.email, R.mipmap.ic_email_share, null, R.string.email_message));
        mShareItems.add(new ShareItem(R.string.google_plus, R.mipmap.ic_google_plus, "com.google.android.apps.plus", R.string.google_plus_message));
        return mShareItems;
    }

    public class ShareItem {
        private int title, icon, message;
        private String shareApp;

        /**
         * The argument order is title, icon, package, message, which differs from the field order.
         */
        private ShareItem(int title, int icon, String shareApp, int message) {
            this.title = title;
            this.icon = icon;
            this.shareApp = shareApp;
            this.message = message;
        }

        public int getTitle() {
            return title;
        }

        public int getIcon() {
            return icon;
        }

        public String getShareApp() {
            return shareApp;
        }

        public int getMessage() {
            return message;
        }
    }
}
