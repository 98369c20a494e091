/*
 * Shows a help image chosen by the saved app language and, once that image is touched, replaces
 * the content of the activity's main container with the main map showing all types. onCreateView
 * hands the layout to the base class before calling its onCreateView, then looks up the image
 * view. After that it reports the screen to analytics, sets the image and attaches the click
 * listener. setImage and displayHelpScreen both use mHelpImageView, so they must run after that
 * lookup.
 */
package cat.gencat.mobi.platgescat.help;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cat.gencat.mobi.platgescat.R;
import cat.gencat.mobi.platgescat.base.fragment.BaseFragment;
import cat.gencat.mobi.platgescat.mainmap.MainMapFragment;
import cat.gencat.mobi.platgescat.mainmap.MainMapPresenterFactory;
import cat.gencat.mobi.platgescat.model.AppPreferences;

/**
 * Help screen whose image leads to the main map when touched.
 */
public class HelpFragment extends BaseFragment {

    private ImageView mHelpImageView;

    /**
     * Method that returns a new instance of help fragment
     *
     * @return HelpFragment instance.
     */
    public static HelpFragment newInstance() {
        return new HelpFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        setContentView(R.layout.fragment_help);

        mRootView = super.onCreateView(inflater, container, savedInstanceState);
        mHelpImageView = (ImageView) findViewById(R.id.helpImageViewMenu);

        sendScreenToAnalytics("Help");

        setImage();
        displayHelpScreen();

        return mRootView;
    }

    /**
     * Method that set the image of menu with the correct translation
     */
    private void setImage() {
        // Only "ca", "es", "en" and "fr" have their own image; any other language code falls back
        // to the Catalan one, the same as "ca".
        switch (AppPreferences.getInstance().getPrefLang()) {
            case "ca":
                mHelpImageView.setImageResource(R.drawable.help_image_view_ca);
                break;
            case "es":
                mHelpImageView.setImageResource(R.drawable.help_image_view_es);
                break;
            case "en":
                mHelpImageView.setImageResource(R.drawable.help_image_view_en);
                break;
            case "fr":
                mHelpImageView.setImageResource(R.drawable.help_image_view_fr);
                break;
            default:
                mHelpImageView.setImageResource(R.drawable.help_image_view_ca);
                break;
        }
    }

    /**
     * Method that perform all operations to the correct display of help screen
     */
    public void displayHelpScreen() {

        // The listener is the only way off this screen shown here: one touch anywhere on the image
        // swaps in the map.
        mHelpImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                replaceFragment();
            }
        });
    }

    /**
     * Method that goes to the map after touching the help image
     */
    private void replaceFragment() {
        // Type.ALL asks the map presenter factory for its ALL variant, so the map opens with no
        // narrower type chosen.
        Fragment mainMapFragment = MainMapFragment.newInstance(MainMapPresenterFactory.Type.ALL);
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // replace removes whatever fragments sit in main_container, this help screen included, and
        // adds the map. No back stack entry is added, so Back does not return to the help.
        ft.replace(R.id.main_container, mainMapFragment);
        // Unlike commit(), this does not throw when the activity has already saved its state. The
        // cost is that this transaction can be lost if the activity is later restored from that
        // saved state.
        ft.commitAllowingStateLoss();
    }
}
