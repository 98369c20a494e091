package cat.gencat.mobi.platgescat.base;

import android.support.annotation.StringRes;

import java.util.List;

/**
 * Views shared by several screens.
 */
public interface BaseContract {

    /**
     * A list screen driven by its presenter.
     */
    interface ListView {

        void displayData(List data);

        void changeListFormat();

        void launchDetailActivity(Class clazz, long id);

        void launchDetailActivityWithSharedElement(Class clazz, long id);

        void showLoading();

        void hideLoading();

        void displayNoDataMessage(@StringRes int stringResource);
    }

    /**
     * A screen that checks the server for changed content when it starts.
     */
    interface ContentCheckView {
    }
}
