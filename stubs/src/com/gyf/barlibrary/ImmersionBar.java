// Stand-in for the ImmersionBar library (not served by the registry): status bar colour, icon
// tone and visibility applied to an activity's window.
package com.gyf.barlibrary;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * Collects settings and applies them to the window in init(). The content is laid out under the
 * status bar (transparent by default); fitsSystemWindows(true) pads the page below it instead.
 */
public class ImmersionBar {
    private Activity activity;
    private int statusBarColor;
    private boolean darkFont;
    private float darkFontAlpha;
    private boolean fitsSystemWindows;
    private BarHide barHide;

    private ImmersionBar(Activity activity) {
        this.activity = activity;
        reset();
    }

    /**
     * Each call returns a new builder with default settings. The library returns one cached
     * instance per activity, so settings made earlier stay in place.
     */
    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar(activity);
    }

    /**
     * Acts on the window of the activity the fragment is attached to.
     */
    public static ImmersionBar with(Fragment fragment) {
        return new ImmersionBar(fragment.getActivity());
    }

    /**
     * Back to the defaults: transparent bar, light icons, not padded, bar shown.
     */
    public ImmersionBar reset() {
        statusBarColor = Color.TRANSPARENT;
        darkFont = false;
        darkFontAlpha = 0f;
        fitsSystemWindows = false;
        barHide = null;
        return this;
    }

    public ImmersionBar statusBarColor(int statusBarColorRes) {
        statusBarColor = ContextCompat.getColor(activity, statusBarColorRes);
        return this;
    }

    public ImmersionBar transparentStatusBar() {
        statusBarColor = Color.TRANSPARENT;
        return this;
    }

    public ImmersionBar statusBarDarkFont(boolean isDarkFont) {
        return statusBarDarkFont(isDarkFont, 0f);
    }

    /**
     * Dark icons; where the system has none (before Android 6.0) the bar colour is darkened by
     * alpha instead, so light icons stay readable.
     */
    public ImmersionBar statusBarDarkFont(boolean isDarkFont, float alpha) {
        darkFont = isDarkFont;
        darkFontAlpha = alpha;
        return this;
    }

    public ImmersionBar fitsSystemWindows(boolean fits) {
        fitsSystemWindows = fits;
        return this;
    }

    public ImmersionBar hideBar(BarHide barHide) {
        this.barHide = barHide;
        return this;
    }

    public void init() {
        // Below Android 5.0 this stub leaves the window unchanged, while the library also styles
        // the status bar on Android 4.4.
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        int color = statusBarColor;
        if (darkFont) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                color = blendBlack(color, darkFontAlpha);
            }
        }
        if (barHide == BarHide.FLAG_HIDE_STATUS_BAR) {
            flags |= View.SYSTEM_UI_FLAG_FULLSCREEN;
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        window.getDecorView().setSystemUiVisibility(flags);
        window.setStatusBarColor(color);
        View root = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        if (root != null) {
            int top = fitsSystemWindows ? statusBarHeight() : 0;
            root.setPadding(root.getPaddingLeft(), top, root.getPaddingRight(), root.getPaddingBottom());
        }
    }

    /**
     * Drops the activity; later calls do nothing.
     */
    public void destroy() {
        activity = null;
    }

    private int statusBarHeight() {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }

    private static int blendBlack(int color, float alpha) {
        int a = Math.max(Color.alpha(color), (int) (alpha * 255));
        return Color.argb(a, (int) (Color.red(color) * (1 - alpha)),
                (int) (Color.green(color) * (1 - alpha)), (int) (Color.blue(color) * (1 - alpha)));
    }
}
