package com.fenvoza.lite.data;

import io.realm.RealmObject;

public class OrderItem extends RealmObject {

    private ShopItem item;
    private int count;
    /**
     * The item's price at the moment the order was saved.
     */
    private double price;

    public ShopItem getItem() {
        return item;
    }

    public void setItem(ShopItem item) {
        this.item = item;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    /**
     * Lines of the same item at the same price are equal, so a report merges their counts.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof OrderItem)) return false;
        OrderItem other = (OrderItem) o;
        return item.getId() == other.item.getId() && Double.compare(price, other.price) == 0;
    }

    @Override
    public int hashCode() {
        return 31 * item.getId() + Double.valueOf(price).hashCode();
    }
}
