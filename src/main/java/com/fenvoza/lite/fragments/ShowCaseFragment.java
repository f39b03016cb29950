/*
 * Grid of the shop items in one showcase, for the selling screen. onCreate reads the showcase
 * title and column count from the arguments and fetches that showcase's items. setUI then builds
 * the grid, sizes each cell and attaches an ItemTouchHelper so items can be dragged. The adapter
 * starts drags through this fragment's onStartDrag, and a ReorderEvent asks the adapter to reorder
 * its items when it has flagged a pending reorder.
 */
package com.fenvoza.lite.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenvoza.lite.R;
import com.fenvoza.lite.activities.SellActivity;
import com.fenvoza.lite.adapters.ShopItemsRecyclerAdapter;
import com.fenvoza.lite.data.ShopItem;
import com.fenvoza.lite.events.ReorderEvent;
import com.fenvoza.lite.helper.OnStartDragListener;
import com.fenvoza.lite.helper.SimpleItemTouchHelperCallback;
import com.fenvoza.lite.utils.RealmDBHelper;
import com.cyvaria.tools.ResHelper;

import io.realm.RealmList;

import org.greenrobot.eventbus.Subscribe;

public class ShowCaseFragment extends CandyBusinessFragment implements OnStartDragListener {

    private RecyclerView mRecyclerView;
    private ShopItemsRecyclerAdapter mRecyclerAdapter;
    private RealmList<ShopItem> shopItems;
    private ItemTouchHelper mItemTouchHelper;
    private int showCaseColumns;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both arguments are required because getArguments() is dereferenced directly;
        // showCaseColumns becomes the grid's span count.
        String showCaseTitle = getArguments().getString("showCaseTitle");
        showCaseColumns = getArguments().getInt("showCaseColumns");
        shopItems = RealmDBHelper.getShopItemsByShowCase(showCaseTitle);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_show_case, container, false);
        initUI(view);
        setUI();
        return view;
    }

    private void initUI(View view) {
        mRecyclerView = (RecyclerView) view.findViewById(R.id.show_case_rv);
    }

    private void setUI() {
        // Cell width is one fifth of SellActivity.mWidth minus twice the item padding, regardless
        // of the column count. For example, a width of 1000 px with 8 px padding gives 200 - 16 =
        // 184 px. The float padding is doubled before being truncated to int.
        int rvItemWidth = SellActivity.mWidth / 5 - (int) (2 * ResHelper.getDimension(R.dimen.shop_item_padding));

        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), showCaseColumns));
        mRecyclerAdapter = new ShopItemsRecyclerAdapter(shopItems, getParentActivity(), this, rvItemWidth);
        mRecyclerView.setAdapter(mRecyclerAdapter);

        ItemTouchHelper.Callback callback =
                new SimpleItemTouchHelperCallback(mRecyclerAdapter);
        mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(mRecyclerView);
    }

    @Override
    SellActivity getParentActivity() {
        return (SellActivity) super.getParentActivity();
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        // The adapter gets this fragment as its OnStartDragListener in setUI, so drags it starts
        // arrive here.
        mItemTouchHelper.startDrag(viewHolder);
    }

    @Subscribe
    public void onEvent(ReorderEvent event) {
        // Reorders only when the adapter's mIsNeedToReorder flag is set, so an event with no
        // pending reorder does nothing.
        if (mRecyclerAdapter.mIsNeedToReorder)
            mRecyclerAdapter.reorderItems();
    }
}
