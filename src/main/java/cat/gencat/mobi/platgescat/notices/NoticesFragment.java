/*
 * Shows the notices screen as a web page holding an embedded social timeline. newInstance sets the
 * screen title; onCreateView picks the layout, reports the screen to analytics and loads inline
 * HTML into the WebView, with a progress bar shown while it loads.
 */
package cat.gencat.mobi.platgescat.notices;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import cat.gencat.mobi.platgescat.R;
import cat.gencat.mobi.platgescat.base.fragment.BaseFragment;
import cat.gencat.mobi.platgescat.base.webview.AppWebViewClient;
import cat.gencat.mobi.platgescat.base.webview.WebViewLoader;

public class NoticesFragment extends BaseFragment {

    public static NoticesFragment newInstance() {
        Bundle arguments = new Bundle();
        arguments.putInt(KEY_TITLE, R.string.action_notices);
        NoticesFragment fragment = new NoticesFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        setContentView(R.layout.fragment_notices);
        mRootView = super.onCreateView(inflater, container, savedInstanceState);

        sendScreenToAnalytics("Informació");

        loadWebView();

        return mRootView;
    }

    private void loadWebView() {

        // A style rule stretches the widget's iframe, matched by id prefix, to full width and
        // height; the anchor is the placeholder that the asynchronously loaded script turns into
        // the timeline.
        String html = "<style type=\"text/css\"> iframe[id^='twitter-widget-0'] { " +
                "width:100% !important; " +
                " height:100% !important; " +
                " margin-bottom:10px !important; " +
                "} </style>" +
                "<a class=\"twitter-timeline\" href=\"https://twitter.com/aigua_cat\" data-widget-id=\"464030769355038720\"" +
                " data-chrome=\"nofooter noheader\">Tweets by @aigua_cat</a> " +
                "<script async src=\"https://platform.twitter.com/widgets.js\" charset=\"utf-8\"></script>";

        WebView webview = (WebView) mRootView.findViewById(R.id.webView);
        ProgressBar progressBar = (ProgressBar) mRootView.findViewById(R.id.webview_progressBar);
        // Made visible before loading starts; the AppWebViewClient is handed the same bar to
        // manage as the page loads.
        progressBar.setVisibility(View.VISIBLE);

        WebViewLoader loader = new WebViewLoader(webview, new AppWebViewClient(getActivity(), progressBar));
        // The base URL gives the inline HTML that site's origin instead of none, so its references
        // resolve against that site.
        loader.loadHtmlWithBaseUrl("https://twitter.com", html);
    }
}
