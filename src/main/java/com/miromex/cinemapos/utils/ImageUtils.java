/*
 * Static helpers that load network or resource images into views with Glide. Each loader skips the
 * load when its URL is empty, leaving the view as it was. The Context-taking loaders also skip
 * when isCanNotLoadImg reports that the context cannot host a load. isValidContextForGlide gives
 * the opposite-sense answer for callers that check before loading themselves.
 */
package com.miromex.cinemapos.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.miromex.cinemapos.view.CircleImageView;

public class ImageUtils {

    /**
     * Uses the caller's RequestManager and does no context check; the image is decoded as a bitmap
     * and shown in the circular view with the placeholder while loading.
     */
    public static void loadNetworkCircleImg(RequestManager glide, String path, final CircleImageView circleImageView, int defResId) {
        if (TextUtils.isEmpty(path)) {
            // 如果url为空,不加载图片
            return;
        }
        glide
                .load(path)
                .asBitmap()
                .placeholder(defResId)
                .into(circleImageView);
    }

    /**
     * 检测Context是否是有效的{@link com.bumptech.glide.Glide}使用范围。
     * 如果返回false请，停止调用Glide。
     * @param context 需要检测的Context。
     * @return 如果返回false请，停止调用Glide。
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static boolean isValidContextForGlide(final Context context) {
        if (context == null) {
            return false;
        }
        // Any non-Activity context, such as the application, counts as valid.
        if (context instanceof Activity) {
            final Activity activity = (Activity) context;
            if (activity.isDestroyed() || activity.isFinishing()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Shows errHolder when the load fails; the overload below has no error image and keeps the
     * placeholder instead.
     */
    public static void loadNetImg(Context ctx, String url, int placeHolder, int errHolder, ImageView view) {
        if (TextUtils.isEmpty(url)) {
            // 如果url为空,不加载图片
            return;
        }
        if (isCanNotLoadImg(ctx)) {
            return;
        }
        Glide.with(ctx).load(url).placeholder(placeHolder).error(errHolder).into(view);
    }
    public static void loadNetImg(Context ctx, String url, int placeHolder, ImageView view) {
        if (TextUtils.isEmpty(url)) {
            // 如果url为空,不加载图片
            return;
        }
        if (isCanNotLoadImg(ctx)) {
            return;
        }
        Glide.with(ctx).load(url).placeholder(placeHolder).into(view);
    }

    /**
     * 加载本地图片
     */
    public static void loadLocalImg(int resId, Context context, ImageView iv) {
        // No empty check here, since a resource id rather than a URL is loaded.
        if (isCanNotLoadImg(context)) {
            return;
        }
        Glide.with(context).load(resId).into(iv);

    }

    /**
     * 判断不能加载图片的情况
     *
     * @return boolean
     */
    public static boolean isCanNotLoadImg(Context context) {
        // true means do not load; a null context always blocks loading.
        if (context == null)
            return true;
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            // isDestroyed exists only from API 17, so on older versions only the finishing state
            // is checked.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (activity.isDestroyed())
                    return true;
            }
            if (activity.isFinishing()) {
                return true;
            }
        }
        return false;
    }

}
