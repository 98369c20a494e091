/*
 * Keeps one shared Volley RequestQueue and ImageLoader for the app and funnels requests into that
 * queue. Every request that reaches addToQueue has caching turned off, the queue's cache cleared
 * and a fixed retry policy set before it is queued. requestMainData queues the whole set of
 * startup downloads at once; their results are not gathered here.
 */
package cat.gencat.mobi.platgescat.model.rest;

import android.graphics.Bitmap;
import android.util.LruCache;

import cat.gencat.mobi.platgescat.base.App;
import cat.gencat.mobi.platgescat.model.rest.request.AvailableTranslationsRequest;
import cat.gencat.mobi.platgescat.model.rest.request.BeachesRequest;
import cat.gencat.mobi.platgescat.model.rest.request.CoastsRequest;
import cat.gencat.mobi.platgescat.model.rest.request.ForecastRequest;
import cat.gencat.mobi.platgescat.model.rest.request.FreeTextsRequest;
import cat.gencat.mobi.platgescat.model.rest.request.InfoTipsRequest;
import cat.gencat.mobi.platgescat.model.rest.request.MenuRequest;
import cat.gencat.mobi.platgescat.model.rest.request.MunicipalitiesRequest;
import cat.gencat.mobi.platgescat.model.rest.request.NotificationsRequest;
import cat.gencat.mobi.platgescat.model.rest.request.TranslationsRequest;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

public class RestFactory {
	private static final String TAG = RestFactory.class.getSimpleName();

	private static RestFactory ourInstance;

	/**
	 * Lazily creates the singleton; synchronized so two threads cannot create separate instances.
	 */
	public static synchronized RestFactory getInstance() {
		if (ourInstance == null)
			ourInstance = new RestFactory();
		return ourInstance;
	}

	private RestFactory() {
	}

	private RequestQueue mRequestQueue;
	/**
	 * Building the loader calls getRequestQueue, so the queue exists as soon as the singleton is
	 * constructed, which addToQueue relies on when it reads mRequestQueue directly. The cache
	 * holds at most 20 bitmaps, since LruCache counts each entry as 1 by default.
	 */
	private ImageLoader mImageLoader = new ImageLoader(getRequestQueue(), new ImageLoader.ImageCache() {
		private final LruCache<String, Bitmap> cache = new LruCache<>(20);

		@Override
		public Bitmap getBitmap(String url) {
			return cache.get(url);
		}

		@Override
		public void putBitmap(String url, Bitmap bitmap) {
			cache.put(url, bitmap);
		}
	});


	public RequestQueue getRequestQueue() {
		if (mRequestQueue == null) {
			mRequestQueue = Volley.newRequestQueue(App.getContext());
		}

		return mRequestQueue;
	}

	public <T> void addToRequestQueue(Request<T> req) {
		getRequestQueue().add(req);
	}

	public ImageLoader getImageLoader() {
		return mImageLoader;
	}

	public void request(Request request) {
		addToQueue(request);
	}

	/**
	 * Chosen at compile time for any argument whose static type is JsonArrayUrlEncodedRequest or a
	 * subclass, such as AvailableTranslationsRequest.
	 */
	public void request(JsonArrayUrlEncodedRequest request) {
		getRequestQueue().getCache().clear();
		request.setShouldCache(false);
		addToQueue(request);
	}

	/**
	 * Queues the ImageRequest built by request(), whose file name is derived from the image URL.
	 */
	public void request(ImagesRequest request) {
		addToQueue(request.request());
	}

	public void request(MultipartRequest request) {
		addToQueue(request);
	}

	/**
	 * Null is ignored. The policy gives a 60 s timeout and one retry; with multiplier 1 Volley
	 * doubles the timeout, so the retry waits up to 120 s.
	 */
	private void addToQueue(Request request) {
		if (request != null) {
			request.setShouldCache(false);
			mRequestQueue.getCache().clear();
			request.setRetryPolicy(new DefaultRetryPolicy(60 * 1000,
					1,
					1));
			addToRequestQueue(request);
		}
	}

	public interface OnResponseListener {
		void onResponse(boolean success);
	}

	private OnResponseListener mListener;

	/**
	 * Requests are queued in this order, but Volley may complete them in any order.
	 */
	public void requestMainData() {
		request(new AvailableTranslationsRequest());
		request(TranslationsRequest.locatedTraslationsRequest());
		request(TranslationsRequest.generalTraslationsRequest());
		request(new ForecastRequest());
		request(new MenuRequest());
		request(new NotificationsRequest());
		request(BeachesRequest.requestAll());
		request(new CoastsRequest());
		request(new MunicipalitiesRequest());
		request(new InfoTipsRequest());
		request(new FreeTextsRequest());
	}


}
