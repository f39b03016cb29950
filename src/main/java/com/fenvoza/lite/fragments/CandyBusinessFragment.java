package com.fenvoza.lite.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.fenvoza.lite.activities.CandyBusinessActivity;
import com.fenvoza.lite.events.EmptyEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Base fragment. Like CandyBusinessActivity, it stays registered on the EventBus from onCreate
 * until onDestroy.
 */
public class CandyBusinessFragment extends Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    CandyBusinessActivity getParentActivity() {
        return (CandyBusinessActivity) getActivity();
    }

    /**
     * Lets fragments without subscribers of their own register on the EventBus.
     */
    @Subscribe
    public void onEvent(EmptyEvent event) {
        //empty
    }
}
