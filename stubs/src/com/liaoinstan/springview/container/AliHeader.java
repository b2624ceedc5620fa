// Stand-in for the SpringView library (not served by the registry): a simple pull-down header.
package com.liaoinstan.springview.container;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.liaoinstan.springview.widget.SpringView;

/**
 * A spinner shown while refreshing, with an optional hint text that follows the pull; AliFooter is
 * the same with its own texts.
 */
public class AliHeader extends LinearLayout implements SpringView.DragHandler {
    private final ProgressBar progress;
    private final TextView hint;
    private final String idleText;
    private final String limitText;
    private final String runningText;

    public AliHeader(Context context, boolean showText) {
        this(context, showText, "下拉刷新", "松开刷新", "正在刷新...");
    }

    AliHeader(Context context, boolean showText, String idleText, String limitText, String runningText) {
        super(context);
        this.idleText = idleText;
        this.limitText = limitText;
        this.runningText = runningText;
        setGravity(Gravity.CENTER);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        setPadding(0, padding, 0, padding);
        progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        progress.setVisibility(GONE);
        addView(progress);
        hint = new TextView(context);
        hint.setPadding(padding / 2, 0, 0, 0);
        hint.setText(idleText);
        hint.setVisibility(showText ? VISIBLE : GONE);
        addView(hint);
    }

    @Override
    public void onLimit(boolean reached) {
        hint.setText(reached ? limitText : idleText);
    }

    @Override
    public void onStart() {
        progress.setVisibility(VISIBLE);
        hint.setText(runningText);
    }

    @Override
    public void onFinish() {
        progress.setVisibility(GONE);
        hint.setText(idleText);
    }
}
