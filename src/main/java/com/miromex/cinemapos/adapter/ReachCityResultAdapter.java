/*
 * Holds only a callback interface that reports a selected row by its position.
 */
package com.miromex.cinemapos.adapter;

/**
 * 城市搜索结果. CitySelectActivity implements its listener and declares a field of this type but
 * never creates one, so only the listener interface is left.
 */
public class ReachCityResultAdapter {

    public interface ReachCityResultAdapterListener {
        void onSelected(int position);
    }
}
