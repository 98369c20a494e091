/*
 * Binds each Municipality in a list to a row layout, showing its name through a TranslationLoader.
 */
package cat.gencat.mobi.platgescat.municipalities;

import android.view.View;
import android.widget.TextView;

import cat.gencat.mobi.platgescat.R;
import cat.gencat.mobi.platgescat.base.App;
import cat.gencat.mobi.platgescat.base.adapter.AppListAdapter;
import cat.gencat.mobi.platgescat.base.util.TranslationLoader;
import cat.gencat.mobi.platgescat.model.dao.classes.Municipalities;

import java.util.List;

public class MunicipalitiesAdapter extends AppListAdapter<Municipalities.Municipality> {

    /**
     * One loader serves every row this adapter fills.
     */
    private final TranslationLoader mTranslationLoader = new TranslationLoader();

    public MunicipalitiesAdapter(List<Municipalities.Municipality> data) {
        // The application context from App is used rather than an activity.
        super(App.getContext(), R.layout.item_municipality, data);
    }

    @Override
    protected void fillView(View view, int position) {
        Municipalities.Municipality municipality = getItem(position);
        // The name goes through the loader instead of straight into the TextView, so the row shows
        // its translated form.
        mTranslationLoader.translateToView(municipality.name, (TextView) view.findViewById(R.id.name_textView));
    }
}
