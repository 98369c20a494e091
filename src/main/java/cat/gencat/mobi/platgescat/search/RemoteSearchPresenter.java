/*
 * Builds the path and query of a REST search request from the form and sends it through
 * RestFactory. The string has the shape "/text?x=lng&y=lat&radio=km&key=v1|v2&…", with every space
 * turned into '+'. Answers arrive through the SearchPresenter callbacks.
 */
package cat.gencat.mobi.platgescat.search;

import cat.gencat.mobi.platgescat.model.rest.RestFactory;
import cat.gencat.mobi.platgescat.model.rest.request.SearchRequest;

import java.util.List;
import java.util.Map;

public class RemoteSearchPresenter extends SearchPresenter {

    public RemoteSearchPresenter(SearchContract.View view) {
        super(view);
    }

    @Override
    public void search() {
        RestFactory.getInstance().request(new SearchRequest(buildSearchParams(), this));
    }

    @Override
    protected String buildSearchParams() {
        StringBuilder builder = new StringBuilder();
        builder.append(getSearchText());
        builder.append("?");
        builder.append(getRadioParams());
        // Adds '&' only when radio params were written after the '?'. With no location, the
        // filters follow the '?' directly.
        builder.append((builder.indexOf("?") == builder.length() - 1) ? "" : "&");
        builder.append(formatSearchParams());
        return builder.toString().replace(" ", "+");
    }

    protected String getRadioParams() {
        String params = "";
        if (mView.hasRadioDataAvailable()) {
            params = "x=" + mView.getLongitude() +
                    "&y=" + mView.getLatitude() +
                    "&radio=" + getRadio();
        }
        return params;
    }

    protected String getSearchText() {
        String searchText = mView.getSearchText();
        if (!searchText.isEmpty()) {
            // Trimmed text becomes the first path segment, so " beach " gives "/beach". Inner
            // spaces later become '+'.
            searchText = "/" + searchText.trim();
        }
        return searchText;
    }

    @Override
    protected String formatSearchParams() {
        Map<Integer, List<String>> searchParams = mView.getSearchParams();
        StringBuilder formatedParams = new StringBuilder();
        for (Integer key : searchParams.keySet()) {
            List<String> sectionParams = searchParams.get(key);
            String sectionFormatedParams = "";
            for (String param : sectionParams) {
                // Tags have the shape key=value#…. When a key is already present in the section,
                // only its value is appended after '|', so type=1 and type=2 yield type=1|2. The
                // contains test matches the key anywhere in the text built so far.
                if (sectionFormatedParams.contains(param.substring(0, param.indexOf("=")))) {
                    sectionFormatedParams += "|" + param.substring(param.indexOf("=") + 1, param.indexOf("#"));
                } else {
                    if (!sectionFormatedParams.isEmpty()) {
                        sectionFormatedParams += "&";
                    }
                    sectionFormatedParams += param.substring(0, param.indexOf("#"));
                }
            }
            if (!sectionFormatedParams.isEmpty()) {
                if (formatedParams.length() > 0) {
                    formatedParams.append("&");
                }
                formatedParams.append(sectionFormatedParams);
            }
        }
        return formatedParams.toString();
    }
}
