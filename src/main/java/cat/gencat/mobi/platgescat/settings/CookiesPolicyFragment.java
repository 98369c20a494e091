/*
 * Shows the cookies policy page inside a settings tab. The static factory stores the localized tab
 * title in the fragment arguments. When the view is built, the HTML text found under a fixed
 * reference in the shared FreeTexts store is rendered into a WebView.
 */
package cat.gencat.mobi.platgescat.settings;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import cat.gencat.mobi.platgescat.R;
import cat.gencat.mobi.platgescat.base.tabs.BasePageFragment;
import cat.gencat.mobi.platgescat.model.dao.classes.FreeTexts;

/**
 * Shows the cookies policy text in a web view
 */

public class CookiesPolicyFragment extends BasePageFragment {
    private WebView mWebView;

    /**
     * Stores the tab title under KEY_TAB_TITLE for the base page class. The context is used only
     * to resolve the title string, so a caller must supply one before any view exists.
     */
    public static CookiesPolicyFragment newInstance(Context ctx){
        Bundle args = new Bundle();
        args.putString(KEY_TAB_TITLE, ctx.getString(R.string.cookies_policy));
        CookiesPolicyFragment cookiesFragment = new CookiesPolicyFragment();
        cookiesFragment.setArguments(args);
        return cookiesFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_cookies_policy, container, false);
        mWebView = (WebView) layout.findViewById(R.id.webView);
        // Passing a null base URL and declaring UTF-8 in both the MIME type and the encoding
        // argument makes the WebView render the stored text as HTML rather than as plain text.
        mWebView.loadDataWithBaseURL(null, getData(), "text/html; charset=utf-8", "UTF-8", null);
        return layout;
    }

    private String getData(){
        return FreeTexts.getInstance().getTextWithRef("_COOKIES_");
    }
}
