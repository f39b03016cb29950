// Stand-in written for this project: replaces the carousel library's snapping scroll listener.
// When scrolling stops, the item nearest the centre is smooth-scrolled into the centre.
package com.azoft.carousellayoutmanager;

import android.support.v7.widget.RecyclerView;

public class CenterScrollListener extends RecyclerView.OnScrollListener {
    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (newState != RecyclerView.SCROLL_STATE_IDLE) return;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (!(layoutManager instanceof CarouselLayoutManager)) return;
        int dx = ((CarouselLayoutManager) layoutManager).getOffsetToCenter();
        if (dx != 0) recyclerView.smoothScrollBy(dx, 0);
    }
}
