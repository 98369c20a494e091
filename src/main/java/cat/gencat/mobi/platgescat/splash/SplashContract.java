package cat.gencat.mobi.platgescat.splash;

import android.graphics.drawable.BitmapDrawable;

/**
 * Calls the presenter makes on the splash screen. delayMillis is a delay in milliseconds.
 */
public interface SplashContract {
    interface View {
        void displaySecondSplash(BitmapDrawable image,long delayMillis);
        void launchMainActivity();
        void displayNetworkUnavailableDialog();
        void displayHelpScreen();
        void displayLegalScreen();
    }
}
