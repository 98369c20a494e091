/*
 * Builds an SQL-style filter over local beach columns from the search form and runs it through
 * Beaches.search, with this presenter passed as the listener. buildSearchParams joins up to three
 * parts with AND. The first is a LIKE match on the normalised text. The second is a
 * squared-distance test around the device position. The third is the checked options, grouped by
 * section. Each part reads the view when it is called, so the expression matches the form at the
 * moment search is pressed.
 */
package cat.gencat.mobi.platgescat.search;

import android.support.annotation.NonNull;

import cat.gencat.mobi.platgescat.model.dao.DbUtil;
import cat.gencat.mobi.platgescat.model.dao.classes.Beaches;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.maps.android.SphericalUtil;

import java.util.List;
import java.util.Map;

/**
 * Query builder for offline search: produces a filter expression with LIKE, OR and AND clauses that
 * is passed to Beaches.search instead of a REST request.
 */
public class LocalSearchPresenter extends SearchPresenter {

    private final static String TAG = "LocalSearchPresenter";

    public LocalSearchPresenter(SearchContract.View view) {
        super(view);
    }

    @Override
    public void search() {
        // Replaces the REST call of the base class, so no network request is made for an offline
        // search.
        Beaches.getInstance().search(buildSearchParams(), this);
    }

    @Override
    protected String buildSearchParams() {
        StringBuilder builder = new StringBuilder();
        builder.append(getSearchText());
        // The separator is decided by the builder's length at call time, so " AND " is only added
        // after something has already been written, and only before a part that has text.
        builder.append(appendAndIfNeeded(builder, getRadioParams()));
        builder.append(appendAndIfNeeded(builder, formatSearchParams()));
        return builder.toString();
    }

    @NonNull
    private String appendAndIfNeeded(StringBuilder stringBuilder, String part) {
        String and = "";
        if (stringBuilder.length() > 0 && !part.isEmpty()) {
            and = " AND ";
        }
        return and + part;
    }

    protected String getSearchText() {
        String searchText = mView.getSearchText();
        if (!searchText.isEmpty()) {
            // Double quotes are escaped so the text cannot close the LIKE literal
            searchText = DbUtil.columnForSearch("_synonym") + " LIKE \"%" + DbUtil.normalizeStringForSearch(searchText).replace("\"", "\"\"") + "%\"";
        }
        return searchText;
    }

    protected String getRadioParams() {
        String params = "";
        if (mView.hasRadioDataAvailable()) {
            // Kilometres to degrees
            double radioDegrees = getRadio() * 0.0089932550587059709;
            // Compares the squared differences in latitude and longitude degrees with the squared
            // radius, so no square root is needed. Both axes use the same degree scale.
            params = "((( _lat - " + mView.getLatitude() + ")*( _lat - " + mView.getLatitude() + ")) + "
                    + "(( _lng - " + mView.getLongitude() + ")*( _lng - " + mView.getLongitude() + ")) < " + radioDegrees * radioDegrees + ")";
        }
        return params;
    }

    /**
     * Offsets latLng by distance×√2 on the 225° and 45° bearings, which gives a square of about
     * 2×distance per side. SphericalUtil works in metres, so 1000 puts the corners roughly 1000 m
     * south and west, and 1000 m north and east.
     */
    public LatLngBounds getDistaceBounds(LatLng latLng, double distance) {

        double dist = distance * Math.sqrt(2);
        LatLng southWest = SphericalUtil.computeOffset(latLng, dist, 225);
        LatLng northEast = SphericalUtil.computeOffset(latLng, dist, 45);
        return new LatLngBounds(southWest, northEast);
    }

    @Override
    protected String formatSearchParams() {
        Map<Integer, List<String>> searchParams = mView.getSearchParams();
        StringBuilder formatedParams = new StringBuilder();
        // Only the text after '#' in each tag is used as the clause. Within a section, a clause
        // whose text between '#' and the first single quote already appears is joined with OR, and
        // any other clause is joined with AND. For A='1' and A='2' the section becomes (A='1' OR
        // A='2'). Each tag needs a single quote after its '#', or substring throws.
        for (Integer key : searchParams.keySet()) {
            List<String> sectionParams = searchParams.get(key);
            String sectionFormatedParams = "";
            for (String param : sectionParams) {
                if (sectionFormatedParams.contains(param.substring(param.indexOf("#") + 1, param.indexOf("'")))) {
                    sectionFormatedParams += " OR " + param.substring(param.indexOf("#") + 1);
                } else {
                    if (!sectionFormatedParams.isEmpty()) {
                        sectionFormatedParams += " AND ";
                    }
                    sectionFormatedParams += param.substring(param.indexOf("#") + 1);
                }
            }
            if (!sectionFormatedParams.isEmpty()) {
                if (formatedParams.length() > 0) {
                    formatedParams.append(" AND ");
                }
                // The parentheses keep the AND between sections outside each OR group.
                if (sectionFormatedParams.contains("OR")) {
                    sectionFormatedParams = "(" + sectionFormatedParams + ")";
                }
                formatedParams.append(sectionFormatedParams);
            }
        }
        return formatedParams.toString();
    }
}
