/*
 * A plain View with only a code-side constructor; it draws nothing itself and has no AttributeSet
 * constructor, so layouts cannot inflate it.
 */
package com.miromex.cinemapos.utils.ui;

import android.content.Context;
import android.view.View;

/**
 * 下载进度条. CheckUpdateUtils only declares a field of this type and never creates one, so it
 * is a bare View.
 */
public class NumberProgressBar extends View {

    public NumberProgressBar(Context context) {
        super(context);
    }
}
