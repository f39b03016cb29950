/*
 * A titled section of the shop stored in Realm, with a column count and a hide flag; ShopItem
 * records link to it.
 */
package com.fenvoza.lite.data;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class ShowCase extends RealmObject {

    @PrimaryKey
    private int id;
    private String title;
    /**
     * Number of columns in the grid of this showcase's items.
     */
    private int columns;
    private boolean isHide;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getColumns() {
        return columns;
    }

    public void setColumns(int columns) {
        this.columns = columns;
    }

    public boolean isHide() {
        return isHide;
    }

    public void setHide(boolean hide) {
        isHide = hide;
    }
}
