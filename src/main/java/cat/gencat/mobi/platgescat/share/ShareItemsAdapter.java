/*
 * Binds ShareItems.ShareItem entries to item_share rows and turns a tap on a row into a share
 * action. getView reuses or inflates a row, fills in its icon and title, and attaches a click
 * listener each time a row is bound. The listener translates the item's message and passes it to
 * SocialSharer, using the item's target app when one is set and email otherwise.
 */
package cat.gencat.mobi.platgescat.share;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cat.gencat.mobi.platgescat.R;
import cat.gencat.mobi.platgescat.model.ShareItems;
import cat.gencat.mobi.platgescat.model.dao.classes.Translations;

import java.util.List;

/**
 * Adapter with the different items to share the application
 */

public class ShareItemsAdapter extends ArrayAdapter{
    /**
     * The raw ArrayAdapter keeps the item list and the row layout id. Rows are inflated by getView
     * itself.
     */
    public ShareItemsAdapter(@NonNull Context context, List<ShareItems.ShareItem> items) {
        super(context, R.layout.item_share, items);
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        View view = convertView;

        // convertView is a recycled row when the list offers one. Inflating with attachToRoot
        // false leaves adding the row to the ListView.
        if(view == null){
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            view = inflater.inflate(R.layout.item_share, parent, false);
        }

        ShareItems.ShareItem item = (ShareItems.ShareItem) getItem(position);
        ((ImageView) view.findViewById(R.id.iconImageView))
                .setImageResource(item.getIcon());
        ((TextView) view.findViewById(R.id.titleTextView))
                .setText(item.getTitle());

        // Set again on every bind, so a recycled row's listener is replaced by one for the item
        // now at this position.
        setListener(view, item);

        return view;
    }

    private void setListener(View view, final ShareItems.ShareItem item){
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String shareApp = item.getShareApp();
                // The item's message is a string resource id. Its resolved text is used as the key
                // into Translations, and the result is the text that gets shared.
                String message = Translations.getInstance().get(getContext().getString(item.getMessage()));
                SocialSharer sharer = new SocialSharer(getContext());
                // For example, an item whose getShareApp returns null goes to shareWithEmail
                // instead of a specific app.
                if (shareApp!=null) sharer.shareWithApp(item.getShareApp(), message);
                else sharer.shareWithEmail(message);
            }
        });
    }

}
