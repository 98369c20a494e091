/*
 * Shows a beach's picture gallery together with its current state: flag, water quality, air and
 * water temperature, forecast, highlight and jellyfish icons. A PicturesPresenter created in
 * onCreate loads on background threads and posts every view call to the main thread. Each display
 * method returns early once the fragment is no longer added, because these posted calls can arrive
 * after it has been detached. While the fragment is resumed, an update broadcast makes the
 * presenter reload the state. Tapping a state icon asks the host BeachDetailActivity to switch to
 * its state page.
 */
package cat.gencat.mobi.platgescat.beaches.detail.pictures;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cat.gencat.mobi.platgescat.R;
import cat.gencat.mobi.platgescat.base.intentfilters.UpdateBeachesIntentFilter;
import cat.gencat.mobi.platgescat.base.util.HideIconLoader;
import cat.gencat.mobi.platgescat.base.util.TranslationLoader;
import cat.gencat.mobi.platgescat.beaches.BeachesContract;
import cat.gencat.mobi.platgescat.beaches.detail.BeachDetailActivity;
import cat.gencat.mobi.platgescat.beaches.detail.BeachFragment;
import cat.gencat.mobi.platgescat.model.dao.classes.BeachesPictures;

import java.util.List;

public class PicturesFragment extends BeachFragment implements BeachesContract.PicturesView {

    private ViewPager mGallery;
    private TabLayout mGalleryIndicator;
    private PicturesPresenter mPresenter;

    /**
     * Only the state and prediction are reloaded on a broadcast; the gallery is not fetched again
     * here. mPresenter stays null until onCreate.
     */
    private BroadcastReceiver mUpdateBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mPresenter != null) {
                mPresenter.getData();
            }
        }
    };

    private HideIconLoader mIconLoader;

    /**
     * The arguments hold the tab title plus the normal and active icons under BeachFragment's
     * keys, and the beach id that onCreate hands to the presenter.
     */
    public static PicturesFragment newInstance(Context context, long beachId) {
        Bundle args = new Bundle();
        args.putString(KEY_TAB_TITLE, context.getString(R.string.beach));
        args.putInt(KEY_ICON, R.drawable.ic_how_to_arrive);
        args.putInt(KEY_ACTIVE_ICON, R.drawable.ic_how_to_arrive_on);
        args.putLong(BeachDetailActivity.BEACH_ID, beachId);
        PicturesFragment fragment = new PicturesFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs the arguments set by newInstance; without them getArguments() is null and this
        // line throws.
        mPresenter = new PicturesPresenter(this, getArguments().getLong(BeachDetailActivity.BEACH_ID));
        mIconLoader = new HideIconLoader();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is chosen before super.onCreateView, and the view lookups below run only
        // after super has returned.
        setContentView(R.layout.fragment_pictures);
        super.onCreateView(inflater, container, savedInstanceState);
        translatePage();
        initGallery();
        // Both loads start background threads, so their results arrive later through the display
        // methods, not before this method returns.
        mPresenter.getPictures();
        mPresenter.getData();
        setStateIconsListeners();
        return mRootView;
    }

    /**
     * The host must be a BeachDetailActivity and the clicked view's tag must be a String, or the
     * casts throw.
     */
    private View.OnClickListener mStateIconsListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ((BeachDetailActivity) getActivity()).changeToStatePage((String) v.getTag());
        }
    };

    private void setStateIconsListeners() {
        // The three layouts share one listener, so which page opens depends only on each view's
        // tag.
        findViewById(R.id.flagLayout).setOnClickListener(mStateIconsListener);
        findViewById(R.id.waterQualityLayout).setOnClickListener(mStateIconsListener);
        findViewById(R.id.waterTempLayout).setOnClickListener(mStateIconsListener);
    }

    /**
     * The receiver is registered on every onResume and unregistered in onPause.
     */
    @Override
    public void onResume() {
        super.onResume();
        getActivity().registerReceiver(mUpdateBroadcastReceiver, new UpdateBeachesIntentFilter());
    }

    @Override
    public void onPause() {
        super.onPause();
        // unregisterReceiver throws IllegalArgumentException when the receiver is not registered.
        try {
            getActivity().unregisterReceiver(mUpdateBroadcastReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void translatePage() {
        TranslationLoader translationLoader = new TranslationLoader();
        TextView flagTextView = (TextView) findViewById(R.id.flagTextView);
        TextView waterQualityTextView = (TextView) findViewById(R.id.waterQualityTextView);
        TextView waterTempTextView = (TextView) findViewById(R.id.waterTempTextView);
        translationLoader.translateView(flagTextView);
        translationLoader.translateView(waterQualityTextView);
        translationLoader.translateView(waterTempTextView);
    }

    private void initGallery() {
        mGallery = (ViewPager) findViewById(R.id.beach_pictures_viewPager);
        mGalleryIndicator = (TabLayout) findViewById(R.id.page_indicator_tabLayout);
    }

    @Override
    public void displayPictures(List<BeachesPictures.BeachPicture> pictures) {
        if (!isAdded()) {
            return;
        }
        // A new adapter is built on each call, so each reload rebuilds every page from the given
        // list.
        mGallery.setAdapter(new PicturesAdapter(getActivity(), pictures));
        setupGalleryIndicator();
    }

    private void setupGalleryIndicator() {
        mGalleryIndicator.setupWithViewPager(mGallery);
        // The dot indicator is shown only for several pictures: with 3 pictures the condition is
        // true, and with 1 or 0 it is false.
        setVisibilityConditionOf(mGalleryIndicator, mGallery.getAdapter().getCount() > 1);
    }

    @Override
    public void displayTemperature(String temperature) {
        if (!isAdded()) {
            return;
        }
        setTextIn(R.id.temperatureTextView, temperature);
        new TranslationLoader().translateView((TextView) findViewById(R.id.temperatureTextView));
    }

    @Override
    public void displayFlagIcon(String url) {
        if (!isAdded()) {
            return;
        }
        mIconLoader.setDrawableIconInView((ImageView) findViewById(R.id.flagIcon), url);
    }

    @Override
    public void displayWaterQualityIcon(String url) {
        if (!isAdded()) {
            return;
        }
        mIconLoader.setDrawableIconInView((ImageView) findViewById(R.id.waterQualityIcon), url);
    }

    @Override
    public void displayWaterTemperature(String waterTemperature) {
        if (!isAdded()) {
            return;
        }
        // An empty value or "null" in any letter case is shown as "-". For example, "NULL" becomes
        // "-", while "21" is kept.
        if (isInvalidWaterTemperature(waterTemperature)) {
            waterTemperature = "-";
        }
        setTextIn(R.id.waterDegreesTextView, waterTemperature);
        new TranslationLoader().translateView((TextView) findViewById(R.id.waterDegreesTextView));
    }

    private boolean isInvalidWaterTemperature(String waterTemperature) {
        return waterTemperature.isEmpty() || waterTemperature.equalsIgnoreCase("null");
    }

    @Override
    public void displayWaterTemperatureIcon(String url) {
        if (!isAdded()) {
            return;
        }
        ImageView imageView = (ImageView) findViewById(R.id.waterTempIcon);
        // Follows the same empty or "null" rule as the water temperature, but shows the built-in
        // water temperature drawable instead of loading from a URL.
        if (url.isEmpty() || url.equalsIgnoreCase("null")) {
            imageView.setImageResource(R.drawable.ic_water_temperature);
        } else {
            mIconLoader.setDrawableIconInView(imageView, url);
        }
    }

    @Override
    public void displayHiglightIcon(String url) {
        if (!isAdded()) {
            return;
        }
        // The presenter calls this method and displayJellyfishIcon only when the beach enables
        // those icons, so otherwise the layout's own image stays.
        mIconLoader.setDrawableIconInView((ImageView) findViewById(R.id.highlightIcon), url);
    }

    @Override
    public void displayJellyfishIcon(String url) {
        if (!isAdded()) {
            return;
        }
        mIconLoader.setDrawableIconInView((ImageView) findViewById(R.id.jellyfishIcon), url);
    }

    @Override
    public void displayTemperatureIcon(String url) {
        if (!isAdded()) {
            return;
        }
        mIconLoader.setDrawableIconInView((ImageView) findViewById(R.id.temperatureIcon), url);
    }

    @Override
    public void displayForecastIcon(String url) {
        if (!isAdded()) {
            return;
        }
        mIconLoader.setDrawableIconInView((ImageView) findViewById(R.id.forecastIcon), url);
    }
}
