package com.fenvoza.lite.helper;

/**
 * Interface to listen for move or dismiss events from an {@link ItemTouchHelper.Callback}.
 */

public interface ItemTouchHelperAdapter {

	/**
	 * Called when an item has been dragged far enough to trigger a move. This is called every time
	 * an item is shifted, and <strong>not</strong> at the end of a "drop" event.
	 * <p/>
	 * <br/><br/>
	 * Implementations should call {@link RecyclerView.Adapter#notifyItemMoved(int, int)} after
	 * adjusting the underlying data to reflect this move.
	 * 
	 * @param fromPosition The start position of the moved item.
	 * @param toPosition   The resolved position of the moved item.
	 * 
	 * @see RecyclerView.ViewHolder#getAdapterPosition()
	 */
	boolean onItemMove(int fromPosition, int toPosition);

	/**
	 * Called when an item has been dismissed by a swipe.
	 * <p/>
	 * <br/><br/>
	 * 
	 * Implementations should call {@link RecyclerView.Adapter#notifyItemRemoved(int)} after
	 * adjusting the underlying data to reflect this removal.
	 * 
	 * @param position the adapter position of the element being dismissed
	 */
	void onItemDismiss(int position);
}
