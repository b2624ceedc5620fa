// Stand-in for the BaseRecyclerViewAdapterHelper library (not served by the registry): a
// RecyclerView adapter over a list that binds each row in convert, with optional header and
// footer views and an item click listener.
package com.chad.library.adapter.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter positions are: the header row (if any header was added), one row per data item, then
 * the footer row (if any footer was added). The adapter keeps the list it is given, so callers
 * may change that list and call notifyDataSetChanged.
 */
public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {
    public static final int HEADER_VIEW = 0x00000111;
    public static final int FOOTER_VIEW = 0x00000333;

    /**
     * The RecyclerView's context, set when the first row is created.
     */
    protected Context mContext;
    protected int mLayoutResId;
    protected List<T> mData;
    private LinearLayout mHeaderLayout;
    private LinearLayout mFooterLayout;
    private OnItemClickListener mOnItemClickListener;

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        this.mLayoutResId = layoutResId;
        this.mData = data == null ? new ArrayList<T>() : data;
    }

    /**
     * Fills one data row.
     */
    protected abstract void convert(K helper, T item);

    public List<T> getData() {
        return mData;
    }

    /**
     * Replaces the list (null means empty) and redraws.
     */
    public void setNewData(List<T> data) {
        this.mData = data == null ? new ArrayList<T>() : data;
        notifyDataSetChanged();
    }

    /**
     * Header views stack vertically in one row at adapter position 0.
     */
    public void addHeaderView(View header) {
        if (mHeaderLayout == null) {
            mHeaderLayout = newStack(header.getContext());
            mHeaderLayout.addView(header);
            notifyItemInserted(0);
        } else {
            mHeaderLayout.addView(header);
        }
    }

    /**
     * Footer views stack vertically in one row after the last data row.
     */
    public void addFooterView(View footer) {
        if (mFooterLayout == null) {
            mFooterLayout = newStack(footer.getContext());
            mFooterLayout.addView(footer);
            notifyItemInserted(getItemCount() - 1);
        } else {
            mFooterLayout.addView(footer);
        }
    }

    public int getHeaderLayoutCount() {
        return mHeaderLayout == null ? 0 : 1;
    }

    private int getFooterLayoutCount() {
        return mFooterLayout == null ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        // Counts only the header, data and footer rows; the library also counts an empty-view row
        // and a load-more row when those are enabled.
        return getHeaderLayoutCount() + mData.size() + getFooterLayoutCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < getHeaderLayoutCount()) {
            return HEADER_VIEW;
        }
        int dataPosition = position - getHeaderLayoutCount();
        if (dataPosition < mData.size()) {
            return getDefItemViewType(dataPosition);
        }
        return FOOTER_VIEW;
    }

    /**
     * View type of the data row at this data position; single-layout adapters use 0.
     */
    protected int getDefItemViewType(int position) {
        return 0;
    }

    /**
     * Layout of the data rows of this view type.
     */
    protected int getLayoutId(int viewType) {
        return mLayoutResId;
    }

    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        if (viewType == HEADER_VIEW) {
            return createBaseViewHolder(mHeaderLayout);
        }
        if (viewType == FOOTER_VIEW) {
            return createBaseViewHolder(mFooterLayout);
        }
        View view = LayoutInflater.from(mContext).inflate(getLayoutId(viewType), parent, false);
        final K holder = createBaseViewHolder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener gets the data position, not counting the header row.
                int position = holder.getLayoutPosition() - getHeaderLayoutCount();
                if (mOnItemClickListener != null && position >= 0) {
                    mOnItemClickListener.onItemClick(BaseQuickAdapter.this, v, position);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        int viewType = holder.getItemViewType();
        if (viewType != HEADER_VIEW && viewType != FOOTER_VIEW) {
            convert(holder, mData.get(position - getHeaderLayoutCount()));
        }
    }

    /**
     * Every adapter here uses BaseViewHolder itself as K.
     */
    @SuppressWarnings("unchecked")
    protected K createBaseViewHolder(View view) {
        // This stub always builds a plain BaseViewHolder and casts it. The library instead builds
        // an instance of the adapter's own K subclass by reflection, and falls back to
        // BaseViewHolder only when it cannot.
        return (K) new BaseViewHolder(view);
    }

    /**
     * A child of the row at this layout position (headers count), or null when that row is not
     * on screen.
     */
    public View getViewByPosition(RecyclerView recyclerView, int position, int viewId) {
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForLayoutPosition(position);
        if (holder == null) {
            return null;
        }
        return ((BaseViewHolder) holder).getView(viewId);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    private static LinearLayout newStack(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return layout;
    }

    public interface OnItemClickListener {
        /**
         * @param position data position (the header row is not counted)
         */
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }
}
