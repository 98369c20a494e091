/*
 * Draws beach markers and clusters on the map. Each cluster icon is a white disc with a 2dp ring
 * in its coast's colour and the item count in the middle, and coast clusters also get the
 * translated coast name on a translucent box beside the disc. Single beaches use an icon loaded by
 * path and cached, or a default marker, while markers titled with the forecast table name are left
 * as given. After a beach marker is placed, an optional listener is told.
 */
package cat.gencat.mobi.platgescat.googlemaps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.support.annotation.NonNull;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.ViewGroup;

import cat.gencat.mobi.platgescat.R;
import cat.gencat.mobi.platgescat.base.App;
import cat.gencat.mobi.platgescat.base.util.ImagesUtil;
import cat.gencat.mobi.platgescat.model.dao.classes.Coasts;
import cat.gencat.mobi.platgescat.model.dao.classes.Translations;
import cat.gencat.mobi.platgescat.model.dao.classes.WeatherForecast;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.google.maps.android.ui.IconGenerator;
import com.google.maps.android.ui.SquareTextView;

import java.util.HashMap;
import java.util.Map;

public class BeachClusterRenderer extends DefaultClusterRenderer<ClusterItem> {

   /**
    * Callback notified after a cluster item marker has been rendered
    */
   public interface OnMarkerRenderListener {
      void onMarkerRendered(ClusterItem clusterItem, Marker marker);
   }

   /**
    * Draws the count text. Its content view is set once in the constructor, and its background is
    * replaced before every cluster icon.
    */
   private final IconGenerator mIconGenerator;
   private final ShapeDrawable mColoredCircleBackground;
   private final SparseArray<BitmapDescriptor> mClusterIcons = new SparseArray<>();
   private final float mDensity;
   private final ShapeDrawable mOutline;

   /**
    * Marker bitmaps keyed by icon path, kept for the renderer's lifetime.
    */
   private Map<String, Bitmap> mMarkerIcons = new HashMap<>();
   private OnMarkerRenderListener mCallback;


   // ----------------------------------------------------------
   // ---- Methods

   /**
    * Sets the callback notified when a cluster item marker is rendered
    *
    * @param listener
    */
   public void setOnMarkerRenderListener(OnMarkerRenderListener listener) {
      mCallback = listener;
   }

   public BeachClusterRenderer(Context context, GoogleMap map, ClusterManager<ClusterItem> clusterManager) {
      super(context, map, clusterManager);

      mIconGenerator = new IconGenerator(context);
      mColoredCircleBackground = new ShapeDrawable(new OvalShape());

      mColoredCircleBackground.getPaint().setColor(Color.WHITE);

      mDensity = context.getResources().getDisplayMetrics().density;

      // IconGenerator puts the text passed to makeIcon into the child whose id is amu_text, so
      // that id must stay. The view is 42dp square, for example 84 px at density 2.
      SquareTextView squareTextView = new SquareTextView(context);
      ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      squareTextView.setLayoutParams(layoutParams);
      squareTextView.setId(R.id.amu_text);
      int iconSize = (int) (42 * mDensity);
      squareTextView.setWidth(iconSize);
      squareTextView.setHeight(iconSize);
      squareTextView.setTextSize(6 * mDensity);
      squareTextView.setTypeface(squareTextView.getTypeface(), Typeface.BOLD);
      squareTextView.setAlpha(1);
      squareTextView.setGravity(Gravity.CENTER);
      squareTextView.setTextColor(Color.BLACK);


      mIconGenerator.setContentView(squareTextView);

      mOutline = new ShapeDrawable(new OvalShape());

   }

   @Override
   protected void onBeforeClusterRendered(Cluster<ClusterItem> cluster, MarkerOptions markerOptions) {
      // Coast clusters get the translated coast name drawn next to the icon.

      int bucket = getBucket(cluster);
      BitmapDescriptor descriptor;
      // Every item must be a BeachClusterItem. The first item stands for the whole cluster, which
      // holds because ClusterAlgorithm only groups beaches of one coast.
      BeachClusterItem firstItem = (BeachClusterItem) cluster.getItems().toArray()[0];

      mOutline.getPaint().setColor(Coasts.getInstance().getColor(firstItem.getClusterGroupId()));
      // Order matters: the ring colour is set first, then the background is rebuilt, then makeIcon
      // draws with it.
      setClusterBackground();
      Bitmap clusterBitmap = mIconGenerator.makeIcon(getClusterText(cluster.getSize()));

      // Only coast clusters from the low zoom grouping carry the name label; distance clusters
      // keep the bare disc.
      if (cluster instanceof CoastCluster) {
         clusterBitmap = setLabelToCluster(clusterBitmap, translateLabel(firstItem.beach.coast), firstItem.beach.coastId);
      }

      descriptor = BitmapDescriptorFactory.fromBitmap(clusterBitmap);

      mClusterIcons.put(bucket, descriptor);
      markerOptions.icon(descriptor);
   }

   private String translateLabel(String coast) {
      return Translations.getInstance().get(coast);
   }

   /**
    * Builds a new two-layer drawable each time: the coast colour oval below and the white oval
    * inset 2dp on every side, so only a 2dp ring of colour shows around the disc.
    */
   private void setClusterBackground() {

      Drawable[] layers = new Drawable[2];
      layers[0] = mOutline;
      layers[1] = mColoredCircleBackground;
      LayerDrawable layerDrawable = new LayerDrawable(layers);
      int twoDp = (int) (2 * mDensity);
      layerDrawable.setLayerInset(1, twoDp, twoDp, twoDp, twoDp);
      mIconGenerator.setBackground(layerDrawable);
   }

   /**
    * Returns a wider bitmap with the icon centred and the label to one side. At density 2, with a
    * 100 px icon and a 60 px label, the canvas is 100 + 120 + 48 = 268 px wide and the icon sits
    * at 134 - 50 = 84. For coast 3 or 4 the text starts at 134 + 50 + 8 = 192 and ends at 252,
    * with its box reaching 268.
    */
   public Bitmap setLabelToCluster(Bitmap bitmap, String label, long coastId) {

      Paint paint = createTextPaint();
      Paint rectPaint = createTextBackgroundPaint();
      Rect bounds = getLabelBounds(label, paint);
      Bitmap dest = createEmptyBitmap(bitmap, bounds);

      Canvas canvas = new Canvas(dest);
      Log.e("Label", "bitmap with: " + bitmap.getWidth());

      int startPosition = getLabelPositionForCoast(bitmap, coastId, canvas);
      // Places the baseline so the text's bounding height is centred vertically in the icon
      // height.
      int y = (dest.getHeight() + bounds.height()) / 2;

      // The box is drawn first, then the text, then the icon last so it covers any overlap. The
      // box extends 8dp past the text on each side.
      canvas.drawRect(startPosition - px(8), y + px(8), startPosition + bounds.width() + px(8), y - bounds.height() - px(8), rectPaint);
      canvas.drawText(label, startPosition, y, paint);
      canvas.drawBitmap(bitmap, canvas.getWidth() / 2 - bitmap.getWidth() / 2, 0, null);
      return dest;
   }

   /**
    * Coasts 3 and 4 get the label to the right of the icon; every other coast starts it 8dp from
    * the left edge.
    */
   private int getLabelPositionForCoast(Bitmap bitmap, long coastId, Canvas canvas) {

      int startPosition = px(8);

      if (coastId == 3 || coastId == 4) {
         int position = (canvas.getWidth() / 2) + (bitmap.getWidth() / 2);
         startPosition = position + 8;
      }

      return startPosition;
   }

   /**
    * Leaves room for the icon, twice the label width so the icon can stay centred with the label
    * on either side, and 24dp of padding. The height equals the icon's.
    */
   private Bitmap createEmptyBitmap(Bitmap bitmap, Rect bounds) {
      Bitmap.Config conf = Bitmap.Config.ARGB_8888;
      return Bitmap.createBitmap(bitmap.getWidth() + (bounds.width() * 2) + (px(24)), bitmap.getHeight(), conf);
   }

   @NonNull
   private Paint createTextPaint() {
      Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
      paint.setColor(Color.BLACK);
      paint.setTextSize(px(12));
      paint.setTextAlign(Paint.Align.LEFT);
      return paint;
   }

   @NonNull
   private Paint createTextBackgroundPaint() {
      Paint paint = new Paint();
      paint.setColor(Color.parseColor("#bbffffff"));
      paint.setStyle(Paint.Style.FILL);
      return paint;
   }

   @NonNull
   private Rect getLabelBounds(String label, Paint paint) {
      Rect bounds = new Rect();
      paint.getTextBounds(label, 0, label.length(), bounds);
      return bounds;
   }


   /**
    * Converts dp to pixels by truncating; for example, 8dp at density 1.5 gives 12.
    */
   private int px(int value) {
      return (int) (value * mDensity);
   }

   /**
    * Called in this class with the cluster size, which it returns as plain decimal text, for
    * example 7 gives 7 and 23 gives 23.
    */
   @Override
   protected String getClusterText(int bucket) {
      if (bucket < 10) {
         return String.valueOf(bucket);
      }

      return bucket + "";
   }

   /**
    * Forecast markers return before any icon is set. Beach markers get their cached or stored
    * icon, or ic_default_marker_off when that is null. They are anchored at their centre only when
    * the item has an icon getter.
    */
   @Override
   protected void onBeforeClusterItemRendered(ClusterItem item, MarkerOptions markerOptions) {

      if (isForecastMarker(markerOptions)) {
         return;
      }

      Bitmap bitmap = null;

      BeachClusterItem markerItem = (BeachClusterItem) item;
      bitmap = getMarkerIcon(markerItem);
      BitmapDescriptor descriptor = null;

      if (bitmap == null) {
         bitmap = BitmapFactory.decodeResource(App.getContext().getResources(), R.drawable.ic_default_marker_off);
         descriptor = BitmapDescriptorFactory.fromBitmap(bitmap);
      } else {
         descriptor = BitmapDescriptorFactory.fromBitmap(bitmap);
      }
      markerOptions.icon(descriptor);

      if (markerItem.mustCenterMarker()) {
         markerOptions.anchor(0.5f, 0.5f);
      }


   }

   private boolean isForecastMarker(MarkerOptions markerOptions) {
      return markerOptions.getTitle() != null && markerOptions.getTitle().equals(WeatherForecast.getInstance().getTableName());
   }


   /**
    * Looks the path up in the cache and loads from storage on a miss. A null load is stored too,
    * so the next call for the same path tries storage again.
    */
   private Bitmap getMarkerIcon (BeachClusterItem markerItem) {

      String markerAssetUrl = markerItem.getMarkerIcon();
      Bitmap bitmap = mMarkerIcons.get(markerAssetUrl);

      if (bitmap == null) {
         bitmap = ImagesUtil.getMarkerIconFromStorage(markerAssetUrl);
         mMarkerIcons.put(markerAssetUrl, bitmap);
      }

      return mMarkerIcons.get(markerAssetUrl);
   }

   /**
    * Calls the base behaviour first, so the listener receives the marker after it has been placed.
    */
   @Override
   protected void onClusterItemRendered(ClusterItem clusterItem, Marker marker) {
      super.onClusterItemRendered(clusterItem, marker);

      if(mCallback != null) {
         mCallback.onMarkerRendered(clusterItem, marker);
      }

   }


}
