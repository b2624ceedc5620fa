// Stand-in for the SpringView library (not served by the registry): a pull-to-refresh container
// around one content view.
package com.liaoinstan.springview.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Holds one content child. Dragging down while the content is at its top pulls the header into
 * view; releasing past the header's height calls onRefresh. Dragging up at the bottom does the
 * same with the footer and onLoadmore. The header or footer stays open until
 * onFinishFreshAndLoad. Without a header or footer the pull still works, with a 60dp limit.
 */
public class SpringView extends FrameLayout {
    private static final int STATE_IDLE = 0;
    private static final int STATE_DRAGGING = 1;
    private static final int STATE_BUSY = 2;

    private View content;
    private View header;
    private View footer;
    private OnFreshListener listener;
    private Type type = Type.FOLLOW;
    private final int touchSlop;
    private final int defaultLimit;
    private int state = STATE_IDLE;
    private float lastY;
    private float downY;
    private boolean pullingDown;
    private ValueAnimator animator;

    public SpringView(Context context) {
        this(context, null);
    }

    public SpringView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        defaultLimit = (int) (60 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        content = getChildAt(0);
    }

    public void setListener(OnFreshListener listener) {
        this.listener = listener;
    }

    /**
     * Only stores the value, which nothing here reads, so the layout is always FOLLOW; the
     * library's SpringView.Type also offers OVERLAP, where the header and footer stay put while
     * the content slides over them.
     */
    public void setType(Type type) {
        this.type = type;
    }

    public void setHeader(View header) {
        if (this.header != null) {
            removeView(this.header);
        }
        this.header = header;
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setFooter(View footer) {
        if (this.footer != null) {
            removeView(this.footer);
        }
        this.footer = footer;
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Closes the open header or footer after a refresh or load.
     */
    public void onFinishFreshAndLoad() {
        if (state == STATE_BUSY) {
            if (header instanceof DragHandler) ((DragHandler) header).onFinish();
            if (footer instanceof DragHandler) ((DragHandler) footer).onFinish();
            state = STATE_IDLE;
            animateTo(0);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // FOLLOW: the header sits just above the content and the footer just below, so they
        // scroll into view together with it.
        int height = bottom - top;
        if (header != null) {
            header.layout(0, -header.getMeasuredHeight(), right - left, 0);
        }
        if (footer != null) {
            footer.layout(0, height, right - left, height + footer.getMeasuredHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (content == null || state == STATE_BUSY) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                lastY = downY;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                boolean pullDown = dy > touchSlop && !content.canScrollVertically(-1);
                boolean pullUp = dy < -touchSlop && !content.canScrollVertically(1);
                if (pullDown || pullUp) {
                    pullingDown = pullDown;
                    lastY = ev.getY();
                    state = STATE_DRAGGING;
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (state != STATE_DRAGGING) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Half the finger distance, for a springy feel. The drag stays on the side it
                // started on.
                int target = getScrollY() - (int) ((ev.getY() - lastY) / 2);
                if (pullingDown) {
                    target = Math.min(target, 0);
                } else {
                    target = Math.max(target, 0);
                }
                lastY = ev.getY();
                scrollTo(0, target);
                View handler = pullingDown ? header : footer;
                if (handler instanceof DragHandler) {
                    ((DragHandler) handler).onLimit(Math.abs(target) >= limitOf(handler));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                release();
                break;
        }
        return true;
    }

    private void release() {
        int scrollY = getScrollY();
        if (scrollY < 0 && -scrollY >= limitOf(header)) {
            state = STATE_BUSY;
            animateTo(-limitOf(header));
            if (header instanceof DragHandler) ((DragHandler) header).onStart();
            if (listener != null) listener.onRefresh();
        } else if (scrollY > 0 && scrollY >= limitOf(footer)) {
            state = STATE_BUSY;
            animateTo(limitOf(footer));
            if (footer instanceof DragHandler) ((DragHandler) footer).onStart();
            if (listener != null) listener.onLoadmore();
        } else {
            state = STATE_IDLE;
            animateTo(0);
        }
    }

    private int limitOf(View handler) {
        // The threshold is the view's laid-out height, or 60dp when there is no view or it has no
        // height yet; the library asks the header's or footer's DragHandler for its drag limit
        // height instead.
        return handler != null && handler.getHeight() > 0 ? handler.getHeight() : defaultLimit;
    }

    private void animateTo(int y) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofInt(getScrollY(), y);
        animator.setDuration(250);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollTo(0, (Integer) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    public enum Type {
        /**
         * Header and footer move along with the content.
         */
        FOLLOW
    }

    public interface OnFreshListener {
        void onRefresh();

        void onLoadmore();
    }

    /**
     * Implemented by header and footer views to show the pull state.
     */
    public interface DragHandler {
        /**
         * Called while dragging; true once releasing would refresh or load.
         */
        void onLimit(boolean reached);

        void onStart();

        void onFinish();
    }
}
