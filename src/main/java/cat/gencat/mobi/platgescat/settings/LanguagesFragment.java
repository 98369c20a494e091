/*
 * Lets the user pick one app language from checkboxes that are made to act like radio buttons.
 * setUpLanguages first makes each checkbox visible whose tag matches an available translation
 * code. setCheckListener then attaches listeners and checks the box for the saved language,
 * falling back to the box tagged "ca". Each new check runs updateButtons, which clears the
 * previous box, saves the language, updates the resources and refetches texts. The first check
 * during view creation stops there. Later checks also report to analytics and ask MainActivity to
 * switch language after 500 ms.
 */
package cat.gencat.mobi.platgescat.settings;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import cat.gencat.mobi.platgescat.R;
import cat.gencat.mobi.platgescat.base.tabs.BasePageFragment;
import cat.gencat.mobi.platgescat.main.MainActivity;
import cat.gencat.mobi.platgescat.model.AppPreferences;
import cat.gencat.mobi.platgescat.model.dao.classes.AvailableTranslations;
import cat.gencat.mobi.platgescat.model.rest.RestFactory;
import cat.gencat.mobi.platgescat.model.rest.request.FreeTextsRequest;
import cat.gencat.mobi.platgescat.model.rest.request.InfoTipsRequest;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.List;

/**
 * Update app language. Using checkboxes, only one language can be selected (Radio buttons).
 */

public class LanguagesFragment extends BasePageFragment {
    /**
     * The box that is currently selected, or null before the first check; it is the box cleared
     * when another is chosen, and repeat check events on it are ignored.
     */
    private CompoundButton mLastChecked;
    private boolean mFragmentIsReady;

    public static LanguagesFragment newInstance(Context ctx){
        Bundle args = new Bundle();
        args.putString(KEY_TAB_TITLE, ctx.getString(R.string.language));
        LanguagesFragment languagesFragment = new LanguagesFragment();
        languagesFragment.setArguments(args);
        return languagesFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_languages, container, false);
        // Reset before setCheckListener, because the programmatic check of the saved language goes
        // through refreshApp and must be recognised there as the initial one, not a user change.
        mFragmentIsReady = false;
        setUpLanguages(layout);
        setCheckListener(layout);
        return layout;
    }

    /**
     * Every checkbox child must carry a non-null tag, since getTag().equals is called on it. A box
     * becomes visible only when some available translation has the same code; boxes with no match
     * keep the visibility given by the layout.
     */
    private void setUpLanguages(View layout) {
        ViewGroup checkBoxGroup = (ViewGroup) layout;
        List<AvailableTranslations.AvailableTranslation> translationList =
                AvailableTranslations.getInstance().getAll();
        int childCount = checkBoxGroup.getChildCount();

        for (AvailableTranslations.AvailableTranslation translation : translationList) {
            for (int i = 0; i < childCount; i++) {
                View child = checkBoxGroup.getChildAt(i);
                if (child instanceof  CheckBox){
                    if (child.getTag().equals(translation.code)){
                        child.setVisibility(View.VISIBLE);
                        setListener((CheckBox) child);
                    }
                }
            }
        }
    }

    /**
     * The saved language only counts when its box is visible, as checked by langFoundInView. For
     * example, if the saved language is "en" but no "en" translation is available, langFound stays
     * false and the "ca" box is checked instead.
     */
    private void setCheckListener(View layout) {
        String appLang = AppPreferences.getInstance().getPrefLang();
        boolean langFound = false;
        ViewGroup checkBoxGroup = (ViewGroup) layout;
        int childCount = checkBoxGroup.getChildCount();

        for (int i = 0; i < childCount; i++) {
            View child = checkBoxGroup.getChildAt(i);

            if (child instanceof  CheckBox){
                CheckBox checkBox = (CheckBox) child;
                setListener(checkBox);
                if (langFoundInView(appLang, child)){
                    checkBox.setChecked(true);
                    langFound = true;
                }
            }
        }

        // Relies on the layout having a checkbox tagged "ca". It is checked even if setUpLanguages
        // left it hidden.
        if (!langFound) ((CheckBox) checkBoxGroup.findViewWithTag("ca")).setChecked(true);
    }

    private boolean langFoundInView(String appLang, View child) {
        return child.getTag().equals(appLang) && child.getVisibility() == View.VISIBLE;
    }

    private void setListener(CompoundButton checkBox){
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                // Unchecking the current selection is undone, so tapping it cannot leave no
                // language selected. The re-check fires this listener again with isChecked true,
                // and because the button equals mLastChecked nothing further happens.
                if (!isChecked){
                    button.setChecked(true);
                }else if(mLastChecked==null || !mLastChecked.equals(button)){
                    updateButtons(button, isChecked);
                }
            }
        });
    }

    private void updateButtons(CompoundButton button, boolean isChecked){
        if (isChecked){
            if (mLastChecked!=null){
                // The previous box's listener is detached while it is unchecked; otherwise the
                // !isChecked branch would immediately re-check it. The listener is then
                // reattached.
                mLastChecked.setOnCheckedChangeListener(null);
                mLastChecked.setChecked(false);
                setListener(mLastChecked);
            }
            mLastChecked = button;
            // The checkbox tag doubles as the language code. That code is saved before resources
            // and data are refreshed.
            String lang = (String) button.getTag();
            AppPreferences.getInstance().setPrefLang(lang);
            LangManager.updateResourcesLanguages(getActivity(), lang);
            refreshApp();
        }else {
            button.setChecked(true);
        }
    }

    private void refreshApp(){
        refreshData();
        if (!mFragmentIsReady) {
            mFragmentIsReady = true;
            return;
        }

        // Only changes made after view creation reach this point. The new language is reported to
        // analytics, and then MainActivity.changeLanguage is posted 500 ms later; the cast
        // requires the host activity to be a MainActivity.
        sendLangToAnalytics();
        //Refresh the app after a short delay
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ((MainActivity) getActivity()).changeLanguage();
            }
        }, 500);
    }

    /**
     * Reads back the value just saved by updateButtons and records it, prefixed with "Canvi - ",
     * as the "Idioma" user property.
     */
    private void sendLangToAnalytics() {
        String lang = AppPreferences.getInstance().getPrefLang();
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        firebaseAnalytics.setUserProperty("Idioma", "Canvi - "+lang);
    }

    /**
     * Issues new free-text and info-tip requests through RestFactory, including on the initial
     * check made while the view is created.
     */
    private void refreshData() {
        RestFactory.getInstance().request(new FreeTextsRequest());
        RestFactory.getInstance().request(new InfoTipsRequest());
    }

}
