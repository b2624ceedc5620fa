/*
 * Keeps one lookup table per row view, stored in that view's tag. The table and its cached
 * children travel with the row when it is reused as a convertView.
 */
package com.miromex.cinemapos.adapter.common;

import android.util.SparseArray;
import android.view.View;

/**
 * View holder for BaseAdapter rows: get(convertView, id) finds a child once and keeps it in a
 * SparseArray stored as the row's tag, so later calls for the same row skip findViewById.
 */
public class CommonViewHolder {

    @SuppressWarnings("unchecked")
    public static <T extends View> T get(View convertView, int id) {
        // The row's tag must be unset or already this SparseArray; any other tag object makes this
        // cast fail.
        SparseArray<View> viewHolder = (SparseArray<View>) convertView.getTag();
        if (viewHolder == null) {
            viewHolder = new SparseArray<View>();
            convertView.setTag(viewHolder);
        }
        View childView = viewHolder.get(id);
        // An id that is not found stores null, which looks the same as a miss, so it is searched
        // again on every call.
        if (childView == null) {
            childView = convertView.findViewById(id);
            viewHolder.put(id, childView);
        }
        return (T) childView;
    }
}
