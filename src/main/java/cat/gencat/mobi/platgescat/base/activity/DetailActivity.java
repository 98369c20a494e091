package cat.gencat.mobi.platgescat.base.activity;

import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import cat.gencat.mobi.platgescat.R;

/**
 * A screen opened from another one, with an Up arrow that goes back.
 */
public abstract class DetailActivity extends ProcessingActivity {

    /**
     * Must follow setContentView, since it looks up the layout's toolbar.
     */
    protected void setToolbar() {
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        // As on the main screen, the title is hidden.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
