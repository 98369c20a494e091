package cat.gencat.mobi.platgescat.base.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import cat.gencat.mobi.platgescat.R;

/**
 * Base of the app's screens, which show their pages in R.id.main_container.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Like every other transaction here, it commits even after the state has been saved.
     */
    public void launchFragment(Fragment fragment) {
        initFragmentReplaceTransaction(fragment).commitAllowingStateLoss();
    }

    /**
     * Replaces the page in the container with a forward slide. The transaction goes on the back
     * stack, so Back returns to the page before.
     */
    protected FragmentTransaction initFragmentReplaceTransaction(Fragment fragment) {
        return getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left)
                .replace(R.id.main_container, fragment)
                .addToBackStack(null);
    }
}
