/*
 * A sale stored in Realm, made of its id, time, payment type, money sums and the sold lines. The
 * calendar lists these records by day, newest first, and shows a cash or card icon from the
 * payment type.
 */
package com.fenvoza.lite.data;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class Order extends RealmObject {

    /**
     * As the primary key, the id is unique among stored orders.
     */
    @PrimaryKey
    private int id;
    /**
     * Epoch milliseconds; RealmDBHelper.getOrdersByDate groups orders by the local day this falls
     * in.
     */
    private long date;
    /**
     * 0 for cash, any other value for card.
     */
    private int paymentType;
    private double totalSum;
    private double discountSum;
    private double totalSumWithDiscount;
    private double price;
    /**
     * Each line keeps its own count and the price at save time, so a past order keeps its sums
     * when a ShopItem's price changes later.
     */
    private RealmList<OrderItem> orderItems;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public int getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(int paymentType) {
        this.paymentType = paymentType;
    }

    public double getTotalSum() {
        return totalSum;
    }

    public void setTotalSum(double totalSum) {
        this.totalSum = totalSum;
    }

    public double getDiscountSum() {
        return discountSum;
    }

    public void setDiscountSum(double discountSum) {
        this.discountSum = discountSum;
    }

    public double getTotalSumWithDiscount() {
        return totalSumWithDiscount;
    }

    public void setTotalSumWithDiscount(double totalSumWithDiscount) {
        this.totalSumWithDiscount = totalSumWithDiscount;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public RealmList<OrderItem> getOrderItems() {
        return orderItems;
    }

    public void setOrderItems(RealmList<OrderItem> orderItems) {
        this.orderItems = orderItems;
    }
}
