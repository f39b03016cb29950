/*
 * Shows, in an expandable list under a calendar, the orders for the selected day, with a banner ad
 * above. mOrdersList starts as today's orders and is replaced each time a date is selected, and
 * each selection builds a new CalendarAdapter over the new results. Admin users get a toolbar
 * delete button that, after confirmation, removes every order in the list currently shown. initUI
 * must find the views before setUI attaches the adapter and the listener.
 */
package com.fenvoza.lite.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ExpandableListView;

import com.fenvoza.lite.R;
import com.fenvoza.lite.adapters.CalendarAdapter;
import com.fenvoza.lite.app.CandyBusinessApp;
import com.fenvoza.lite.data.Order;
import com.fenvoza.lite.utils.RealmDBHelper;
import com.fenvoza.lite.views.ToolBar;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.cyvaria.tools.ResHelper;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.Date;

public class CalendarActivity extends CandyBusinessActivity {

    private ExpandableListView mCalendarListView;
    private MaterialCalendarView mCalendarView;
    private CalendarAdapter mAdapter;
    /**
     * This initializer runs when the activity object is constructed, before onCreate, so the first
     * query uses the current time; how that time maps to a day is decided by getOrdersByDate.
     */
    private RealmResults<Order> mOrdersList = RealmDBHelper.getOrdersByDate(System.currentTimeMillis());

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar);
        AdView adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        adView.loadAd(adRequest);
        initUI();
        setUI();
        initToolBar();
    }

    private void initToolBar() {
        ToolBar toolBar = findViewById(R.id.toolbar);
        toolBar.initDefault(this, R.string.title_list_of_orders);
        // The delete button appears only when the user's access type equals the localized admin
        // title string.
        if (CandyBusinessApp.getCurrentUser().getTypeOfAccess().equals(ResHelper.getString(R.string.title_admin))) {
            toolBar.setRightButton(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new AlertDialog.Builder(CalendarActivity.this)
                            .setTitle(R.string.title_deleting)
                            .setMessage(R.string.title_you_want_to_delete_all_checks)
                            .setNegativeButton(R.string.title_no, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .setPositiveButton(R.string.title_yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    RealmDBHelper.performTransaction(new Realm.Transaction() {
                                        @Override
                                        public void execute(Realm realm) {
                                            // Deletes only the orders in mOrdersList, that is, the
                                            // date currently shown. The call must run inside this
                                            // transaction because Realm allows writes only there.
                                            mOrdersList.deleteAllFromRealm();
                                            mAdapter.notifyDataSetChanged();
                                        }
                                    });
                                    dialog.dismiss();
                                }
                            })
                            .show();
                }
            }, R.drawable.ic_delete_blue_grey_100_18dp, true);
        }
    }

    private void setUI() {
        mAdapter = new CalendarAdapter(this, mOrdersList);
        mCalendarListView.setAdapter(mAdapter);
        mCalendarView.setOnDateChangedListener(new OnDateSelectedListener() {
            @Override
            public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {

                // The adapter is bound to one result set, so a new date needs both a new list and
                // a new adapter; after this, the delete button acts on the new date's orders.
                mOrdersList = RealmDBHelper.getOrdersByDate(date.getCalendar().getTimeInMillis());
                mAdapter = null;
                mAdapter = new CalendarAdapter(CalendarActivity.this, mOrdersList);
                mCalendarListView.setAdapter(mAdapter);
            }
        });
        // Selects today so the calendar matches the list that was loaded when the activity was
        // created.
        mCalendarView.setSelectedDate(new Date(System.currentTimeMillis()));
    }

    private void initUI() {
        mCalendarListView = findViewById(R.id.calendar_lv);
        mCalendarView = findViewById(R.id.calendarView);
    }
}
