/*
 * Keeps app-wide settings in one private SharedPreferences file behind a lazily created singleton,
 * and also holds one search Bundle in memory. Each getter reads its key with a default that
 * applies until the matching setter runs. On first launch, data loading and network read as on,
 * the language is the device's, the check date is today, and location matches the permission
 * state. Writes use commit, which waits for the disk write, except the registration id, which uses
 * apply. Both the location getter and the location setter consult the runtime permission, which
 * can open the system permission prompt.
 */
package cat.gencat.mobi.platgescat.model;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;

import cat.gencat.mobi.platgescat.base.App;
import cat.gencat.mobi.platgescat.base.util.DateUtil;
import cat.gencat.mobi.platgescat.main.MainActivity;

public class AppPreferences {

    private static AppPreferences sInstance;
    private static final String TAG = AppPreferences.class.getSimpleName();
    private static final String PREFERENCES_NAME = "cat.gencat.mobi.platgescat.prefs";
    private final SharedPreferences mPreferences;
    private static final String KEY_PREF_LANG = "prefLang";
    private static final String KEY_MUST_LOAD = "mustLoad";
    private static final String KEY_NETWORK_AVAILABLE = "networkAvailable";
    private static final String KEY_DEVICE_LOCATION_ENABLED = "locationEnabled";
    private static final String KEY_CHECK_DATE = "checkDate";
    public static final String KEY_HELP_SHOWED = "helpShowed";
    private static final String KEY_GCM_REG_ID = "gcmRegId";
    public static final String KEY_LEGAL_SHOWED = "legalShowed";
    public static final String MAP_VIEWED = "mapViewed";
    private Bundle mSearchState;

    /**
     * App.getContext() must already be set by the first getInstance call, because the file is
     * opened here.
     */
    private AppPreferences() {
        mPreferences = App.getContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static AppPreferences getInstance() {
        if (sInstance == null) {
            sInstance = new AppPreferences();
        }

        return sInstance;
    }

    public void putGcmRegistrationId(String registrationId) {
        // apply returns before the value reaches disk, but a read right after still sees the new
        // value in memory.
        mPreferences.edit().putString(KEY_GCM_REG_ID, registrationId).apply();
    }

    public String getGcmRegistrationId() {
        return mPreferences.getString(KEY_GCM_REG_ID, "");
    }

    public boolean mustLoadAllData() {
        return mPreferences.getBoolean(KEY_MUST_LOAD, true);
    }

    public void setMustLoadAllData(boolean load) {
        mPreferences.edit().putBoolean(KEY_MUST_LOAD, load).commit();
    }

    public boolean isNetworkAvailble() {
        return mPreferences.getBoolean(KEY_NETWORK_AVAILABLE, true);
    }

    public void setNetworkStatus(boolean status) {
        if (mPreferences != null) {
            mPreferences.edit().putBoolean(KEY_NETWORK_AVAILABLE, status).commit();
        }
    }

    public String getPrefLang() {
        return mPreferences.getString(KEY_PREF_LANG, App.getCurrentLocale().getLanguage());
    }

    public void setPrefLang(String lang) {
        mPreferences.edit().putString(KEY_PREF_LANG, lang).commit();
    }

    public String getLastCheckDate() {
        // With no stored date the current date is returned, as two-digit day/month/four-digit
        // year, so a fresh install reads as checked today.
        return mPreferences.getString(KEY_CHECK_DATE, DateUtil.getCurrentDateWithFormat("dd/MM/yyyy"));
    }

    public void updateCheckDate() {
        mPreferences.edit().putString(KEY_CHECK_DATE, DateUtil.getCurrentDateWithFormat("dd/MM/yyyy")).commit();
    }

    public boolean isDeviceLocationEnabled(Activity activity) {
        // The default argument is evaluated on every call, so the permission check, and possibly
        // the request, runs even when a value is already stored.
        return mPreferences.getBoolean(KEY_DEVICE_LOCATION_ENABLED, hasLocationPermission(activity));
    }

    public void setDeviceLocationEnabled(Activity activity, boolean enabled) {
        // True is stored only if the caller asks for it and the permission is held; e.g. enabled
        // true without the grant stores false.
        mPreferences.edit().putBoolean(KEY_DEVICE_LOCATION_ENABLED, enabled && hasLocationPermission(activity)).commit();
    }

    private boolean hasLocationPermission(Activity activity) {
        // Before API 23, location permissions are granted at install, so no runtime check is
        // needed and requestPermissions, an API 23 method, is never reached.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        int permissionCheck = ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            // Asks for both coarse and fine location. The answer arrives later in the activity's
            // onRequestPermissionsResult under MainActivity.REQUEST_PERMISSION_LOCATION, so false
            // is returned for now.
            activity.requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, MainActivity.REQUEST_PERMISSION_LOCATION);
            return false;
        }
        return true;
    }

    public void setHelpShowed() {
        mPreferences.edit().putBoolean(KEY_HELP_SHOWED, true).commit();
    }

    public boolean helpShowed() {
        return mPreferences.getBoolean(KEY_HELP_SHOWED, false);
    }

    public void setLegalShowed() {
        mPreferences.edit().putBoolean(KEY_LEGAL_SHOWED, true).commit();
    }

    public boolean legalShowed() {
        return mPreferences.getBoolean(KEY_LEGAL_SHOWED, false);
    }

    public Bundle getSearchState() {
        // Kept only in this object, not in the preferences file, so it is gone once the process
        // ends.
        return mSearchState;
    }

    public void setSearchState(Bundle state) {
        mSearchState = state;
    }

    public void setMapViewed(boolean enabled) {
        mPreferences.edit().putBoolean(MAP_VIEWED, enabled).commit();
    }

    public boolean mapViewed() {
        return mPreferences.getBoolean(MAP_VIEWED, false);
    }
}
