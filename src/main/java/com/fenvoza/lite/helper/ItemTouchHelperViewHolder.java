package com.fenvoza.lite.helper;

/**
 * Interface to notify an item ViewHolder of relevant callbacks from 
 * {@link ItemTouchHelper.Callback}.
 */
interface ItemTouchHelperViewHolder {

    /**
     * Paired with onItemClear, which ends the selected state.
     */
    void onItemSelected();

    void onItemClear();
}
