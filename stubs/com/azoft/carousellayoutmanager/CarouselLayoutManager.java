// Stand-in written for this project: replaces the carousel RecyclerView layout manager library.
// Items sit in one horizontal row, one item step apart, with the current item centred; scrolling
// stops at the first and last item (the circle flag is accepted but no wrap-around is done).
package com.azoft.carousellayoutmanager;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class CarouselLayoutManager extends RecyclerView.LayoutManager {
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    public interface OnCenterItemSelectionListener {
        void onCenterItemChanged(int adapterPosition);
    }

    /** Called for every laid-out child; diff is its position minus the (fractional) centre position. */
    public interface PostLayoutListener {
        void transformChild(View child, float itemPositionToCenterDiff, int orientation);
    }

    private final int orientation;
    private final List<OnCenterItemSelectionListener> selectionListeners = new ArrayList<>();
    private PostLayoutListener postLayoutListener;
    private int maxVisibleItems = 3;
    /** Scroll distance in pixels; 0 means item 0 is centred, k * itemStep means item k is. */
    private int scrollOffset;
    private int itemStep;
    private int pendingPosition = RecyclerView.NO_POSITION;
    private int centerPosition = RecyclerView.NO_POSITION;

    public CarouselLayoutManager(int orientation, boolean circleLayout) {
        // Unlike the library, which also lays items out vertically, VERTICAL is rejected here.
        if (orientation != HORIZONTAL) {
            throw new IllegalArgumentException("this stand-in only supports HORIZONTAL");
        }
        this.orientation = orientation;
    }

    /** Most items laid out on each side of the centre item. */
    public void setMaxVisibleItems(int maxVisibleItems) {
        if (maxVisibleItems <= 0) throw new IllegalArgumentException("maxVisibleItems must be positive");
        this.maxVisibleItems = maxVisibleItems;
        requestLayout();
    }

    public void setPostLayoutListener(PostLayoutListener listener) {
        postLayoutListener = listener;
        requestLayout();
    }

    public void addOnItemSelectionListener(OnCenterItemSelectionListener listener) {
        selectionListeners.add(listener);
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean canScrollHorizontally() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        int count = state.getItemCount();
        if (count == 0) {
            removeAndRecycleAllViews(recycler);
            scrollOffset = 0;
            notifyCenter(0);
            return;
        }
        // All items are spaced by the measured width of item 0.
        detachAndScrapAttachedViews(recycler);
        View probe = recycler.getViewForPosition(0);
        addView(probe);
        measureChildWithMargins(probe, 0, 0);
        int newStep = Math.max(1, getDecoratedMeasuredWidth(probe));
        detachAndScrapView(probe, recycler);
        if (itemStep > 0 && newStep != itemStep) scrollOffset = Math.round((float) scrollOffset * newStep / itemStep);
        itemStep = newStep;
        if (pendingPosition != RecyclerView.NO_POSITION) {
            scrollOffset = pendingPosition * itemStep;
            pendingPosition = RecyclerView.NO_POSITION;
        }
        scrollOffset = clamp(scrollOffset, 0, (count - 1) * itemStep);
        fill(recycler, count, false);
        notifyCenter(count);
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int count = state.getItemCount();
        if (count == 0 || itemStep == 0 || getChildCount() == 0) return 0;
        int target = clamp(scrollOffset + dx, 0, (count - 1) * itemStep);
        int consumed = target - scrollOffset;
        scrollOffset = target;
        fill(recycler, count, true);
        notifyCenter(count);
        return consumed;
    }

    @Override
    public void scrollToPosition(int position) {
        pendingPosition = Math.max(0, position);
        requestLayout();
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        int count = state.getItemCount();
        if (itemStep == 0 || count == 0) {
            scrollToPosition(position);
            return;
        }
        recyclerView.smoothScrollBy(clamp(position, 0, count - 1) * itemStep - scrollOffset, 0);
    }

    @Override
    public void onAdapterChanged(RecyclerView.Adapter oldAdapter, RecyclerView.Adapter newAdapter) {
        removeAllViews();
        scrollOffset = 0;
        pendingPosition = RecyclerView.NO_POSITION;
        centerPosition = RecyclerView.NO_POSITION;
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Bundle state = new Bundle();
        state.putInt("center", centerPosition);
        return state;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            int position = ((Bundle) state).getInt("center", RecyclerView.NO_POSITION);
            if (position != RecyclerView.NO_POSITION) pendingPosition = position;
        }
    }

    /** Pixels to scroll so that the item nearest the centre sits exactly in the centre. */
    int getOffsetToCenter() {
        int count = getItemCount();
        if (itemStep == 0 || count == 0) return 0;
        return nearestPosition(count) * itemStep - scrollOffset;
    }

    private int nearestPosition(int count) {
        return clamp(Math.round((float) scrollOffset / itemStep), 0, count - 1);
    }

    private void notifyCenter(int count) {
        int position = count == 0 || itemStep == 0 ? RecyclerView.NO_POSITION : nearestPosition(count);
        if (position == centerPosition) return;
        centerPosition = position;
        if (position == RecyclerView.NO_POSITION) return;
        for (OnCenterItemSelectionListener listener : new ArrayList<>(selectionListeners)) {
            listener.onCenterItemChanged(position);
        }
    }

    private void fill(RecyclerView.Recycler recycler, int count, boolean recycleLeftovers) {
        detachAndScrapAttachedViews(recycler);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        int centerX = getPaddingLeft() + width / 2;
        float center = (float) scrollOffset / itemStep;
        int reach = Math.min(maxVisibleItems, width / 2 / itemStep + 1);
        int first = Math.max(0, (int) Math.floor(center) - reach);
        int last = Math.min(count - 1, (int) Math.ceil(center) + reach);
        for (int i = first; i <= last; i++) {
            View child = recycler.getViewForPosition(i);
            addView(child);
            measureChildWithMargins(child, 0, 0);
            int w = getDecoratedMeasuredWidth(child);
            int h = getDecoratedMeasuredHeight(child);
            int left = centerX + i * itemStep - scrollOffset - w / 2;
            int top = getPaddingTop() + (height - h) / 2;
            layoutDecoratedWithMargins(child, left, top, left + w, top + h);
            if (postLayoutListener != null) postLayoutListener.transformChild(child, i - center, orientation);
        }
        if (recycleLeftovers) {
            for (RecyclerView.ViewHolder holder : new ArrayList<>(recycler.getScrapList())) {
                recycler.recycleView(holder.itemView);
            }
        }
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }
}
