/*
 * Loads one beach's data for the pictures view from three shared singletons and delivers it to the
 * view. Each load runs on a new background thread and posts its result through a main-looper
 * Handler, so every call to the view runs on the main thread. When no pictures are cached yet, the
 * presenter registers itself as the picture store's listener and reloads once an update arrives
 * that is not cancelled.
 */
package cat.gencat.mobi.platgescat.beaches.detail.pictures;

import android.os.Handler;
import android.os.Looper;

import cat.gencat.mobi.platgescat.beaches.BeachesContract;
import cat.gencat.mobi.platgescat.model.dao.classes.Beaches;
import cat.gencat.mobi.platgescat.model.dao.classes.BeachesActualPrediction;
import cat.gencat.mobi.platgescat.model.dao.classes.BeachesPictures;

import java.util.List;

class PicturesPresenter implements BeachesPictures.BeachesPicturesUpdateListener {
    private final BeachesContract.PicturesView mView;
    private final long mBeachId;
    private final Beaches mBeaches;
    private final BeachesPictures mBeachesPictures;
    private final BeachesActualPrediction mBeachesActualPrediction;

    PicturesPresenter(BeachesContract.PicturesView beachView, long beachId) {
        mView = beachView;
        mBeachId = beachId;
        mBeaches = Beaches.getInstance();
        mBeachesPictures = BeachesPictures.getInstance();
        mBeachesActualPrediction = BeachesActualPrediction.getInstance();
    }

    /**
     * getState and getPrediction run in order on one thread, each posting its own runnable, so the
     * state icons are sent before the temperatures.
     */
    public void getData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                getState();
                getPrediction();
            }
        }).start();
    }

    public void getPictures() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<BeachesPictures.BeachPicture> pictures = mBeachesPictures.getBeachPictures(mBeachId);
                sendPicturesToView(pictures);
                // An empty list is still sent, which leaves the gallery with no pages. The
                // listener is set only in that case, and if a later refetch is still empty it
                // registers again and keeps waiting.
                if (pictures.size() == 0) {
                    mBeachesPictures.setListener(PicturesPresenter.this);
                }
            }
        }).start();
    }

    private void sendPicturesToView(final List<BeachesPictures.BeachPicture> pictures) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mView.displayPictures(pictures);
            }
        });
    }

    private void getState() {
        final Beaches.Beach beach = mBeaches.get(mBeachId);
        sendStateToView(beach);
    }

    private void sendStateToView(final Beaches.Beach beach) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mView.displayTemperatureIcon(beach.temperatureIcon);
                mView.displayForecastIcon(beach.forecastIcon);
                mView.displayFlagIcon(beach.flagIcon);
                mView.displayWaterQualityIcon(beach.waterQualityIcon);
                // The highlight and jellyfish icons are sent only when their flags are set; the
                // other four icons always are.
                if (beach.highlightIconEnabled) {
                    mView.displayHiglightIcon(beach.highlightIcon);
                }
                if (beach.jellyFishIconEnabled) {
                    mView.displayJellyfishIcon(beach.jellyFishIcon);
                }
            }
        });
    }

    public void getPrediction() {
        // Runs on the caller's thread, which is getData's background thread; only the delivery
        // moves to the main thread.
        final BeachesActualPrediction.BeachPrediction prediction = BeachesActualPrediction.getInstance().get(mBeachId);
        sendPredictionToView(prediction);
    }

    private void sendPredictionToView(final BeachesActualPrediction.BeachPrediction prediction) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mView.displayTemperature(prediction.temperature);
                mView.displayWaterTemperature(prediction.waterTemperature);
                mView.displayWaterTemperatureIcon(prediction.waterTemperatureIcon);
            }
        });
    }

    @Override
    public void onBeachesPicturesUpdated(boolean isCancelled) {
        if (!isCancelled) {
            // The listener is cleared before the refetch, and getPictures sets it again only if
            // the list is still empty. A cancelled update leaves the listener in place.
            mBeachesPictures.setListener(null);
            getPictures();
        }
    }
}
