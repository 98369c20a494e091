/*
 * Shows the latest webcam image for one beach. onCreate builds a WebCamPresenter with the beach
 * id, and onCreateView asks it for the webcam. The presenter fetches the URL on a background
 * thread and calls displayWebCam on the main looper, where a Volley NetworkImageView loads the
 * image. A fetch also runs on each beaches-update broadcast received while resumed, and on each
 * webcams update the presenter hears about.
 */
package cat.gencat.mobi.platgescat.beaches.detail.location;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cat.gencat.mobi.platgescat.R;
import cat.gencat.mobi.platgescat.base.intentfilters.UpdateBeachesIntentFilter;
import cat.gencat.mobi.platgescat.beaches.BeachesContract;
import cat.gencat.mobi.platgescat.beaches.detail.BeachDetailActivity;
import cat.gencat.mobi.platgescat.beaches.detail.BeachFragment;
import cat.gencat.mobi.platgescat.model.rest.RestFactory;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

public class WebCamFragment extends BeachFragment implements BeachesContract.WebCamView {
    private WebCamPresenter mPresenter;
    public static WebCamFragment newInstance(Context context,
                                             long beachId){
        Bundle args = new Bundle();
        args.putString(KEY_TAB_TITLE,context.getString(R.string.webcam));
        args.putLong(BeachDetailActivity.BEACH_ID,beachId);
        WebCamFragment fragment = new WebCamFragment();
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * Created with the fragment itself, before onCreate, hence the null check on the presenter.
     */
    private BroadcastReceiver mUpdateBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(mPresenter != null){
                mPresenter.getWebCam();
            }
        }
    };
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = new WebCamPresenter(this,getArguments().getLong(BeachDetailActivity.BEACH_ID));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        setContentView(R.layout.fragment_webcam);
        super.onCreateView(inflater, container, savedInstanceState);
        // Runs after super.onCreateView, so mRootView exists by the time displayWebCam looks up
        // the image view.
        mPresenter.getWebCam();
        return mRootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().registerReceiver(mUpdateBroadcastReceiver,new UpdateBeachesIntentFilter());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering a receiver that is not registered throws, so the catch keeps a failed
        // unregister from breaking the pause.
        try{
            getActivity().unregisterReceiver(mUpdateBroadcastReceiver);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void displayWebCam(String webCamUrl) {
        // Uses the shared Volley ImageLoader, so the download and caching of the image happen
        // inside Volley.
        ImageLoader imageLoader = RestFactory.getInstance().getImageLoader();
        NetworkImageView img = (NetworkImageView) mRootView.findViewById(R.id.webcamImageView);
        img.setImageUrl(webCamUrl,imageLoader);
    }
}
