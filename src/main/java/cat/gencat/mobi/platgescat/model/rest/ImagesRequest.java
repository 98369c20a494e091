/*
 * Downloads one image with Volley and writes the decoded Bitmap to internal storage under a file
 * name, logging any failure. The same object is both the success and the error listener for the
 * ImageRequest it builds.
 */
package cat.gencat.mobi.platgescat.model.rest;

import android.graphics.Bitmap;
import android.util.Log;

import cat.gencat.mobi.platgescat.base.util.ImagesUtil;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;

public class ImagesRequest implements Response.Listener<Bitmap>, Response.ErrorListener {
    private static final String TAG = ImagesRequest.class.getSimpleName();

    public ImagesRequest(String url) {
        // Spaces are percent-encoded, e.g. "a b.png" becomes "a%20b.png"; other characters are
        // left as given.
        mUrl = url.replace(" ", "%20");
    }

    protected String mUrl;
    protected String mFileName;

    @Override
    public void onErrorResponse(VolleyError error) {
        Log.e(TAG, "Error: " + error.toString());
    }

    public ImageRequest request() {
        return request(ImagesUtil.getFileNameFromUrl(mUrl));
    }

    /**
     * mFileName is set here and read in onResponse, so a second call before the first response
     * arrives changes where that image is saved. Zero width and height ask Volley for the
     * full-size image.
     */
    public ImageRequest request(String fileName) {
        mFileName = fileName;
        return new ImageRequest(mUrl, this, 0, 0, null, null, this);
    }

    @Override
    public void onResponse(Bitmap response) {
        ImagesUtil.saveToInternalStorage(response, mFileName);
    }
}
