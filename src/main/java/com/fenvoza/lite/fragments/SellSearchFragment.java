/*
 * Fragment that only inflates the fragment_sell_search layout, with no behavior of its own beyond
 * what CandyBusinessFragment provides.
 */
package com.fenvoza.lite.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenvoza.lite.R;

public class SellSearchFragment extends CandyBusinessFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sell_search, container, false);
    }
}
