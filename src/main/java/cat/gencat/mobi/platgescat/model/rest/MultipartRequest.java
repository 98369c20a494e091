package cat.gencat.mobi.platgescat.model.rest;

import com.android.volley.Request;
import com.android.volley.Response;

/**
 * Base of multipart uploads, which RestFactory queues like any request. Nothing sends one yet.
 */
public abstract class MultipartRequest<T> extends Request<T> {

    public MultipartRequest(int method, String url, Response.ErrorListener listener) {
        super(method, url, listener);
    }
}
