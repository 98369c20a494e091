/*
 * Shows a menu entry's text as HTML in a WebView. The factory stores the entry's tag as the title
 * and its html field as a content reference, and onCreateView resolves that reference through
 * FreeTexts and loads the result.
 */
package cat.gencat.mobi.platgescat.genericmenuaction;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import cat.gencat.mobi.platgescat.R;
import cat.gencat.mobi.platgescat.base.fragment.BaseFragment;
import cat.gencat.mobi.platgescat.model.dao.classes.FreeTexts;
import cat.gencat.mobi.platgescat.model.dao.classes.Menu;

public class GenericFragment extends BaseFragment {

    /**
     * Prefixed with the class name so the key stays distinct from the other keys in the same
     * arguments bundle.
     */
    private static final String KEY_CONTENT = GenericFragment.class.getName() + ".content";
    private WebView mWebView;

    /**
     * The id must match an entry in Menu; if Menu.get yields null for it, reading tag throws a
     * NullPointerException.
     */
    public static GenericFragment newInstance(long menuItemId) {

        Menu menu = Menu.getInstance();
        Menu.MenuItem menuItem = menu.get(menuItemId);

        Bundle bundle = new Bundle();
        bundle.putString(KEY_TITLE, menuItem.tag);
        bundle.putString(KEY_CONTENT, menuItem.html);

        GenericFragment fragment = new GenericFragment();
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
        setContentView(R.layout.fragment_about);
        View view = super.onCreateView(inflater, container, savedInstanceState);
        mWebView = view.findViewById(R.id.webView);
        // The charset in the MIME type keeps non-ASCII text intact; unlike loadData, a hash or
        // percent sign in the HTML is not read as URL encoding.
        mWebView.loadDataWithBaseURL(null, getData(), "text/html; charset=utf-8", "UTF-8", null);
        return view;
    }


    /**
     * The stored value is a reference, not markup: the HTML is whatever FreeTexts returns for it.
     * This needs the arguments that newInstance sets.
     */
    private String getData() {

        String textRef = getArguments().getString(KEY_CONTENT);

        return FreeTexts.getInstance().getTextWithRef(textRef);
    }


}
