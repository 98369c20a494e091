/*
 * Shows the photo contest screen: a title with an icon in front of it, a bundled HTML page in a
 * WebView, and a link text that loads the contest rules page into that same WebView. The factory
 * picks the title, subtitle and description for the stored language and puts them in the fragment
 * arguments. onCreateView then inflates the layout and wires the views in a fixed order, because
 * the rules link uses the WebView that loadWebView looks up.
 */
package cat.gencat.mobi.platgescat.contest;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cat.gencat.mobi.platgescat.R;
import cat.gencat.mobi.platgescat.base.fragment.BaseFragment;
import cat.gencat.mobi.platgescat.base.webview.AppWebViewClient;
import cat.gencat.mobi.platgescat.base.webview.WebViewLoader;
import cat.gencat.mobi.platgescat.model.AppPreferences;
import cat.gencat.mobi.platgescat.model.dao.classes.Translations;

public class ContestFragment extends BaseFragment {

    /**
     * Assigned in loadWebView and used again by the rules link's click listener, so it only holds
     * a view after onCreateView has run.
     */
    private WebView mWebView;

    /**
     * Builds the fragment with its texts in the arguments bundle, under keys inherited from
     * BaseFragment. Only the codes ca, en, es and fr are matched, ignoring case. Any other code
     * leaves all three strings empty, and a null language throws on equalsIgnoreCase.
     */
    public static ContestFragment newInstance() {
        Bundle bundle = new Bundle();

        String title = "";
        String titleDescription = "";
        String description = "";

        // The three chains test the same codes in the same order. A new language needs a branch in
        // each chain, or its texts stay empty.
        if (AppPreferences.getInstance().getPrefLang().equalsIgnoreCase("ca")) {
            title = "Concurs de fotografies 2019";
        } else if (AppPreferences.getInstance().getPrefLang().equalsIgnoreCase("en")) {
            title = "Photo contest 2019";
        } else if (AppPreferences.getInstance().getPrefLang().equalsIgnoreCase("es")) {
            title = "Concurso de fotografías 2019";
        } else if (AppPreferences.getInstance().getPrefLang().equalsIgnoreCase("fr")) {
            title = "Concours photo 2019";
        }

        if (AppPreferences.getInstance().getPrefLang().equalsIgnoreCase("ca")) {
            titleDescription = "T'agrada la platja i ets instagramer?";
        } else if (AppPreferences.getInstance().getPrefLang().equalsIgnoreCase("en")) {
            titleDescription = "Do you like the beach? Are you an Instagrammer?";
        } else if (AppPreferences.getInstance().getPrefLang().equalsIgnoreCase("es")) {
            titleDescription = "¿Te gusta la playa y eres Instagramer?";
        } else if (AppPreferences.getInstance().getPrefLang().equalsIgnoreCase("fr")) {
            titleDescription = "Vous aimez la plage et vous êtes sur Instagram?";
        }

        if (AppPreferences.getInstance().getPrefLang().equalsIgnoreCase("ca")) {
            description = "Mostra'ns les millors platges de Catalunya amb les etiquetes #aca_platges2019 i #instacat_vacances2019. Comparteix la teva platja preferida i participa al concurs per descobrir altres indrets de Catalunya.";
        } else if (AppPreferences.getInstance().getPrefLang().equalsIgnoreCase("en")) {
            description = "Show us the best beaches in Catalonia by hashtagging your photos #aca_platges2019 and #instacat_vacances2019. Share the most unique and spectacular photos of your favourite beaches in Catalonia and participate in the contest that will enable you to discover other spots of interest in Catalonia.";
        } else if (AppPreferences.getInstance().getPrefLang().equalsIgnoreCase("es")) {
            description = "Muéstranos las mejores playas de Cataluña con las etiquetas #aca_platges2019 y #instacat_vacances2019. Comparte tu playa preferida y participa en el concurso para descubrir otros lugares interesantes de Cataluña.";
        } else if (AppPreferences.getInstance().getPrefLang().equalsIgnoreCase("fr")) {
            description = "Montrez-nous les plus belles plages de la Catalogne en ajoutant sur vos clichés les étiquettes #aca_platges2019 et #instacat_vacances2019. Partagez les clichés les plus originaux ou spectaculaires de vos plages catalanes préférées et participez au concours qui vous permettra de découvrir d'autres.";
        }

        // Stored under the base class keys; nothing in this class reads them back.
        bundle.putString(KEY_TITLE, title);
        bundle.putString(KEY_TITLE_DESCRIPTION, titleDescription);
        bundle.putString(KEY_DESCRIPTION, description);

        ContestFragment fragment = new ContestFragment();
        fragment.setArguments(bundle);


        return fragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout id is set before super.onCreateView. The view that call returns becomes
        // mRootView, where every later findViewById in this class looks.
        setContentView(R.layout.fragment_contest);
        mRootView = super.onCreateView(inflater, container, savedInstanceState);

        sendScreenToAnalytics("Concurs");

        setIconInTitle();

        // Runs before setContestBasesLink, so mWebView is assigned before the link that loads into
        // it is set up.
        loadWebView();

        setContestBasesLink();

        return mRootView;
    }

    private void setContestBasesLink() {

        TextView textView = mRootView.findViewById(R.id.contestBases);
        // The text from the layout is used as a lookup key and replaced by its translation from
        // Translations.
        textView.setText(Translations.getInstance().get(textView.getText().toString()));
        // A tap loads the rules page into the contest WebView, in place of the bundled page,
        // instead of opening another screen.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mWebView.loadUrl("http://aca.gencat.cat/ca/laca/campanyes-i-divulgacio/platges-2019/");
            }
        });
    }

    private void loadWebView() {

        mWebView = mRootView.findViewById(R.id.webView);

        ProgressBar progressBar = mRootView.findViewById(R.id.webview_progressBar);
        progressBar.setVisibility(View.VISIBLE);

        // The progress bar is made visible before loading starts and is handed to AppWebViewClient
        // together with the activity. The page itself comes from the app's assets.
        WebViewLoader loader = new WebViewLoader(mWebView, new AppWebViewClient(getActivity(), progressBar));
        loader.load("file:android_asset/instagram/instagram.html");
    }

    private void setIconInTitle() {
        TextView textView = mRootView.findViewById(R.id.titleTextView);

        // Two spaces are prepended and the ImageSpan replaces only the first, so the second stays
        // as a gap. For a title Contest, the text becomes two spaces plus Contest: index 0 is
        // drawn as the ic_instagram drawable and index 1 stays blank before the word.
        SpannableStringBuilder span = new SpannableStringBuilder("  " + textView.getText());
        span.setSpan(new ImageSpan(getActivity(), R.drawable.ic_instagram), 0, 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        textView.setText(span, TextView.BufferType.SPANNABLE);
    }

}
