/*
 * Prepares a given WebView and loads either a URL or an HTML string into it. The constructor
 * attaches the caller's WebViewClient. Each load call first enables JavaScript and DOM storage and
 * installs a back-key handler, and only then starts loading.
 */
package cat.gencat.mobi.platgescat.base.webview;

import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Implementa el Webview amb les característiques necessàries per la App
 */
public class WebViewLoader {

    private final WebView mWebView;

    public WebViewLoader(WebView webView, WebViewClient webViewClient) {
        mWebView = webView;
        mWebView.setWebViewClient(webViewClient);
    }

    public void load(final String url) {
        setUpWebView();
        mWebView.loadUrl(url);
    }

    /**
     * baseUrl is used to resolve relative links and scripts inside data. The charset in the MIME
     * type and the encoding argument both declare UTF-8.
     */
    public void loadHtmlWithBaseUrl(final String baseUrl, final String data) {
        setUpWebView();
        String mimeType = "text/html; charset=utf-8";
        String encoding = "UTF-8";
        mWebView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, null);
    }

    private void setUpWebView() {
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // On a back-key press the WebView steps back through its own history and consumes the
        // event. On the first page it returns false, so the back key passes on to the activity.
        mWebView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only key-down events are handled here; key-up and every other key return false.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    WebView webView = (WebView) v;
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_BACK:
                            if (webView.canGoBack()) {
                                webView.goBack();
                                return true;
                            }
                            break;
                    }
                }

                return false;
            }
        });
    }
}
