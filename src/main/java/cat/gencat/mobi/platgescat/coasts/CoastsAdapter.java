/*
 * Binds each coast to a list row: the row background takes the colour the Coasts singleton returns
 * for the coast's id, and the row's title text view is filled through a TranslationLoader from the
 * coast's name.
 */
package cat.gencat.mobi.platgescat.coasts;

import android.view.View;
import android.widget.TextView;

import cat.gencat.mobi.platgescat.R;
import cat.gencat.mobi.platgescat.base.App;
import cat.gencat.mobi.platgescat.base.adapter.AppListAdapter;
import cat.gencat.mobi.platgescat.base.util.TranslationLoader;
import cat.gencat.mobi.platgescat.model.dao.classes.Coasts;

import java.util.List;

public class CoastsAdapter extends AppListAdapter<Coasts.Coast> {

    private final TranslationLoader mTranslationsLoader;

    public CoastsAdapter(List<Coasts.Coast> items) {
        super(App.getContext(), R.layout.item_coast, items);
        mTranslationsLoader = new TranslationLoader();
    }

    @Override
    protected void fillView(View view, int position) {
        Coasts.Coast coast = getItem(position);

        // The id is cast to int because the colour lookup takes an int.
        view.setBackgroundColor(Coasts.getInstance().getColor((int) coast.id));

        // One loader, created with the adapter, is reused for every row it fills.
        mTranslationsLoader.translateToView(coast.name, (TextView) view.findViewById(R.id.title_textView));

    }
}
