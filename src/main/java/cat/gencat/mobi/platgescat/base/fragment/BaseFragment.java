/*
 * Base fragment whose subclass calls setContentView with a layout id before its view is created.
 * The root view is inflated once and kept, and setUpView fills optional title, description-title
 * and description views through TranslationLoader. Each text comes from the arguments, either as a
 * string resource id or, failing that, as a plain string. The class also adds an options menu
 * whose search item opens SearchActivity, plus HTML text helpers, UI-thread toasts and a Firebase
 * select-content event for screens.
 */
package cat.gencat.mobi.platgescat.base.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import cat.gencat.mobi.platgescat.R;
import cat.gencat.mobi.platgescat.base.util.TranslationLoader;
import cat.gencat.mobi.platgescat.search.SearchActivity;

import com.google.firebase.analytics.FirebaseAnalytics;

public abstract class BaseFragment extends Fragment {

    private static final String TAG = BaseFragment.class.getSimpleName();

    /**
     * Argument keys; each may hold an int string-resource id or a String.
     */
    protected static final String KEY_TITLE = BaseFragment.class.getName() + ".title";
    protected static final String KEY_DESCRIPTION = BaseFragment.class.getName() + ".description";
    protected static final String KEY_TITLE_DESCRIPTION = BaseFragment.class.getName() + ".titleDescription";
    protected View mRootView;
    /**
     * Must be set through setContentView before the fragment's view is created.
     */
    private int mContentView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

    }

    @Override
    public @Nullable
    View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is kept across onCreateView calls, for example when returning from the
        // back stack, so it is inflated only once; setUpView still runs every time.
        if (mRootView == null) {
            mRootView = inflater.inflate(mContentView, container, false);
        }
        setUpView();
        return mRootView;
    }

    protected void setContentView(int contentView) {
        mContentView = contentView;
    }

    protected void setUpView() {
        TranslationLoader translationLoader = new TranslationLoader();
        TextView titleTextView = (TextView) findViewById(R.id.titleTextView);
        TextView descriptionTextView = (TextView) findViewById(R.id.descriptionTextView);
        TextView titleDescriptionTextView = (TextView) findViewById(R.id.descriptionTitleTextView);
        // Each lookup tries the resource id first and falls back to a plain string.
        String title = getStringForKey(KEY_TITLE);
        String titleDescription = getStringForKey(KEY_TITLE_DESCRIPTION);
        String description = getStringForKey(KEY_DESCRIPTION);

        translationLoader.translateToView(title, titleTextView);
        translationLoader.translateToView(titleDescription, titleDescriptionTextView);
        translationLoader.translateToView(description, descriptionTextView);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears first so only the main menu's items remain shown.
        menu.clear();
        inflater.inflate(R.menu.main, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_search:
                launchFilter();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void launchFilter() {
        Intent searchFilterActivityIntent = new Intent(getActivity(), SearchActivity.class);
        startActivity(searchFilterActivityIntent);
        // Slides the search screen in from the right while this one leaves to the left.
        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    private String getStringForKey(String key) {
        String result = getStringFromResources(key);
        if (result.isEmpty()) result = getStringFromArgs(key);
        return result;
    }

    private String getStringFromResources(String key) {
        try {
            // A missing key, or one holding a String, reads as 0, and getString(0) throws. That
            // case and null arguments both return an empty string, which triggers the fallback.
            return getString(getArguments().getInt(key));
        } catch (Exception e) {
            return "";
        }
    }

    protected View findViewById(int resId) {
        return mRootView.findViewById(resId);
    }

    protected ViewGroup findParentViewOf(int resId) {
        // Throws if resId is not in the inflated layout, because findViewById then returns null.
        return (ViewGroup) mRootView.findViewById(resId).getParent();
    }

    private String getStringFromArgs(String key) {
        String result;
        try {
            // Bundle.getString gives null for a missing key, so the result can be null; only null
            // arguments reach the catch.
            result = getArguments().getString(key);
        } catch (Exception e) {
            Log.d(TAG, "No content for " + key);
            result = "";
        }
        return result;
    }

    protected void setTextIn(int resId, String contents) {
        final View view = findViewById(resId);
        if (view != null && view instanceof TextView) {
            setTextIn((TextView) view, contents);
        }
    }

    protected void setTextIn(TextView view, String contents) {
        if (view == null) {
            return;
        }
        // Renders contents as HTML and shows the view. Null or empty text sets GONE, so the view
        // takes no layout space.
        if (contents != null && !contents.isEmpty()) {
            view.setText(Html.fromHtml(contents));
            view.setVisibility(View.VISIBLE);


        } else {
            view.setVisibility(View.GONE);
        }
    }

    protected void toast(@StringRes int message) {
        String messageString = getString(message);
        toast(messageString);
    }

    protected void toast(final String message) {
        // Posting to the UI thread lets this be called from background callbacks, but the fragment
        // must still be attached when it is called.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
            }
        });
    }

    protected void setVisibilityConditionOf(View view, boolean visibilityCondition) {
        int visibility;
        if (visibilityCondition) {
            visibility = View.VISIBLE;
        } else {
            // INVISIBLE keeps the view's space in the layout, unlike setTextIn, which uses GONE.
            visibility = View.INVISIBLE;
        }
        view.setVisibility(visibility);
    }

    protected void sendScreenToAnalytics(String fragmentTag) {
        Bundle params = new Bundle();
        // Logged as a SELECT_CONTENT event whose item id is "id-" plus the tag; for example, tag
        // "Map" gives "id-Map".
        params.putString(FirebaseAnalytics.Param.ITEM_ID, "id-" + fragmentTag);
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, fragmentTag);
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "cont");
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
    }
}
