/*
 * Manages two overlay panels on the map screen, a five-column grid of layer choices and a row of
 * forecast buttons, and only one of them stays shown at a time. Each panel slides in or out, and
 * FabsHandler shows or hides the floating buttons to match. The flags mLayersSheetEnabled and
 * mForecastButtonsEnabled record which panel should be shown before any hide animation ends, and
 * the end callbacks read them to decide whether the top FABs come back. A forecast button click
 * becomes a day, a period and a zoom bucket, which go to the OnLayerButtonClickListener. init must
 * run after construction to attach the adapter and the click listeners, and every listener call is
 * skipped while no listener is set.
 */
package cat.gencat.mobi.platgescat.googlemaps;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import cat.gencat.mobi.platgescat.R;
import cat.gencat.mobi.platgescat.base.util.TranslationLoader;

import java.util.Calendar;

public class MapLayersButtons implements LayersAdapter.OnLayerSelectedListener, View.OnClickListener{

    private final TranslationLoader mTranslationLoader = new TranslationLoader();

    private final RecyclerView mLayersSheet;
    private final ViewGroup mForecastButtons;

    private boolean mLayersSheetEnabled;
    private boolean mForecastButtonsEnabled;
    private View mSelectedWeatherButton;
    /**
     * mForecastZoomLevel holds the zoom bucket last compared in forecastZoomChanged and starts at
     * 0.
     */
    private int mDay, mZoom, mForecastZoomLevel;
    private String mHour;
    private OnLayerButtonClickListener mCallback;

    private final FabsHandler mFabsHandler;

    public MapLayersButtons(final Activity activity, final View rootView){
        mLayersSheet = (RecyclerView) rootView.findViewById(R.id.top_sheet_recyclerView);
        mLayersSheet.setLayoutManager(new GridLayoutManager(activity, 5));

        mForecastButtons = (ViewGroup) rootView.findViewById(R.id.top_sheet_weatherButtons);
        mFabsHandler = FabsHandler.getInstance(activity);
        // No location is known yet, so the location FAB is hidden at once.
        setHasLocation(false);
    }

    public void init(){
        setUpLayerSheet();
        setUpWeatherButtons();

        mFabsHandler.showMapFabs();
    }

    private void setUpLayerSheet(){
        // The sheet's closed state is read from GONE visibility, so it must start GONE for the
        // first toggle to open it.
        mLayersSheet.setVisibility(View.GONE);
        mLayersSheet.setAdapter(new LayersAdapter(this));
    }

    private void setUpWeatherButtons(){
        mForecastButtons.setVisibility(View.GONE);
        TextView textView;
        // Only Button children are translated and get this class as click listener. Button is a
        // TextView subclass, so the cast holds.
        for (int i = 0, childCount = mForecastButtons.getChildCount(); i < childCount; i++){
            View v = mForecastButtons.getChildAt(i);
            if (v instanceof Button){
                textView = (TextView) v;
                mTranslationLoader.translateView(textView);
                v.setOnClickListener(this);
            }
        }
    }

    public void setListener(final OnLayerButtonClickListener listener){
        mCallback = listener;
    }

    /**
     * The float zoom is truncated, so 7.9 becomes 7 (bucket 0) and 8.0 becomes 8 (bucket 1). A
     * request is sent only while forecast buttons are enabled and the bucket has changed.
     */
    public void setZoom(final float zoom){
        mZoom = (int) zoom;
        if (mForecastButtonsEnabled && forecastZoomChanged())
            requestForecast();
    }

    public void setHasLocation(final boolean hasLocation){
        if (hasLocation)
            mFabsHandler.showLocationFab();
        else
            mFabsHandler.hideLocationFabNow();
    }

    /**
     * Compares, then stores the current bucket. A second call at the same zoom therefore returns
     * false, e.g. going from 7 to 9 gives true and then false.
     */
    private boolean forecastZoomChanged(){
        final boolean result = mForecastZoomLevel != forecastZoomLevel();
        mForecastZoomLevel = forecastZoomLevel();
        return result;
    }

    public void toggleLayersSheet(){
        if (layersSheetIsClosed())
            showLayersList();
        else
            hideLayersList();
    }

    /**
     * GONE is only set when the slide-out ends, so the sheet still counts as open while it is
     * animating out.
     */
    private boolean layersSheetIsClosed(){
        return mLayersSheet.getVisibility() == View.GONE;
    }

    public void hideMapFabs(){
        mFabsHandler.hideMapFabs();
    }

    private void showLayersList(){
        if (mForecastButtonsEnabled)
            hideForecastButtons();

        // Set before the FABs change so that the forecast panel's hide callback sees the sheet as
        // wanted and keeps the top FABs hidden.
        mLayersSheetEnabled = true;
        mFabsHandler.hideTopMapFabs();

        mLayersSheet.setVisibility(View.VISIBLE);
        mLayersSheet.startAnimation(AnimationUtils.loadAnimation(mLayersSheet.getContext(), R.anim.slide_in_top));
        mLayersSheet.getAnimation().setAnimationListener(null);
    }

    private void hideLayersList(){
        // Cleared at the start so that the end callback and the forecast panel's own callback can
        // tell the sheet is no longer wanted.
        mLayersSheetEnabled = false;
        mLayersSheet.startAnimation(AnimationUtils.loadAnimation(mLayersSheet.getContext(), R.anim.slide_out_top));
        mLayersSheet.getAnimation().setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(final Animation animation){}
            @Override
            public void onAnimationRepeat(final Animation animation){}

            @Override
            public void onAnimationEnd(final Animation animation){
                mLayersSheet.getAnimation().setAnimationListener(null);
                mLayersSheet.clearAnimation();
                mLayersSheet.setVisibility(View.GONE);

                // Top FABs return only if the forecast panel is not meant to be shown.
                if (!mForecastButtonsEnabled)
                    mFabsHandler.showTopMapFabs();
            }
        });
    }

//    *************************    FORECAST BUTTONS RELATED METHODS    ************************************************

    public void toggleForecastButtons(){
        if (forecastButtonsIsClosed())
            showForecastButtons();
        else
            hideForecastButtons();
    }

    private boolean forecastButtonsIsClosed(){
        return mForecastButtons.getVisibility() == View.GONE;
    }

    /**
     * Sets the flag, updates the labels for the time of day and starts the layers slide-out. The
     * slide-out runs even if the sheet is already hidden, and its callback leaves the top FABs
     * hidden because the flag is now true. After the slide-in ends, one button is clicked in code
     * so that a forecast is requested right away.
     */
    public void showForecastButtons(){
        mForecastButtonsEnabled = true;

        setButtonsTextRespectToHour();

        hideLayersList();

        mForecastButtons.setVisibility(View.VISIBLE);
        mForecastButtons.startAnimation(AnimationUtils.loadAnimation(mForecastButtons.getContext(), R.anim.slide_in_top));
        mForecastButtons.getAnimation().setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(final Animation animation){}
            @Override
            public void onAnimationRepeat(final Animation animation){}

            @Override
            public void onAnimationEnd(final Animation animation){
                mForecastButtons.getAnimation().setAnimationListener(null);
                mForecastButtons.clearAnimation();
                // Index 2 is clicked from 13:00 onward and index 0 before. Either click goes
                // through onClick and selectWeatherButton.
                mForecastButtons.getChildAt(isEvening() ? 2 : 0).callOnClick();
            }
        });
    }

    /**
     * Before 13:00 the two buttons get the "now" and "this evening" label keys; from 13:00 they
     * get "morning" and "now". Each key is then replaced through the translation loader.
     */
    private void setButtonsTextRespectToHour() {
        final TextView button1 = (TextView) mForecastButtons.findViewById(R.id.forecastButtonNow);
        final TextView button2 = (TextView) mForecastButtons.findViewById(R.id.forecastButtonEvening);

        if (isEvening()){
            button1.setText("_MAPAGENERAL_MATI_");
            button2.setText("_MAPAGENERAL_ARA_");
        } else {
            button1.setText("_MAPAGENERAL_ARA_");
            button2.setText("_MAPAGENERAL_AVUITARDA_");
        }

        mTranslationLoader.translateView(button1);
        mTranslationLoader.translateView(button2);

    }

    /**
     * Hours 13 to 23 in the device's current time zone count as evening.
     */
    private boolean isEvening(){
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY) >= 13;
    }

    public void hideForecastButtons(){
        mForecastButtonsEnabled = false;
        executeHideForecastButtons();
    }

    private void executeHideForecastButtons(){
        mForecastButtons.startAnimation(AnimationUtils.loadAnimation(mForecastButtons.getContext(), R.anim.slide_out_top));
        mForecastButtons.getAnimation().setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(final Animation animation){}
            @Override
            public void onAnimationRepeat(final Animation animation){}

            @Override
            public void onAnimationEnd(final Animation animation){
                mForecastButtons.getAnimation().setAnimationListener(null);
                mForecastButtons.clearAnimation();
                mForecastButtons.setVisibility(View.GONE);
                // Cleared so that the next opening treats any button as a change and sends a new
                // request.
                mSelectedWeatherButton = null;

                if (!mLayersSheetEnabled)
                    mFabsHandler.showTopMapFabs();

                if (mCallback != null)
                    mCallback.onWeatherButtonsClose();
            }
        });
    }

//    *************************    LISTENER METHODS    ************************************************

    @Override
    public void onLayerSelected(final int layerId){
        // Choosing the weather layer clears the selected button, so the next opening requests
        // again. Any other layer clears the forecast flag, which stops zoom-driven requests and
        // lets pending hide callbacks bring back the top FABs.
        if (layerId == R.id.layer_weather)
            mSelectedWeatherButton = null;
        else
            mForecastButtonsEnabled = false;

        if (mCallback != null)
            mCallback.onLayerSelected(layerId);
    }

    @Override
    public void onClick(final View v){
        selectWeatherButton(v);
    }

//    *************************    HELPER METHODS TO PROCESS SELECTED WEATHER BUTTON    ************************************************

    private void selectWeatherButton(final View v) {
        // Clicking the button that is already selected sends no request and only repaints it
        // white.
        if (weatherButtonChanged(v)){
            unselectLastWeatherButton();
            processButton(v);
        }

        mSelectedWeatherButton = v;
        // The chosen button is painted white, and the previous one was set back to alpha_dd in
        // unselectLastWeatherButton.
        setForecastButtonBackground(R.color.white);
    }

    /**
     * Maps each forecast button id to day 1 or 2 and a period string that goes to the listener
     * unchanged. An id not listed keeps the earlier mDay and mHour and still sends a request.
     */
    private void processButton(final View v) {
        switch (v.getId()){
            case R.id.forecastButtonNow: mDay = 1; mHour = "mañana"; break;
            case R.id.forecastButtonEvening: mDay = 1; mHour = "tarde"; break;
            case R.id.forecastButtonTomorrowMorning: mDay = 2; mHour = "mañana"; break;
            case R.id.forecastButtonTomorrowEvening: mDay = 2; mHour = "tarde"; break;
        }
        requestForecast();
    }

    private void unselectLastWeatherButton() {
        if (mSelectedWeatherButton != null)
            setForecastButtonBackground(R.color.alpha_dd);
    }

    private void setForecastButtonBackground(final int color){
        mSelectedWeatherButton.setBackgroundColor(ContextCompat.getColor(mForecastButtons.getContext(), color));
    }

    private boolean weatherButtonChanged(final View v) {
        // True when nothing is selected yet or when v is a different view object.
        return mSelectedWeatherButton == null || mSelectedWeatherButton != v;
    }

//    *************************    METHODS TO REQUEST WEATHER FORECAST TO LISTENER    ************************************************

    private void requestForecast(){
        // mHour is still null if no listed button has been processed.
        if (mCallback != null)
            mCallback.onWeatherButtonClick(mDay, mHour, forecastZoomLevel());
    }

    private int forecastZoomLevel(){
        // Zoom below 8 gives bucket 0, e.g. 7 → 0, and zoom 8 or more gives 1.
        return mZoom <  8 ? 0 : 1;
    }

//    *************************    INTERFACE TO TALK WITH LISTENER    ************************************************

    public interface OnLayerButtonClickListener{
        /**
         * day is 1 or 2, hour is the period string from processButton, and zoomLevel is 0 or 1.
         */
        void onWeatherButtonClick(final int day, final String hour, final int zoomLevel);
        /**
         * Called when the forecast panel's slide-out animation ends.
         */
        void onWeatherButtonsClose();
        void onLayerSelected(final int layerId);
    }
}
