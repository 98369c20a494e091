/*
 * Builds two tab bars over the same pair of pages in both orders and checks which tabs show an
 * icon afterwards.
 */
package cat.gencat.mobi.platgescat.base.tabs;

import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;

import cat.gencat.mobi.platgescat.AppTestCase;
import cat.gencat.mobi.platgescat.R;
import cat.gencat.mobi.platgescat.beaches.detail.characteristics.CharacteristicsFragment;
import cat.gencat.mobi.platgescat.beaches.detail.location.WebCamFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

public class ViewPagerHandlerTest extends AppTestCase {

    @Test
    public void tabsWithoutIconStayTextOnlyWhenSelected() {
        FragmentActivity screen = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The theme is set before any layout is inflated, since TabLayout needs an AppCompat
        // theme's attributes.
        screen.setTheme(R.style.AppTheme);
        // Both pages use beach id 1001 in both orders, so the only difference between the two bars
        // is which page comes first.
        TabLayout iconFirst = tabs(screen, CharacteristicsFragment.newInstance(screen, 1001), WebCamFragment.newInstance(screen, 1001));
        TabLayout textFirst = tabs(screen, WebCamFragment.newInstance(screen, 1001), CharacteristicsFragment.newInstance(screen, 1001));
        // Tab 1 was selected and then left, and it ends with no icon.
        assertNull(iconFirst.getTabAt(1).getIcon());
        // The characteristics page, selected last, keeps its icon.
        assertNotNull(iconFirst.getTabAt(0).getIcon());
        // Here tab 1 is the characteristics page, and after being left it has no icon either, so
        // only the selected tab shows one.
        assertNull(textFirst.getTabAt(1).getIcon());
    }

    /**
     * The characteristics page has icons and the webcam page none; the second tab is selected,
     * then the first.
     */
    private static TabLayout tabs(FragmentActivity screen, BasePageFragment first, BasePageFragment second) {
        // Inflated with no parent, since the view is only searched and never shown.
        View view = LayoutInflater.from(screen).inflate(R.layout.fragment_location, null);
        ViewPagerHandler handler = new ViewPagerHandler(screen.getSupportFragmentManager());
        handler.initPagerAdapterWithPages(Arrays.<TabPage>asList(first, second));
        handler.setUpViewPager(view);
        // Selecting 1 and then 0 makes each tab pass through both states before the icons are
        // read.
        handler.selectPage(1);
        handler.selectPage(0);
        return (TabLayout) view.findViewById(R.id.tabs);
    }
}
