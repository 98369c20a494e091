/*
 * Orders the startup steps and holds the state they share: a queue of stored splash images, plus
 * the saved legal and help flags. init clears a map flag, reads the splash list and sends the
 * splash and icons requests. finishSplash runs after each step and takes the first pending one:
 * next splash, legal notice, help screen, then MainActivity.
 */
package cat.gencat.mobi.platgescat.splash;

import cat.gencat.mobi.platgescat.base.App;
import cat.gencat.mobi.platgescat.base.util.ImagesUtil;
import cat.gencat.mobi.platgescat.model.AppPreferences;
import cat.gencat.mobi.platgescat.model.dao.classes.Icons;
import cat.gencat.mobi.platgescat.model.dao.classes.Splashes;
import cat.gencat.mobi.platgescat.model.rest.RestFactory;
import cat.gencat.mobi.platgescat.model.rest.request.IconsRequest;
import cat.gencat.mobi.platgescat.model.rest.request.SplashRequest;

import java.util.List;

public class SplashPresenter implements Icons.IconsUpdateListener {
    private final SplashContract.View mView;
    private final RestFactory mRestFactory;
    private final AppPreferences mPreferences;
    /**
     * Read in requestData before the new requests are sent, so it holds splashes stored earlier;
     * finishSplash consumes one entry per call.
     */
    private List<Splashes.Splash> mSplashes;

    public SplashPresenter(SplashContract.View view){
        // Ensures the database is initialized
        App.getDb();
        mView = view;
        mRestFactory = RestFactory.getInstance();
        mPreferences = AppPreferences.getInstance();
        Icons.getInstance().setListener(this);
    }

    public void init(){
        resetState();
        requestData();
    }

    private void requestData(){
        mSplashes = Splashes.getInstance().getAll();

        if (!App.isNetworkAvailable())
            mView.displayNetworkUnavailableDialog();

        mRestFactory.request(new SplashRequest());
        mRestFactory.request(new IconsRequest());

        // On later runs the sequence starts here without waiting for icons; with legal accepted
        // and two stored splashes, the first splash shows at once.
        if (mPreferences.legalShowed() || mPreferences.helpShowed())
            finishSplash();
    }

    private void resetState() {
        mPreferences.setMapViewed(false);
    }

    public void finishSplash(){
        // Each branch hands control to the view, which calls back here when its step ends; this
        // order puts splashes before the legal notice, help and MainActivity.
        if(!mSplashes.isEmpty()){
            Splashes.Splash splash =  mSplashes.remove(0);
            mView.displaySecondSplash(ImagesUtil.loadDrawableFromStorage(splash.image), splash.delay);
            return;
        }
        if (!mPreferences.legalShowed()) {
            mView.displayLegalScreen();
            return;
        }
        if (!mPreferences.helpShowed()) {
            mView.displayHelpScreen();
            return;
        }
        mView.launchMainActivity();
    }

    public void closeHelpScreen(){
        mPreferences.setHelpShowed();
        finishSplash();
    }

    public void closeLegalScreen(){
        mPreferences.setLegalShowed();
        finishSplash();
    }

    @Override
    public void onIconsUpdated(boolean success) {
        // Starts the sequence of a first run whether or not the icon update succeeded. Later runs
        // started it in requestData, and advancing here would cut the shown splash short.
        if (!mPreferences.legalShowed() && !mPreferences.helpShowed())
            finishSplash();
    }
}
