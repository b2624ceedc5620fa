// Stand-in for the BaseRecyclerViewAdapterHelper library (not served by the registry).
package com.chad.library.adapter.base.entity;

/**
 * An item of a BaseMultiItemQuickAdapter; the type picks the row layout.
 */
public interface MultiItemEntity {
    int getItemType();
}
