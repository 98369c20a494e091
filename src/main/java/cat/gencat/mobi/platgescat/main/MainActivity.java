/*
 * Hosts the navigation drawer and the main fragment container of the app, and shows the map first.
 * A MainPresenter, created on the first resume, supplies the drawer items, the favourites count
 * and notifications through the MainContract.View methods. Drawer items are identified either by
 * the numeric ids in NAV_* or by R.integer resource ids. A selection launches a fragment through
 * launchFragment, inherited from ContentCheckActivity, and hides the map buttons through
 * FabsHandler when the target is not the map. When coarse location is granted for
 * REQUEST_PERMISSION_LOCATION, the device-location opt-in is saved and a showing map is
 * relaunched.
 */
package cat.gencat.mobi.platgescat.main;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import cat.gencat.mobi.platgescat.R;
import cat.gencat.mobi.platgescat.about.AboutFragment;
import cat.gencat.mobi.platgescat.base.App;
import cat.gencat.mobi.platgescat.base.activity.ContentCheckActivity;
import cat.gencat.mobi.platgescat.base.util.ImagesUtil;
import cat.gencat.mobi.platgescat.beaches.FavoriteBeachesFragment;
import cat.gencat.mobi.platgescat.coasts.CoastsFragment;
import cat.gencat.mobi.platgescat.contest.ContestFragment;
import cat.gencat.mobi.platgescat.genericmenuaction.GenericFragment;
import cat.gencat.mobi.platgescat.googlemaps.FabsHandler;
import cat.gencat.mobi.platgescat.help.HelpFragment;
import cat.gencat.mobi.platgescat.info.InfoFragment;
import cat.gencat.mobi.platgescat.mainmap.MainMapFragment;
import cat.gencat.mobi.platgescat.mainmap.MainMapPresenterFactory;
import cat.gencat.mobi.platgescat.model.AppPreferences;
import cat.gencat.mobi.platgescat.model.dao.classes.Menu;
import cat.gencat.mobi.platgescat.model.dao.classes.Translations;
import cat.gencat.mobi.platgescat.municipalities.MunicipalitiesFragment;
import cat.gencat.mobi.platgescat.notices.NoticesFragment;
import cat.gencat.mobi.platgescat.settings.SettingsFragment;

import java.util.List;

public class MainActivity extends ContentCheckActivity implements MainContract.View, NavigationView.OnNavigationItemSelectedListener {

    /**
     * Only permission results with this request code save the location opt-in or relaunch the map.
     */
    public static final int REQUEST_PERMISSION_LOCATION = 100;
    /**
     * The NAV_* values are compared with the ids of the menu items handed to displayLeftMenu.
     * NAV_HELP and NAV_ACERCA are added here rather than taken from that list.
     */
    private static final int NAV_MAP = 1;
    private static final int NAV_COAST = 2;
    private static final int NAV_MUNICIPALITIES = 3;
    private static final int NAV_NOTICES = 4;
    private static final int NAV_FAVORITE_BEACHES = 5;
    private static final int NAV_INFO = 6;
    private static final int NAV_SETTINGS = 7;
    private static final int NAV_ABOUT = 8;
    private static final int NAV_SHARE = 9;
    private static final int NAV_CONTEST = 10;
    private static final int NAV_HELP = 11;
    private static final int NAV_ACERCA = 12;


    private NavigationView mNavigationView;
    private MainPresenter mPresenter;
    private FabsHandler mFabsHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The toolbar is set up first because the drawer toggle is attached to it.
        setUpDrawer(setUpActionBar());
        // Kept for hiding the map buttons when another screen is chosen, and for showing the
        // location button after the permission is granted.
        mFabsHandler = FabsHandler.getInstance(this);
        // onResume calls this too. The check inside it keeps the map from being added twice.
        loadFirstScreen();
    }

    private Toolbar setUpActionBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Hides the default title of the action bar that was just installed from the toolbar.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        return toolbar;
    }

    private void setUpDrawer(Toolbar toolbar) {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                // The toggle icon follows the slide in the parent call.
                super.onDrawerSlide(drawerView, slideOffset);
                hideKeyboard();
            }
        };
        // The toggle becomes the drawer listener, so it gets the slide events that also hide the
        // keyboard. syncState matches the icon to the drawer's current open or closed state.
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        mNavigationView = (NavigationView) findViewById(R.id.nav_view);
        // A null tint keeps each menu icon in its own colours.
        mNavigationView.setItemIconTintList(null);
        mNavigationView.setNavigationItemSelectedListener(this);
    }

    private void hideKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // If nothing has focus, getCurrentFocus returns null and the exception is swallowed,
            // so the call simply does nothing.
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }catch(Exception ex){
            // Ignored
        }
    }

    @Override
    protected void onResume() {
        // The presenter, and with it the notification check, is created only once per activity
        // instance, while the menu is rebuilt on every resume.
        if (mPresenter == null) {
            mPresenter = new MainPresenter(this);
            mPresenter.checkNotifications();
        }
        mPresenter.requestMenu();
        // Runs on every resume, but adds the map only when the container is still empty.
        loadFirstScreen();
        super.onResume();
    }

    public void changeLanguage() {
        launchFragment(SettingsFragment.newInstance());
        // Rebuilds the drawer menu in the new language, as a resume does.
        mPresenter.requestMenu();
    }

    private void loadFirstScreen() {
        FragmentManager fm = getSupportFragmentManager();
        // After the activity is recreated, the FragmentManager restores the previous fragment, so
        // the container is not empty and the map is not added over it.
        if (fm.findFragmentById(R.id.main_container) == null) {
            Fragment fragment = MainMapFragment.newInstance(MainMapPresenterFactory.Type.ALL);
            // commitAllowingStateLoss lets the add go through even after the state has been saved.
            // In that case the change may be lost, but no exception is thrown.
            fm.beginTransaction().add(R.id.main_container, fragment).commitAllowingStateLoss();
        }

        launchedFromNotification();
    }

    private boolean launchedFromNotification() {
        Intent intent = getIntent();
        intent.getAction();
        return false;
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Back first closes an open drawer, and only otherwise goes to the default back handling.
        if(drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void displayLeftMenu(List<Menu.MenuItem> menuItems) {
        android.view.Menu menu = mNavigationView.getMenu();
        // Every item, the local ones included, goes into group 0, so removing the group clears the
        // previous build. Without this, each resume or menu update would add the items again.
        menu.removeGroup(0);

        for (Menu.MenuItem item : menuItems) {
            ImagesUtil.loadDrawableFromStorage(item.icon);

            // The id from the menu data is cast to int and becomes both the item id and the value
            // compared in onNavigationItemSelected. The order sets the item's position, and tag is
            // its title.
            menu.add(0, (int)item.id, item.order, item.tag);

            // Ids not listed here, such as NAV_HELP or any other id, get no icon in this loop.
            switch ((int)item.id) {
                case NAV_MAP:
                    menu.findItem((int)item.id).setIcon(R.drawable.map);
                    break;
                case NAV_COAST:
                    menu.findItem((int)item.id).setIcon(R.drawable.coast);
                    break;
                case NAV_MUNICIPALITIES:
                    menu.findItem((int)item.id).setIcon(R.drawable.municipalities);
                    break;
                case NAV_NOTICES:
                    menu.findItem((int)item.id).setIcon(R.drawable.avisos);
                    break;
                case NAV_FAVORITE_BEACHES:
                    menu.findItem((int)item.id).setIcon(R.drawable.favourite_beaches);
                    break;
                case NAV_INFO:
                    menu.findItem((int)item.id).setIcon(R.drawable.ic_info_new);
                    break;
                case NAV_ABOUT:
                    menu.findItem((int)item.id).setIcon(R.drawable.ic_about_new);
                    // The about entry takes its title from the local legal-warning string instead
                    // of from tag.
                    menu.findItem((int)item.id).setTitle(R.string.legal_warning);
                    break;
                case NAV_SETTINGS:
                    menu.findItem((int)item.id).setIcon(R.drawable.ic_settings_new);
                    break;
                case NAV_SHARE:
                    menu.findItem((int)item.id).setIcon(R.drawable.ic_share_new);
                    break;
                case NAV_CONTEST:
                    menu.findItem((int)item.id).setIcon(R.drawable.ic_contest_new);
                    break;
            }

            // Only the contest title depends on the preferred language, matched without regard to
            // case: "EN" gives "Photo contest". Any other language keeps the tag from the menu
            // data.
            if(item.id==NAV_CONTEST) {
                if(AppPreferences.getInstance().getPrefLang().equalsIgnoreCase("ca")){
                    menu.findItem((int)item.id).setTitle("Concurs de fotografies");
                } else if(AppPreferences.getInstance().getPrefLang().equalsIgnoreCase("en")){
                    menu.findItem((int)item.id).setTitle("Photo contest");
                } else if(AppPreferences.getInstance().getPrefLang().equalsIgnoreCase("es")){
                    menu.findItem((int)item.id).setTitle("Concurso de fotografías");
                } else if(AppPreferences.getInstance().getPrefLang().equalsIgnoreCase("fr")) {
                    menu.findItem((int)item.id).setTitle("Concours photo");
                }
            }


        }
        // Help and about are always added last, with orders 110 and 120. They sort after items
        // whose order is lower.
        menu.add(0, NAV_HELP, 110, getResources().getString(R.string.help));
        menu.findItem(NAV_HELP).setIcon(R.drawable.ic_help);
        menu.add(0, NAV_ACERCA, 120, getResources().getString(R.string.about));
        menu.findItem(NAV_ACERCA).setIcon(R.drawable.ic_info_new);
    }

    @Override
    public void displayFavoriteBeachesInMenu(long count) {
        try {
            // If the menu has no favourites item, findItem returns null, and the
            // NullPointerException is caught and printed without a count being shown.
            MenuItem favoritesItem = mNavigationView.getMenu().findItem(NAV_FAVORITE_BEACHES);
            // cleanTitle removes any count added earlier, so repeated calls do not stack counts.
            // For example, "Favorites" with a count of 2 becomes "Favorites (2)".
            favoritesItem.setTitle(cleanTitle(favoritesItem) + " (" + count + ")");
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void displayIntrusiveNotification(String title, String text) {
        // Shows one intrusive notification at a time. Pressing OK asks the presenter for the next
        // one in its queue, so they appear one after another.
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(text)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        mPresenter.lookForIntrusiveNotifications();
                        dialog.dismiss();
                    }
                });
        // No dialog is shown while the activity is finishing. Without the OK click, the rest of
        // the queue is then not shown either.
        if (!isFinishing()) {
            dialogBuilder.show();
        }
    }

    @Override
    public void displayNoIntrusiveNotification(String text) {
        // Each non-intrusive notification gets its own long toast.
        Toast.makeText(this, text, Toast.LENGTH_LONG).show();

    }

    @NonNull
    private String cleanTitle(MenuItem item) {
        String title = (String) item.getTitle();
        // Cuts the title at its first "(". A title without "(" is returned unchanged.
        return title.contains("(") ? title.substring(0, title.indexOf("(")) : title;
    }

    @Override
    @SuppressWarnings("StatementWithEmptyBody")
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // The NAV_* numbers are checked first. Any other id falls through to the switch on
        // R.integer resource values.
        if (id == NAV_MAP) {
            launchFragment(MainMapFragment.newInstance(MainMapPresenterFactory.Type.ALL));
        } else if (id == NAV_COAST) {
            launchFragment(CoastsFragment.newInstance());
        } else if (id == NAV_MUNICIPALITIES) {
            launchFragment(MunicipalitiesFragment.newInstance(-1L));
        } else if (id == NAV_NOTICES) {
            launchFragment(NoticesFragment.newInstance());
        } else if (id == NAV_FAVORITE_BEACHES) {
            launchFragment(FavoriteBeachesFragment.newInstance());
        } else if (id == NAV_INFO) {
            launchFragment(InfoFragment.newInstance());
        } else if (id == NAV_SETTINGS) {
            launchFragment(SettingsFragment.newInstance());
        } else if (id == NAV_ABOUT) {
            launchFragment(AboutFragment.newInstance());
        } else if (id == NAV_HELP) {
            launchFragment(HelpFragment.newInstance());
        }else if (id == NAV_ACERCA) {
            // Returns before closeMenu, so the drawer stays open, nothing is launched and the item
            // is not shown as selected.
            return false;
        }else if (id == NAV_SHARE) {
            shareApp();
        } else if (id == NAV_CONTEST) {
            launchFragment(ContestFragment.newInstance());
        } else {
            switch (id) {
                case R.integer.nav_about:
                    launchFragment(AboutFragment.newInstance());
                    break;
                case R.integer.nav_coast:
                    launchFragment(CoastsFragment.newInstance());
                    break;
                case R.integer.nav_contest:
                    launchFragment(ContestFragment.newInstance());
                    break;
                case R.integer.nav_settings:
                    launchFragment(SettingsFragment.newInstance());
                    break;
                case R.integer.nav_notices:
                    launchFragment(NoticesFragment.newInstance());
                    break;
                case R.integer.nav_municipalities:
                    launchFragment(MunicipalitiesFragment.newInstance(-1L));
                    break;
                case R.integer.nav_map:
                    launchFragment(MainMapFragment.newInstance(MainMapPresenterFactory.Type.ALL));
                    break;
                case R.integer.nav_favorite_beaches:
                    launchFragment(FavoriteBeachesFragment.newInstance());
                    break;
                case R.integer.nav_info:
                    launchFragment(InfoFragment.newInstance());
                    break;
                case R.integer.nav_help:
                    launchFragment(HelpFragment.newInstance());
                    break;
                case R.integer.nav_share:
                    shareApp();
                    break;
                // A default placed before a case still does not catch nav_acerca, because the
                // switch matches the cases first. Any other id opens a GenericFragment for that
                // id.
                default:
                    launchFragment(GenericFragment.newInstance(id));
                    break;
                case R.integer.nav_acerca:
                    return false;
            }
        }

        // Reached for every handled choice except the two acerca ids, which return earlier.
        closeMenu();

        // Map buttons are hidden for every target except the map, known by either of its ids. This
        // includes share, which launches no fragment.
        if (id != R.id.nav_map && id != NAV_MAP) {
            mFabsHandler.hideMapFabs();
        }

        return true;
    }

    private void closeMenu() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {

        // Each result is checked. Only a granted coarse-location permission acts here, so fine
        // location granted alone goes straight to super.
        if (grantResults.length > 0) {
            for (int i = 0; i < grantResults.length; i++) {

                if (permissions[i].equals(Manifest.permission.ACCESS_COARSE_LOCATION)
                        && grantResults[i] == PackageManager.PERMISSION_GRANTED) {

                    // Allowing the location asked for is the opt-in, whichever page asked.
                    if (requestCode == REQUEST_PERMISSION_LOCATION) {
                        // The opt-in is stored only for this request code. A grant asked for under
                        // another code moves on without storing it.
                        AppPreferences.getInstance().setDeviceLocationEnabled(this, true);
                    }
                    FragmentManager fm = getSupportFragmentManager();
                    Fragment fragment = fm.findFragmentById(R.id.main_container);

                    // The map is relaunched only if the map is already showing. This path returns
                    // before super is called.
                    if (requestCode == REQUEST_PERMISSION_LOCATION
                            && fragment instanceof MainMapFragment) {
                        mFabsHandler.showLocationFab();
                        launchFragment(MainMapFragment.newInstance(MainMapPresenterFactory.Type.ALL));
                        return;
                    }

                }
            }
        }
        // Reached when coarse location was not granted, or when the map was not the fragment on
        // show.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    public void shareApp() {

        // The share text is looked up in Translations, with the string resource as the key.
        String text = Translations.getInstance().get(getString(R.string.email_message));

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_SUBJECT, App.getContext().getString(R.string.app_name));
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.setType("text/plain");

        // The drawer is closed before the share intent starts. onNavigationItemSelected also
        // closes it after calling this.
        closeMenu();

        startActivity(intent);
    }
}
