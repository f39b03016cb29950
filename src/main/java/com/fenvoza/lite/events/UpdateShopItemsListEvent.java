/*
 * Data-free signal, posted on EventBus after a shop item or show case is saved or deleted.
 */
package com.fenvoza.lite.events;

public class UpdateShopItemsListEvent {

    public UpdateShopItemsListEvent(){}
}
