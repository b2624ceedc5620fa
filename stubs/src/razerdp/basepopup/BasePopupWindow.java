/*
 * Stand-in for the BasePopup library (not served by the registry): the base of the app's popups,
 * built on android.widget.PopupWindow.
 */
package razerdp.basepopup;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.PopupWindow;

/**
 * A full-width popup. Subclasses give the content view, the view that plays the show and exit
 * animations, and the view whose click closes the popup. The popup is built in the constructor,
 * so findViewById works right after super(context).
 */
public abstract class BasePopupWindow {

    private final Activity context;
    private final View popupView;
    private final View animaView;
    private final Animation showAnimation;
    private final Animation exitAnimation;
    private final InnerWindow popupWindow;
    private OnDismissListener onDismissListener;
    private OnBeforeShowCallback onBeforeShowCallback;
    private boolean exiting;

    public BasePopupWindow(Activity context) {
        this.context = context;
        popupView = onCreatePopupView();
        animaView = initAnimaView();
        showAnimation = initShowAnimation();
        exitAnimation = initExitAnimation();
        popupWindow = new InnerWindow(popupView);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setAnimationStyle(0);
        View dismissView = getClickToDismissView();
        if (dismissView != null) {
            dismissView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            // taps inside the animated content do not fall through to the dismiss view
            if (animaView != null && animaView != dismissView) {
                animaView.setClickable(true);
            }
        }
    }

    /** Content view of the popup, usually createPopupById(layout). */
    public abstract View onCreatePopupView();

    /** The view that plays the show and exit animations. */
    public abstract View initAnimaView();

    protected abstract Animation initShowAnimation();

    /** The view whose click dismisses the popup, or null. */
    public abstract View getClickToDismissView();

    protected Animation initExitAnimation() {
        return null;
    }

    public View createPopupById(int layoutId) {
        return LayoutInflater.from(context).inflate(layoutId, null);
    }

    public View findViewById(int id) {
        return popupView.findViewById(id);
    }

    public View getPopupWindowView() {
        return popupView;
    }

    public Activity getContext() {
        return context;
    }

    /** Vertical slide relative to the popup's height, e.g. (1, 0) slides in from the bottom. */
    protected Animation getTranslateVerticalAnimation(float fromY, float toY, int duration) {
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, fromY, Animation.RELATIVE_TO_PARENT, toY);
        animation.setDuration(duration);
        return animation;
    }

    /** false: the back key does not close the popup (it is not focusable then). */
    public void setBackPressEnable(boolean enable) {
        popupWindow.setFocusable(enable);
    }

    public void setOnDismissListener(OnDismissListener listener) {
        onDismissListener = listener;
        popupWindow.setOnDismissListener(listener);
    }

    public void setOnBeforeShowCallback(OnBeforeShowCallback callback) {
        onBeforeShowCallback = callback;
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    /** Shows the popup over the whole activity window. */
    public void showPopupWindow() {
        if (isShowing() || !beforeShow(null)) {
            return;
        }
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.showAtLocation(context.getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, 0);
        startShowAnimation();
    }

    /** Shows the popup under the anchor, filling the window below it. */
    public void showPopupWindow(View anchor) {
        if (isShowing() || !beforeShow(anchor)) {
            return;
        }
        Rect frame = new Rect();
        anchor.getWindowVisibleDisplayFrame(frame);
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        int height = frame.bottom - location[1] - anchor.getHeight();
        popupWindow.setHeight(height > 0 ? height : ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.showAsDropDown(anchor);
        startShowAnimation();
    }

    /** Asks the listener first, then plays the exit animation and closes the window. */
    public void dismiss() {
        if (!isShowing() || exiting) {
            return;
        }
        if (onDismissListener != null && !onDismissListener.onBeforeDismiss()) {
            return;
        }
        if (animaView == null || exitAnimation == null) {
            popupWindow.dismissWindow();
            return;
        }
        exiting = true;
        animaView.clearAnimation();
        animaView.startAnimation(exitAnimation);
        animaView.postDelayed(new Runnable() {
            @Override
            public void run() {
                exiting = false;
                animaView.clearAnimation();
                popupWindow.dismissWindow();
            }
        }, exitAnimation.getDuration());
    }

    private boolean beforeShow(View anchor) {
        return onBeforeShowCallback == null
                || onBeforeShowCallback.onBeforeShow(popupView, anchor, showAnimation != null);
    }

    private void startShowAnimation() {
        if (animaView != null && showAnimation != null) {
            animaView.clearAnimation();
            animaView.startAnimation(showAnimation);
        }
    }

    /** Routes every close (back key, our own calls) through BasePopupWindow.dismiss(). */
    private class InnerWindow extends PopupWindow {
        InnerWindow(View contentView) {
            super(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }

        @Override
        public void dismiss() {
            BasePopupWindow.this.dismiss();
        }

        void dismissWindow() {
            super.dismiss();
        }
    }

    public static abstract class OnDismissListener implements PopupWindow.OnDismissListener {
        /** Called before the popup closes; false keeps it open. */
        public boolean onBeforeDismiss() {
            return true;
        }
    }

    public interface OnBeforeShowCallback {
        /** false: the popup is not shown. */
        boolean onBeforeShow(View popupRootView, View anchorView, boolean hasShowAnima);
    }
}
