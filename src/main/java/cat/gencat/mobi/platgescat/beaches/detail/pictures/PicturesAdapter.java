/*
 * Feeds a ViewPager with one page per beach picture, each page loading its image from the
 * picture's URL through the Volley ImageLoader obtained from RestFactory. Pages are inflated and
 * attached in instantiateItem and removed in destroyItem, and the inflated view itself is the key
 * for its page. Tapping a page sends the URL to an image-viewing activity. The list given to the
 * constructor is kept and later refilled in place by update.
 */
package cat.gencat.mobi.platgescat.beaches.detail.pictures;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cat.gencat.mobi.platgescat.R;
import cat.gencat.mobi.platgescat.model.dao.classes.BeachesPictures;
import cat.gencat.mobi.platgescat.model.rest.RestFactory;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import java.util.List;

public class PicturesAdapter extends PagerAdapter {
    /**
     * Backing list: getCount and every page position index into it, so update changes this same
     * instance instead of replacing it.
     */
    private List<BeachesPictures.BeachPicture> mPictures;
    private Activity mActivity;
    private ImageLoader mImageLoader;

    public PicturesAdapter(Activity activity, List<BeachesPictures.BeachPicture> pictures) {
        mPictures = pictures;
        mActivity = activity;
        mImageLoader = RestFactory.getInstance().getImageLoader();
    }

    @Override
    public int getCount() {
        return mPictures.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the inflated view as the key, so a page matches its key only by
        // identity.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.item_beach_gallery, container, false);
        NetworkImageView imageView = (NetworkImageView) view.findViewById(R.id.gallery_imageView);
        final String url = mPictures.get(position).url;
        imageView.setImageUrl(url, mImageLoader);
        imageView.setDefaultImageResId(R.drawable.image_place_holder);
        imageView.setErrorImageResId(R.drawable.image_place_holder);
        container.addView(view);
        setItemClickListener(view, url);
        return view;
    }

    private void setItemClickListener(View view, final String imageUrl) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A URL equal to the literal text "null" opens nothing; any other value goes to
                // the viewer.
                if (!imageUrl.equals("null")) {
                    launchImageVisor(imageUrl);
                }
            }
        });
    }

    private void launchImageVisor(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(url), "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        mActivity.startActivity(intent);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast relies on the root of item_beach_gallery being a LinearLayout, because
        // instantiateItem returned that root.
        container.removeView((LinearLayout) object);
    }

    public void update(List<BeachesPictures.BeachPicture> pictures) {
        mPictures.clear();
        mPictures.addAll(pictures);
        notifyDataSetChanged();
    }
}
