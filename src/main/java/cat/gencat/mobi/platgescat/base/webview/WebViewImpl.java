/*
 * Reads an HTML file from the app's assets and shows it in the WebView found under a given view.
 * setTextFromAssetsFile finds the WebView with id webView, asks getHtmlString for the file's text
 * and loads that text as UTF-8 HTML.
 */
package cat.gencat.mobi.platgescat.base.webview;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;

import cat.gencat.mobi.platgescat.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Trieu l'informació d'un fitxer de la carpeta assets i l'escriu al webview que carrega
 */
public class WebViewImpl {

    private final Context mContext;

    public WebViewImpl(Context context) {
        mContext = context;
    }

    /**
     * The view v must contain a WebView with id webView. assetName is a path relative to the
     * assets folder.
     */
    public void setTextFromAssetsFile(String assetName, View v) {
        WebView webView = (WebView) v.findViewById(R.id.webView);
        String mimeType = "text/html";
        String encoding = "UTF-8";
        webView.loadDataWithBaseURL(null, getHtmlString(assetName), mimeType, encoding, null);
    }

    /**
     * readLine drops line breaks, so the lines are joined with no separator between them. If
     * opening or reading fails, the stack trace is printed and an empty string is returned, which
     * gives a blank page.
     */
    private String getHtmlString(String assetName) {
        StringBuilder stringBuilder = new StringBuilder();
        BufferedReader reader;
        try {
            InputStream stream = mContext.getAssets().open(assetName);
            reader = new BufferedReader(new InputStreamReader(stream, "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                stringBuilder.append(line);
            }
            String newContent = stringBuilder.toString();
            reader.close();
            return newContent;
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }
}
