/*
 * Builds the settings tabs according to the current user's access type. A user whose type equals
 * the title_admin string gets three pages, the shop item list, the show case list and the user
 * manager; anyone else gets the first two. getItem and getCount both read the current user on each
 * call, so they stay consistent only while that user does not change.
 */
package com.fenvoza.lite.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.fenvoza.lite.R;
import com.fenvoza.lite.app.CandyBusinessApp;
import com.fenvoza.lite.fragments.SettingsListOrders;
import com.fenvoza.lite.fragments.SettingsListShowCase;
import com.fenvoza.lite.fragments.SettingsUserManager;
import com.cyvaria.tools.ResHelper;

public class SettingsPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Tab positions; USER_MANAGER is reached only through the default branch for admins.
     */
    public static final int SHOP_ITEM_MANAGER = 0;
    public static final int SHOW_CASE_MANAGER = 1;
    public static final int USER_MANAGER = 2;
    /**
     * Page counts for each access type; these bound the positions passed to getItem.
     */
    private final static int COUNT_FOR_USER = 2;
    private final static int COUNT_FOR_ADMIN = 3;

    public SettingsPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Compares against the resource string text, so the access type must hold exactly that
        // text; getCurrentUser must not return null here.
        if (CandyBusinessApp.getCurrentUser().getTypeOfAccess().equals(ResHelper.getString(R.string.title_admin))
                ) {
            switch (position) {
                case SHOP_ITEM_MANAGER:
                    return new SettingsListOrders();
                case SHOW_CASE_MANAGER:
                    return new SettingsListShowCase();
                default:
                    return new SettingsUserManager();
            }
        } else {
            switch (position) {
                case SHOP_ITEM_MANAGER:
                    return new SettingsListOrders();
                // Any non-zero position gives the show case list; with a count of 2 that is only
                // position 1.
                default:
                    return new SettingsListShowCase();
            }
        }
    }

    @Override
    public int getCount() {
        if (CandyBusinessApp.getCurrentUser().getTypeOfAccess().equals(ResHelper.getString(R.string.title_admin))
                ) {
            return COUNT_FOR_ADMIN;
        } else {
            return COUNT_FOR_USER;
        }
    }
}
