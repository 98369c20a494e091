/*
 * Holds the search flow shared by both presenters. Subclasses build the request string from the
 * view, and the response callbacks forward either the result or an error to the view.
 */
package cat.gencat.mobi.platgescat.search;

import cat.gencat.mobi.platgescat.model.rest.RestFactory;
import cat.gencat.mobi.platgescat.model.rest.request.SearchRequest;
import cat.gencat.mobi.platgescat.model.rest.response.ResponseListener;

public abstract class SearchPresenter implements ResponseListener.Search {

    protected final SearchContract.View mView;

    public SearchPresenter(SearchContract.View view) {
        this.mView = view;
    }

    public void search() {
        // By default the built string is sent as a REST SearchRequest, and both subclasses
        // override this.
        RestFactory.getInstance().request(new SearchRequest(buildSearchParams(), this));
    }

    protected abstract String buildSearchParams();

    protected abstract String formatSearchParams();

    protected abstract String getRadioParams();

    protected abstract String getSearchText();

    protected int getRadio() {
        int radio = mView.getRadio();
        // A slider at 0 is searched as 1 km, so 0 becomes 1 and 7 stays 7.
        if( radio == 0 ) radio = 1;
        return radio;
    }

    public void onResposeError() {
        // Response errors and network errors both end in the same view error message.
        mView.displayError();
    }

    public void onNetworkError() {
        mView.displayError();
    }

    public void onSearchReceived(String result) {
        mView.displaySearchResult(result);
    }
}
