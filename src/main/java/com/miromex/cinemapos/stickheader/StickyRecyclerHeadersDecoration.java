/*
 * Adds grouped list headers without making them adapter items. getItemOffsets opens a gap above
 * the first item of each group, and onDrawOver paints header views into those gaps plus one pinned
 * at the top. The adapter supplies the item count, header ids and header view holders, and
 * HeaderViewCache turns each id into one measured view that is reused across frames. Both passes
 * rely on hasNewHeader, so header ids must be stable and equal within a group.
 */
package com.miromex.cinemapos.stickheader;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.LongSparseArray;
import android.view.View;
import android.view.ViewGroup;

/**
 * Draws a header before the first item of every group (items with the same header id) and keeps
 * the header of the top group stuck to the list top until the next group's header pushes it out.
 * Works with vertical LinearLayoutManager lists (not reversed).
 */
public class StickyRecyclerHeadersDecoration extends RecyclerView.ItemDecoration {

    private final StickHeaders adapter;
    private final HeaderProvider headerProvider;

    public StickyRecyclerHeadersDecoration(StickHeaders adapter) {
        this.adapter = adapter;
        this.headerProvider = new HeaderViewCache(adapter);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildAdapterPosition(view);
        // Ids [1, 1, 2] give gaps above positions 0 and 2 only; every other item keeps a zero
        // offset.
        if (!hasNewHeader(position)) {
            return;
        }
        View header = headerProvider.getHeader(parent, position);
        // The gap equals the measured header height, which onDrawOver later fills.
        outRect.top = header.getHeight();
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(canvas, parent, state);
        int start = parent.getPaddingTop();
        boolean stickyDrawn = false;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            // Views leaving during an animation have no adapter position and are skipped.
            if (position == RecyclerView.NO_POSITION || position >= adapter.getItemCount()) {
                continue;
            }
            if (!stickyDrawn) {
                // 第一个可见条目的头部悬浮在列表顶部
                stickyDrawn = true;
                View header = headerProvider.getHeader(parent, position);
                int size = header.getHeight();
                // Example with top padding 0 and a header 40 px high: a first child at top -100
                // gives max(0, -140), so the header stays at 0. A child at top 60 gives 20, so a
                // group start still below the top shows its header in its own gap.
                int offset = Math.max(start, childTop(child) - size);
                // The next group's header pushes the sticky one out.
                for (int j = i + 1; j < parent.getChildCount(); j++) {
                    View next = parent.getChildAt(j);
                    int nextPosition = parent.getChildAdapterPosition(next);
                    if (nextPosition != RecyclerView.NO_POSITION && nextPosition < adapter.getItemCount()
                            && adapter.getHeaderId(nextPosition) != adapter.getHeaderId(position)) {
                        View nextHeader = headerProvider.getHeader(parent, nextPosition);
                        int nextOffset = childTop(next) - nextHeader.getHeight();
                        // Example: the sticky header is at 0 with size 40, and the next group's
                        // header starts at 30. Since 30 < 40, the sticky header moves to -10 and
                        // the two headers touch without overlapping.
                        if (nextOffset < offset + size) {
                            offset = nextOffset - size;
                        }
                        break;
                    }
                }
                drawHeader(canvas, parent, header, offset);
            } else if (hasNewHeader(position)) {
                View header = headerProvider.getHeader(parent, position);
                drawHeader(canvas, parent, header, childTop(child) - header.getHeight());
            }
        }
    }

    private boolean hasNewHeader(int position) {
        if (position == RecyclerView.NO_POSITION || position >= adapter.getItemCount()) {
            return false;
        }
        // Position 0 always starts a group; after that, any change of id from the item above
        // starts one.
        return position == 0 || adapter.getHeaderId(position) != adapter.getHeaderId(position - 1);
    }

    private int childTop(View child) {
        // Translation is added so that headers follow items moved by item animations.
        return child.getTop() + (int) child.getTranslationY();
    }

    private void drawHeader(Canvas canvas, RecyclerView parent, View header, int offset) {
        canvas.save();
        // Clipping to the padded area keeps a header pushed above the top padding from drawing
        // over that padding.
        canvas.clipRect(parent.getPaddingLeft(), parent.getPaddingTop(),
                parent.getWidth() - parent.getPaddingRight(), parent.getHeight() - parent.getPaddingBottom());
        // The header was laid out at 0,0, so this translate places it at the list's left padding
        // and at the given top.
        canvas.translate(parent.getPaddingLeft(), offset);
        header.draw(canvas);
        canvas.restore();
    }

    /** Creates, binds and measures one header view per header id, and keeps it for reuse. */
    private static class HeaderViewCache implements HeaderProvider {
        private final StickHeaders adapter;
        private final LongSparseArray<View> headerViews = new LongSparseArray<>();

        HeaderViewCache(StickHeaders adapter) {
            this.adapter = adapter;
        }

        @Override
        @SuppressWarnings("unchecked")
        public View getHeader(RecyclerView parent, int position) {
            // Views are cached by header id, not by position. The header is bound with the first
            // position seen for its id and then reused for every item in that group.
            long headerId = adapter.getHeaderId(position);
            View header = headerViews.get(headerId);
            if (header == null) {
                RecyclerView.ViewHolder holder = adapter.onCreateHeaderViewHolder(parent);
                adapter.onBindHeaderViewHolder(holder, position);
                header = holder.itemView;
                headerViews.put(headerId, header);
            }
            measure(parent, header);
            return header;
        }

        @Override
        public void invalidate() {
            // Drops every cached view, so the next request creates and binds each header again.
            headerViews.clear();
        }

        /** Headers span the list's inner width. */
        private void measure(RecyclerView parent, View header) {
            ViewGroup.LayoutParams lp = header.getLayoutParams();
            if (lp == null) {
                lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                header.setLayoutParams(lp);
            }
            int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight(), View.MeasureSpec.EXACTLY);
            // With the usual WRAP_CONTENT the height spec is unspecified, so the header takes its
            // content height; a fixed lp.height is used exactly.
            int heightSpec = ViewGroup.getChildMeasureSpec(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), 0, lp.height);
            header.measure(widthSpec, heightSpec);
            // Laying the view out at the origin gives it a size for draw(); its position comes
            // from the translate in drawHeader.
            header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
        }
    }
}
