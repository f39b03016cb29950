/*
 * Settings screen: a swipeable pager of management pages is switched by a bottom tab bar, and the
 * toolbar's right button adds an entry to whichever page is showing. onCreate loads a banner ad,
 * then finds the views, sets up the toolbar and wires the tab bar to the pager, in that order,
 * because the later steps use the views found first. Each page change swaps the toolbar title, the
 * add-button listener and the search button. Each add listener opens its add dialog only while the
 * stored count stays under a fixed limit, and otherwise opens the buy-full-version dialog. The
 * third tab is added only for admin accounts.
 */
package com.fenvoza.lite.activities;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Toast;

import com.fenvoza.lite.R;
import com.fenvoza.lite.adapters.SettingsPagerAdapter;
import com.fenvoza.lite.app.CandyBusinessApp;
import com.fenvoza.lite.dialogs.BuyFullVersion;
import com.fenvoza.lite.fragments.AddShopItemFragment;
import com.fenvoza.lite.fragments.AddShowCaseFragment;
import com.fenvoza.lite.fragments.AddUserFragment;
import com.fenvoza.lite.utils.RealmDBHelper;
import com.fenvoza.lite.views.ToolBar;
import com.fenvoza.lite.views.custom.CustomViewPager;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.zxing.integration.android.IntentIntegrator;
import com.cyvaria.tools.ResHelper;

import devlight.io.library.ntb.NavigationTabBar;

import java.util.ArrayList;

public class SettingsActivity extends CandyBusinessActivity {

    /**
     * Resolved once when the class loads and used by every tab model as its colour.
     */
    private static final int MAIN_BLUE = ResHelper.getColor(R.color.main_blue);
    /**
     * Created with the activity's fragment manager when the instance is built; initNavigationBar
     * attaches it to mViewPager to supply the pages.
     */
    final SettingsPagerAdapter settingsPagerAdapter = new SettingsPagerAdapter(getSupportFragmentManager());
    private NavigationTabBar mNavigationTabBar;
    private ToolBar mToolBar;
    private CustomViewPager mViewPager;

    /**
     * Adding a shop item needs at least one available show case. With 1 to 4 available show cases
     * and free space, the add dialog opens. With more than 4, or no free space (4 full show cases),
     * the buy-full-version dialog opens. With none and free space, a toast asks for a category
     * first.
     */
    private final View.OnClickListener mShopItemManagerAdd = v -> {
        // The checks run on every click, so they see show cases created on the showcase page
        // without reopening this screen. The second condition lets the no-free-space case reach
        // the buy dialog even when no show case is available.
        if (RealmDBHelper.getAllAvailableShowCases().size() > 0 || !RealmDBHelper.isFreeSpaceInShowCases()) {
            if (RealmDBHelper.getAllAvailableShowCases().size() <= 4) {
                if (RealmDBHelper.isFreeSpaceInShowCases()) {
                    new AddShopItemFragment().show(getSupportFragmentManager(), "");
                } else {
                    new BuyFullVersion().show(getSupportFragmentManager(), "Buy");
                }
            } else {
                new BuyFullVersion().show(getSupportFragmentManager(), "Buy");
            }

        } else {
            Toast.makeText(this, R.string.title_you_should_create_category, Toast.LENGTH_SHORT).show();
        }
    };

    private final View.OnClickListener mShowCaseManagerAdd = v -> {
        // Fewer than 4 stored show cases opens the add dialog; with 4 already stored, the fifth
        // attempt opens the buy-full-version dialog instead.
        if (RealmDBHelper.getAllShowCases().size() < 4) {
            new AddShowCaseFragment().show(getSupportFragmentManager(), "");
        } else {
            new BuyFullVersion().show(getSupportFragmentManager(), "Buy");
        }
    };

    private final View.OnClickListener mUserManagerAdd = v -> {
        // Limit of 2 users: with 0 or 1 stored the add dialog opens, with 2 or more the buy dialog
        // opens.
        if (RealmDBHelper.getAllUsers().size() < 2) {
            new AddUserFragment().show(getSupportFragmentManager(), "");
        } else {
            new BuyFullVersion().show(getSupportFragmentManager(), "Buy");
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // The cast expects the layout's adView to be an AdView; the request is built with no extra
        // options and loading starts at once.
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);
        // Must run before the two calls below, which use the mViewPager and mNavigationTabBar
        // found here.
        initUI();
        initToolBar();
        initNavigationBar();
    }

    private void initToolBar() {
        mToolBar = (ToolBar) findViewById(R.id.toolbar);
        mToolBar.initDefault(this, R.string.title_settings);
        // Starts with the shop item add listener because the pager opens on page 0; onPageSelected
        // swaps it for the other pages.
        mToolBar.setRightButton(mShopItemManagerAdd, R.drawable.ic_add_white_18dp, true);
    }

    private void initUI() {
        mViewPager = (CustomViewPager) findViewById(R.id.settings_view_pager);
        mNavigationTabBar = (NavigationTabBar) findViewById(R.id.settings_navigation_bar);
    }

    private void initNavigationBar() {
        mViewPager.setAdapter(settingsPagerAdapter);
        // Keeps one page on each side of the visible one alive, so with three pages both
        // neighbours of the middle page stay created.
        mViewPager.setOffscreenPageLimit(1);
        final ArrayList<NavigationTabBar.Model> models = new ArrayList<>();

        models.add(new NavigationTabBar.Model.Builder(
                ResHelper.getDrawable(R.drawable.ic_settings_shop_items),
                MAIN_BLUE
        ).title(ResHelper.getString(R.string.title_settings_orders))
                .build());

        models.add(new NavigationTabBar.Model.Builder(
                ResHelper.getDrawable(R.drawable.ic_settings_showcase),
                MAIN_BLUE
        ).title(ResHelper.getString(R.string.title_settings_showcase))
                .build());
        // Only accounts whose access type equals the text of the title_admin resource get the
        // third tab; all others see two tabs.
        if (CandyBusinessApp.getCurrentUser().getTypeOfAccess().equals(ResHelper.getString(R.string.title_admin))) {
            models.add(new NavigationTabBar.Model.Builder(
                    ResHelper.getDrawable(R.drawable.ic_account_manager),
                    MAIN_BLUE
            ).title(ResHelper.getString(R.string.title_settings_password))
                    .build());
        }

        // Links the tab bar to the pager and selects index 0 before the model list is set below.
        mNavigationTabBar.setViewPager(mViewPager, 0);

        mNavigationTabBar.setModels(models);
        // Registered on the tab bar, which passes the pager's page events on to it; the scroll
        // callbacks are left empty.
        mNavigationTabBar.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int newPos) {
                // Each case keeps the toolbar title, the add action and the search button in step
                // with the page; an index above 2 changes nothing.
                switch (newPos) {
                    case 0:
                        mToolBar.setTitle(ResHelper.getString(R.string.title_settings_orders));
                        mToolBar.getBtnRight().setOnClickListener(mShopItemManagerAdd);
                        mToolBar.showSearchBtn();
                        break;
                    case 1:
                        mToolBar.setTitle(ResHelper.getString(R.string.title_settings_showcases));
                        mToolBar.getBtnRight().setOnClickListener(mShowCaseManagerAdd);
                        mToolBar.hideSearchBtn();
                        break;
                    case 2:
                        mToolBar.setTitle(getString(R.string.title_settings_user));
                        mToolBar.getBtnRight().setOnClickListener(mUserManagerAdd);
                        mToolBar.hideSearchBtn();
                        break;
                    default:
                        break;

                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

        mNavigationTabBar.setOnTabBarSelectedIndexListener(new NavigationTabBar.OnTabBarSelectedIndexListener() {
            @Override
            public void onStartTabSelected(NavigationTabBar.Model model, int index) {
                // Paging is switched off when a tab selection starts and switched back on in
                // onEndTabSelected.
                mViewPager.setPagingEnabled(false);
            }

            @Override
            public void onEndTabSelected(NavigationTabBar.Model model, int index) {
                mViewPager.setPagingEnabled(true);
            }
        });

    }

    /**
     * Starts a ZXing scan that accepts every barcode format, with the beep off and the image of
     * the scanned code kept. IntentIntegrator delivers the result back to this activity through
     * onActivityResult.
     */
    public void openScanCode() {
        IntentIntegrator integrator = new IntentIntegrator(this);
        integrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
        integrator.setPrompt(ResHelper.getString(R.string.title_scan_bar_code));
        integrator.setCameraId(0);  // Use a specific camera of the device
        integrator.setBeepEnabled(false);
        integrator.setBarcodeImageEnabled(true);
        integrator.initiateScan();
    }

    /**
     * Returns null until onCreate has run initToolBar.
     */
    public ToolBar getToolBar() {
        return mToolBar;
    }

    @Override
    public void onError(String errorMsg) {

    }
}
