/*
 * Gets one beach's webcam URL from the shared BeachesWebcams store on a new background thread and
 * posts it to the view on the main looper. Fetches run on explicit getWebCam calls and on each
 * update notice from the store.
 */
package cat.gencat.mobi.platgescat.beaches.detail.location;

import android.os.Handler;
import android.os.Looper;

import cat.gencat.mobi.platgescat.beaches.BeachesContract;
import cat.gencat.mobi.platgescat.model.dao.classes.BeachesWebcams;

public class WebCamPresenter implements BeachesWebcams.BeachesWebcamsUpdateListener {
    private final BeachesContract.WebCamView mView;
    private final BeachesWebcams mWebCams;
    private final long mBeachId;
    public WebCamPresenter(BeachesContract.WebCamView view,long beachId){
        mView = view;
        mBeachId = beachId;
        mWebCams = BeachesWebcams.getInstance();
        // Registers with the shared BeachesWebcams so a webcams update triggers a reload.
        mWebCams.setListener(this);
    }

    public void getWebCam(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A new thread on every call, so overlapping calls may each post a result. The
                // last one posted is shown.
                sendToView(mWebCams.getBeachWebcam(mBeachId).url);
            }
        }).start();
    }

    private void sendToView(final String webCamUrl){
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                mView.displayWebCam(webCamUrl);
            }
        });
    }

    @Override
    public void onBeachesWebcamsUpdated(boolean result) {
        getWebCam();
    }
}
