package cat.gencat.mobi.platgescat.info;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cat.gencat.mobi.platgescat.R;
import cat.gencat.mobi.platgescat.base.util.TranslationLoader;
import cat.gencat.mobi.platgescat.model.dao.classes.InfoTips;

import java.util.List;

/**
 * Adapter class to be used in expandable list view from {@link InfoFragment}.
 */
@SuppressWarnings("WeakerAccess")
public class InfoTipsAdapter extends BaseExpandableListAdapter {

    private final List<InfoTips.InfoTip> mData;
    private final TranslationLoader mTranslationLoader;

    /**
     * Creates a new {@link InfoTipsAdapter}.
     *
     * @param data List of data to be shown
     */
    public InfoTipsAdapter(List<InfoTips.InfoTip> data) {
        mData = data;
        mTranslationLoader = new TranslationLoader();
    }

    @Override
    public int getGroupCount() {
        return mData.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each tip has exactly one child, which holds its HTML content.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mData.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // The child is the same tip object as its group. Only the views differ.
        return mData.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return mData.get(groupPosition).id;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return mData.get(groupPosition).id;
    }

    @Override
    public boolean hasStableIds() {
        // Ids come from the tip, but they are reported as not stable. The list therefore does not
        // rely on them to keep groups expanded when the data changes.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Rows are recycled, so the chevron and title below are reset on every call, not only
            // after inflating.
            convertView = inflate(R.layout.item_expandable_list, parent);
        }

        setChevron(convertView, isExpanded);

        InfoTips.InfoTip group = mData.get(groupPosition);
        mTranslationLoader.translateToView(group.title, (TextView) convertView.findViewById(R.id.titleTextView));

        return convertView;
    }

    private View inflate(@LayoutRes int layout, ViewGroup parent) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot is false because the parent is an AdapterView, which adds rows itself. The
        // parent is still used for layout params.
        return inflater.inflate(layout, parent, false);
    }

    /**
     * Sets arrow according to expanded state
     *
     * @param view       View used as parent
     * @param isExpanded Boolean indicating if list item is opened or closed
     */
    private void setChevron(View view, boolean isExpanded) {

        @DrawableRes int resource = isExpanded ? R.drawable.ic_less : R.drawable.ic_more;
        ImageView imageView = (ImageView) view.findViewById(R.id.arrowImageView);
        imageView.setImageResource(resource);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflate(R.layout.item_content, parent);
        }

        InfoTips.InfoTip item = mData.get(groupPosition);
        WebView webView = (WebView) convertView.findViewById(R.id.contentWebView);
        // A fixed 12 sp default font is used regardless of the device's text size setting.
        webView.getSettings().setDefaultFontSize(12);

        // Images with class img-responsive are scaled down to the web view's width, keeping their
        // aspect ratio.
        String head = "<head><style>.img-responsive{display: block;max-width: 100%;height: auto;}</style></head>";
        String body = "<body>" + item.content + "</body>";
        // The content is inserted as HTML markup, as it is: unlike loadData, a hash or percent sign
        // in it is not read as URL encoding. The charset in the MIME type lets non-ASCII text
        // render correctly.
        webView.loadDataWithBaseURL(null, head + body, "text/html; charset=utf-8", "UTF-8", null);

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are not selectable, so tapping the expanded content does nothing.
        return false;
    }

}
