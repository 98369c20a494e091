package cat.gencat.mobi.platgescat.base.webview;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

/**
 * Hides the page's progress bar, which the caller shows before loading, once the page has loaded.
 */
public class AppWebViewClient extends WebViewClient {

    private final ProgressBar mProgressBar;

    public AppWebViewClient(Activity activity, ProgressBar progressBar) {
        mProgressBar = progressBar;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        mProgressBar.setVisibility(View.GONE);
    }
}
