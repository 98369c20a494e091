/*
 * Keeps the ids of beaches marked as favorite and returns full beach records for them by joining
 * this table to the Beaches table and its translations. save adds one id and isFavorite checks for
 * it. The list methods differ only in the ORDER BY they pass to queryAll, and each joined row is
 * turned into a beach by Beaches.newBeach.
 */
package cat.gencat.mobi.platgescat.model.dao.classes;

import android.content.ContentValues;
import android.database.Cursor;
import android.location.Location;
import android.support.annotation.NonNull;

import cat.gencat.mobi.platgescat.googlemaps.BeachClusterItem;
import cat.gencat.mobi.platgescat.model.dao.DaoClass;

import com.google.maps.android.clustering.ClusterItem;

import java.util.ArrayList;
import java.util.List;

public class FavoriteBeaches extends DaoClass {

    private static FavoriteBeaches sFavoriteBeaches;
    private FavoriteBeachesUpdateListener mCallback;

    public interface FavoriteBeachesUpdateListener {
        void onFavoriteBeachesUpdated(boolean mustLoadData);
    }

    public static FavoriteBeaches getInstance() {
        if (sFavoriteBeaches == null) {
            sFavoriteBeaches = new FavoriteBeaches();
        }
        return sFavoriteBeaches;
    }

    private FavoriteBeaches() {
        // No extra columns are added, so rows carry only the id written by save.
        createTable("");
    }

    public void setListener(FavoriteBeachesUpdateListener listener) {
        mCallback = listener;
    }

    public void save(Beaches.Beach beach) {
        ContentValues values = new ContentValues();
        values.put("_id", beach.id);
        // Only the beach id is stored; every other field is read from the Beaches table when lists
        // are built.
        this.insert(values);

        notifyView();
    }

    @Override
    public void notifyChanges() {
        if (mCallback != null) {
            mCallback.onFavoriteBeachesUpdated(isEmpty());
        }
    }

    public Beaches.Beach get(long id) {
        // Looks the beach up in Beaches directly, so it returns a record whether or not that beach
        // is a favorite.
        return Beaches.getInstance().get(id);
    }

    public List<Beaches.Beach> getAll() {
        Beaches beaches = Beaches.getInstance();
        // "_lat DESC" lists favorites from the highest latitude down.
        return populateList(beaches, queryAll(beaches, "_lat DESC"));
    }

    @NonNull
    private List<Beaches.Beach> populateList(final Beaches beaches, final Cursor query) {
        List<Beaches.Beach> list = new ArrayList<>();

        while (query.moveToNext()) {
            list.add(beaches.newBeach(query));
        }

        query.close();
        return list;
    }

    public List<Beaches.Beach> getAllByDistance(@NonNull Location location) {
        Beaches beaches = Beaches.getInstance();
        return populateList(beaches, queryAll(beaches, distanceOrder(location)));
    }

    public List<Beaches.Beach> getAllAlphabetically() {
        Beaches beaches = Beaches.getInstance();
        return populateList(beaches, queryAll(beaches, localized(Beaches.getInstance().getTableName() + "._tag", "_translation")));
    }

    private String distanceOrder(Location location) {
        // Builds the squared planar distance in degrees: the latitude difference squared plus the
        // longitude difference squared. No square root is needed because only the order matters.
        // From (41.0, 2.0), a beach at (41.3, 2.4) scores 0.09 + 0.16 = 0.25, and with no DESC the
        // nearest beach comes first.
        return "((_lat - " + location.getLatitude() + ")*(_lat - " + location.getLatitude() + "))" +
                " + ((_lng - " + location.getLongitude() + ")*(_lng - " + location.getLongitude() + "))";
    }

    public List<ClusterItem> getAllClustered(Beaches.IconGetter iconGetter) {
        List<Beaches.Beach> list = getAllAlphabetically();
        List<ClusterItem> clusters = new ArrayList<>();

        for (Beaches.Beach beach : list) {
            clusters.add(new BeachClusterItem(beach, iconGetter));
        }

        return clusters;
    }

    private Cursor queryAll(final Beaches beaches, final String order) {
        // Selects every beach column plus the preferred-language translation as _translation, and
        // keeps only beaches whose id is in this table. Both joins are inner, so a beach with no
        // matching translation row is left out.
        return executeRawQuery("SELECT " + beaches.getTableName() + ".*, " + translationsTable() + "." + prefLang() + " AS _translation FROM " + getTableName() + " INNER JOIN " + beaches.getTableName() + " ON ( " + beaches.getTableName() + "._id = " + getTableName() + "._id )  INNER JOIN translations ON ( " + translationsTable() + "._tag = " + beaches.getTableName() + "._tag ) WHERE " + beaches.getTableName() + "._id IN (SELECT " + getTableName() + "._id FROM " + getTableName() + ") " + " ORDER BY " + order);
    }

    public boolean isFavorite(Beaches.Beach beach) {
        final Cursor favorite = queryElement(beach.id);

        // True when at least one favorite row has this id; the cursor is closed before returning.
        final boolean isFavorite = favorite.moveToFirst();
        favorite.close();

        return isFavorite;
    }
}
