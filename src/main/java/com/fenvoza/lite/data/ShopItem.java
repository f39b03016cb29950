/*
 * A product stored in Realm: its name, price, photo path, bar code, the showcase that holds it,
 * its place there and a hide flag.
 */
package com.fenvoza.lite.data;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class ShopItem extends RealmObject {

    /**
     * Unique among items; OrderItem's equals and hashCode compare lines by this id together with
     * the price.
     */
    @PrimaryKey
    private int id;
    private String name;
    private double price;
    private String pathToPhoto;
    private String barCode;
    /**
     * A Realm link, so every item placed on one showcase points to the same stored ShowCase
     * record.
     */
    private ShowCase showCase;
    /**
     * Place of the item within its showcase.
     */
    private int position;
    private boolean isHide;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getPathToPhoto() {
        return pathToPhoto;
    }

    public void setPathToPhoto(String pathToPhoto) {
        this.pathToPhoto = pathToPhoto;
    }

    public String getBarCode() {
        return barCode;
    }

    public void setBarCode(String barCode) {
        this.barCode = barCode;
    }

    public ShowCase getShowCase() {
        return showCase;
    }

    public void setShowCase(ShowCase showCase) {
        this.showCase = showCase;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isHide() {
        return isHide;
    }

    public void setHide(boolean hide) {
        isHide = hide;
    }
}
