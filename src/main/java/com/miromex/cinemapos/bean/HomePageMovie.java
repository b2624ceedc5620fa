/*
 * Extends HotMovieBean with what a multi-type row needs: itemType picks the cell layout through
 * MultiItemEntity, and size fills the more cell.
 */
package com.miromex.cinemapos.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * A movie cell of the home page rows. Item type 0 is a movie, 1 the trailing "more" cell,
 * which carries the movie count in size.
 */
public class HomePageMovie extends HotMovieBean implements MultiItemEntity {

    private int size;
    /**
     * Defaults to 0, so an item left unset is shown as a movie cell.
     */
    private int itemType;

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }
}
