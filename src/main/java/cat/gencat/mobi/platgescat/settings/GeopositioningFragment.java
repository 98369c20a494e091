/*
 * Shows the geolocation settings page with two translated checkboxes, of which only the first is
 * bound to a stored preference. onCreateView sets the layout id, then runs the base onCreateView,
 * then calls translateCheckboxes to look up and translate both boxes. After that, setListeners
 * loads the saved flag into the first box and writes each later toggle back to AppPreferences. The
 * second checkbox is translated here but gets no state or listener.
 */
package cat.gencat.mobi.platgescat.settings;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import cat.gencat.mobi.platgescat.R;
import cat.gencat.mobi.platgescat.base.tabs.BasePageFragment;
import cat.gencat.mobi.platgescat.base.util.TranslationLoader;
import cat.gencat.mobi.platgescat.model.AppPreferences;

/**
 * Show and update the geopositioning preference
 */

public class GeopositioningFragment extends BasePageFragment {
    private CheckBox mCanUseGeopositioning;

    public static GeopositioningFragment newInstance(Context ctx){
        Bundle args = new Bundle();
        args.putString(KEY_TAB_TITLE, ctx.getString(R.string.geopositioning));
        GeopositioningFragment geopositioningFragment = new GeopositioningFragment();
        geopositioningFragment.setArguments(args);
        return geopositioningFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout id is set before the base onCreateView runs, because the mRootView returned
        // below and the findViewById lookups in the helpers are only used after that call.
        setContentView(R.layout.fragment_geopositioning);
        super.onCreateView(inflater, container, savedInstanceState);

        translateCheckboxes();
        setListeners();
        return mRootView;
    }

    /**
     * Must run before setListeners, which dereferences the mCanUseGeopositioning field assigned
     * here.
     */
    private void translateCheckboxes() {
        TranslationLoader trLoader = new TranslationLoader();
        mCanUseGeopositioning = (CheckBox) findViewById(R.id.can_use_geopositioning_checkBox);
        CheckBox continuousGeopositioning = (CheckBox) findViewById(R.id.continuous_geopositioning_checkBox);
        trLoader.translateView(mCanUseGeopositioning);
        trLoader.translateView(continuousGeopositioning);
    }

    private void setListeners() {
        // The saved value is applied before the listener is attached, so restoring the stored
        // state does not trigger a write back to the preferences.
        mCanUseGeopositioning.setChecked(AppPreferences.getInstance().isDeviceLocationEnabled(getActivity()));

        mCanUseGeopositioning.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppPreferences.getInstance().setDeviceLocationEnabled(getActivity(), isChecked);
            }
        });
    }
}
