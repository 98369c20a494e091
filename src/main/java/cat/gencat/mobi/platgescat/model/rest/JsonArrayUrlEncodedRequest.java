package cat.gencat.mobi.platgescat.model.rest;

import cat.gencat.mobi.platgescat.model.rest.response.ResponseHandler;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * A request whose reply is a JSON array, handed to mResponseHandler. The URL is sent exactly as
 * given, with no encoding. Params, if any, go in an url-encoded form body.
 */
public class JsonArrayUrlEncodedRequest extends Request<JSONArray> {

    private static final String PROTOCOL_CHARSET = "utf-8";

    protected ResponseHandler mResponseHandler;
    private final Map<String, String> mParams;
    private final Map<String, String> mHeaders;
    private final Response.Listener<JSONArray> mListener;

    /**
     * params, headers and listener may be null: no body, no extra headers, only the handler.
     */
    public JsonArrayUrlEncodedRequest(int method, String url, Map<String, String> params,
                                      Map<String, String> headers, Response.Listener<JSONArray> listener) {
        super(method, url, null);
        mParams = params;
        mHeaders = headers;
        mListener = listener;
    }

    @Override
    protected Map<String, String> getParams() {
        return mParams;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return mHeaders != null ? mHeaders : super.getHeaders();
    }

    /**
     * Anything but a top-level JSON array is a ParseError.
     */
    @Override
    protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {
        try {
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, PROTOCOL_CHARSET));
            return Response.success(new JSONArray(json), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException | JSONException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(JSONArray response) {
        if (mListener != null) {
            mListener.onResponse(response);
        }
        if (mResponseHandler != null) {
            mResponseHandler.processResponse(response);
        }
    }

    /**
     * No connection, a network failure or a timeout is a network error; any other failure, such
     * as a server error or a reply that is not a JSON array, is a response error.
     */
    @Override
    public void deliverError(VolleyError error) {
        if (mResponseHandler == null) {
            return;
        }
        if (error instanceof NetworkError || error instanceof TimeoutError) {
            mResponseHandler.returnNetworkError();
        } else {
            mResponseHandler.returnError();
        }
    }
}
