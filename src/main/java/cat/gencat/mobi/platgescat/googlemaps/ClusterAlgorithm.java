/*
 * Groups beach items into map clusters. Below zoom 9 each coast becomes one cluster at a fixed
 * point for that coast. From zoom 9 up, items are merged with nearby items of the same coast
 * inside a square of a fixed number of screen pixels, so no cluster mixes coasts. Items are
 * wrapped in QuadItems holding their projected point and kept both in a list, which sets the
 * iteration order, and in a quadtree used for range searches. Both are changed and read only while
 * holding the quadtree's lock.
 */
package cat.gencat.mobi.platgescat.googlemaps;

import android.support.annotation.NonNull;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.algo.Algorithm;
import com.google.maps.android.clustering.algo.StaticCluster;
import com.google.maps.android.geometry.Bounds;
import com.google.maps.android.geometry.Point;
import com.google.maps.android.projection.SphericalMercatorProjection;
import com.google.maps.android.quadtree.PointQuadTree;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Clusters beaches by coast at low zoom and by distance within a coast otherwise
 */

public class ClusterAlgorithm<T extends ClusterItem> implements Algorithm<T> {

    /**
     * Indexed by group id, so every item's coast id must be 0 to 5; a larger value throws when
     * coast clusters are built.
     */
    private static final LatLng[] COAST_POSITIONS = new LatLng[6];

    static {
        COAST_POSITIONS[0] = new LatLng(42.2313005736846, 3.169621816299352);
        COAST_POSITIONS[1] = new LatLng(41.81560422526903, 3.066897045542557);
        COAST_POSITIONS[2] = new LatLng(41.4293411688546, 2.2713974594086785);
        COAST_POSITIONS[3] = new LatLng(41.09966452976419, 1.226748460084713);
        COAST_POSITIONS[4] = new LatLng(40.725793121504424, 0.6964513295480174);
        COAST_POSITIONS[5] = new LatLng(41.96579327712349, 1.6089904270008006);
    }

    /**
     * Width in screen pixels of the search square at any zoom; clusterByDistance converts it to
     * projected units.
     */
    public static final int MAX_DISTANCE_AT_ZOOM = 100;

    /**
     * Any modifications should be synchronized on mQuadTree.
     */
    private final Collection<QuadItem<T>> mItems = new ArrayList<QuadItem<T>>();
    /**
     * Any modifications should be synchronized on mQuadTree.
     */
    private final PointQuadTree<QuadItem<T>> mQuadTree = new PointQuadTree<QuadItem<T>>(0, 1, 0, 1);

    /**
     * Projects onto a world of width 1, matching the quadtree's bounds of 0 to 1 on both axes.
     */
    private static final SphericalMercatorProjection PROJECTION = new SphericalMercatorProjection(1);

    /**
     * Wraps one item and also serves as a cluster of size one, so an isolated item can be returned
     * as its own cluster.
     */
    private static class QuadItem<T extends ClusterItem> implements PointQuadTree.Item, Cluster<T> {
        private final T mClusterItem;
        private final LatLng mPosition;
        private final Point mPoint;
        private int mGroupId;
        private Set<T> singletonSet;

        private QuadItem(T item) {
            mClusterItem = item;
            mPosition = item.getPosition();
            mPoint = PROJECTION.toPoint(mPosition);
            singletonSet = Collections.singleton(mClusterItem);

            // Assumes every item is a BeachClusterItem; any other ClusterItem throws
            // ClassCastException here.
            BeachClusterItem beachClusterItem = (BeachClusterItem) mClusterItem;
            mGroupId = beachClusterItem.getClusterGroupId();
        }

        public int getGroupId () {
            return mGroupId;
        }

        @Override
        public Point getPoint() {
            return mPoint;
        }

        @Override
        public LatLng getPosition() {
            return mPosition;
        }

        @Override
        public Set<T> getItems() {
            return singletonSet;
        }

        /**
         * Equality follows the wrapped item, so removeItem can build a fresh wrapper and still
         * match the stored one in mItems.
         */
        @Override
        public int hashCode() {
            return mClusterItem.hashCode();
        }

        @Override
        public boolean equals(Object other) {
            if (!(other instanceof QuadItem)) {
                return false;
            }
            return ((QuadItem<T>) other).mClusterItem.equals(mClusterItem);
        }

        @Override
        public int getSize() {
            return 1;
        }
    }

    /**
     * The projection is computed before taking the lock; the list and the tree are updated
     * together under it.
     */
    @Override
    public void addItem(T item) {
        final QuadItem<T> quadItem = new QuadItem<T>(item);
        synchronized (mQuadTree) {
            mItems.add(quadItem);
            mQuadTree.add(quadItem);
        }
    }

    /**
     * Adds the items one at a time, taking the lock once per item.
     */
    @Override
    public void addItems(Collection<T> items) {
        for (T item : items) {
            addItem(item);
        }
    }

    @Override
    public void clearItems() {
        synchronized (mQuadTree) {
            mItems.clear();
            mQuadTree.clear();
        }
    }

    @Override
    public void removeItem(T item) {
        final QuadItem<T> quadItem = new QuadItem<T>(item);

        synchronized (mQuadTree) {
            mItems.remove(quadItem);
            mQuadTree.remove(quadItem);
        }
    }

    /**
     * The threshold tests the raw zoom, so 8.9 still groups by coast. Only the distance path
     * truncates; for example, 10.7 becomes 10.
     */
    @Override
    public Set<? extends Cluster<T>> getClusters(double zoom) {


        final int discreteZoom = (int) zoom;

        if (zoom < 9) {
            return clusterByCoast();
        }

        return clusterByDistance(discreteZoom);
    }

    /**
     * Puts every item into the cluster for its group id, creating that cluster at the coast's
     * fixed position on first use, and returns one cluster per coast present. An item equal to one
     * already seen is skipped.
     */
    @NonNull
    private Set<? extends Cluster<T>> clusterByCoast() {

        Set<QuadItem<T>> visitedCandidates = new HashSet<QuadItem<T>>();
        Set<Cluster<T>> results = new HashSet<Cluster<T>>();
        Map<Integer, Cluster<T>> coastClusters = new HashMap<>();


        synchronized (mQuadTree) {
            // Iterate over all currentPoints in the quadTree. Group items by coast
            for (QuadItem<T> currentPoint : mItems) {

                // Do not revisit nodes that have already been merged
                if (visitedCandidates.contains(currentPoint)) {
                    continue;
                }

                CoastCluster<T> cluster = (CoastCluster<T>) coastClusters.get(currentPoint.getGroupId());

                if (cluster == null) {
                    cluster = new CoastCluster<>(COAST_POSITIONS[currentPoint.getGroupId()]);
                }

                cluster.add(currentPoint.mClusterItem);
                coastClusters.put(currentPoint.getGroupId(), cluster);
                visitedCandidates.add(currentPoint);
            }

            for (Integer groupId : coastClusters.keySet()) {
                results.add(coastClusters.get(groupId));
            }

        }

        return results;
    }

    @NonNull
    private Set<? extends Cluster<T>> clusterByDistance(int zoom) {

        // At a given zoom the world is 256 * 2^zoom pixels wide, so this is MAX_DISTANCE_AT_ZOOM
        // pixels in projected units. At zoom 10 it is 100 / 1024 / 256, about 0.00038, and the
        // square extends half of that on each side of the point.
        double spanX = MAX_DISTANCE_AT_ZOOM / Math.pow(2, zoom) / 256;
        Set<QuadItem<T>> visitedCandidates = new HashSet<QuadItem<T>>();
        Set<Cluster<T>> results = new HashSet<Cluster<T>>();
        Map<QuadItem<T>, Double> distanceToCluster = new HashMap<QuadItem<T>, Double>();
        Map<QuadItem<T>, StaticCluster<T>> itemToCluster = new HashMap<QuadItem<T>, StaticCluster<T>>();

        synchronized (mQuadTree) {
            // Iterate over all currentPoints in the quadTree. Merge nearby items
            for (QuadItem<T> currentPoint : mItems) {

                // Do not revisit nodes that have already been merged
                if (visitedCandidates.contains(currentPoint)) {
                    continue;
                }

                Bounds searchBounds = createBoundsFromSpan(currentPoint.getPoint(), spanX);
                Collection<QuadItem<T>> clusterItems;
                // The search returns items of every coast in the square, including the current
                // point.
                clusterItems = mQuadTree.search(searchBounds);

                // The point stands alone when the search finds no other item of its coast.
                int sameCoastItems = 0;
                for (QuadItem<T> clusterItem : clusterItems) {
                    if (clusterItem.getGroupId() == currentPoint.getGroupId()) {
                        sameCoastItems++;
                    }
                }
                if (sameCoastItems == 1) {

                    // Only the current currentPoint is in this cluster. Add the currentPoint to
                    // the results.
                    results.add(currentPoint);
                    visitedCandidates.add(currentPoint);
                    distanceToCluster.put(currentPoint, 0d);
                    continue;
                }

                // The new cluster is placed at the seed item's position, not at the centre of its
                // members.
                StaticCluster<T> cluster = new StaticCluster<T>(currentPoint.mClusterItem.getPosition());
                results.add(cluster);

                for (QuadItem<T> clusterItem : clusterItems) {

                    if ((clusterItem.getGroupId() == currentPoint.getGroupId()) == false) {
                        continue;
                    }

                    // An item already taken stays put if its old seed was strictly nearer, and
                    // group 5 items never move once placed; otherwise the item leaves its old
                    // cluster for this one. For example, seed A takes B at squared distance 4, and
                    // a later seed C with B at distance 1 takes B from A unless B is in group 5.
                    Double existingDistance = distanceToCluster.get(clusterItem);
                    double distance = distanceSquared(clusterItem.getPoint(), currentPoint.getPoint());

                    if (existingDistance != null) {

                        // Item already belongs to another cluster. Check if it's closer to this cluster.
                        if (existingDistance < distance) {
                            continue;
                        }

                        if (clusterItem.getGroupId() == 5) {
                            continue;
                        }

                        // Move item to the closer cluster.
                        itemToCluster.get(clusterItem).remove(clusterItem.mClusterItem);
                    }

                    // The seed itself is recorded at distance 0, so a later seed can only take it
                    // from this cluster at distance 0 too.
                    distanceToCluster.put(clusterItem, distance);
                    cluster.add(clusterItem.mClusterItem);
                    itemToCluster.put(clusterItem, cluster);
                    // Only merged items are visited; those of other coasts are clustered with
                    // their own coast later.
                    visitedCandidates.add(clusterItem);
                }
            }
        }

        return results;
    }

    /**
     * Returns a fresh list copied under the lock, so callers can iterate it without holding the
     * lock.
     */
    @Override
    public Collection<T> getItems() {
        final List<T> items = new ArrayList<T>();
        synchronized (mQuadTree) {
            for (QuadItem<T> quadItem : mItems) {
                items.add(quadItem.mClusterItem);
            }
        }
        return items;
    }

    /**
     * Squared distance keeps the same ordering as real distance without needing a square root.
     */
    private double distanceSquared(Point a, Point b) {
        return (a.x - b.x) * (a.x - b.x) + (a.y - b.y) * (a.y - b.y);
    }

    /**
     * Builds an axis-aligned square with side span, centred on the point.
     */
    private Bounds createBoundsFromSpan(Point p, double span) {
        final double halfSpan = span / 2;
        return new Bounds(
                p.x - halfSpan, p.x + halfSpan,
                p.y - halfSpan, p.y + halfSpan);
    }
}
