package com.miromex.cinemapos.utils.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miromex.cinemapos.R;

/**
 * Every text is stored by a setter and applied to the views once, in onCreate. Setter calls after
 * the first show do not update what is displayed.
 */
public class SLDialog extends Dialog{
    /**
     * Creates a dialog window that uses the default dialog theme.
     *
     * @param context the context in which the dialog should run
     */
    public SLDialog(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Creates a dialog window that uses a custom dialog style.
     *
     * @param context the context in which the dialog should run
     * @param theme   a style resource describing the theme to use for the window
     */
    public SLDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    /**
     * Creates a dialog window that uses the default dialog theme.
     *
     * @param context the context in which the dialog should run
     * @param cancelable whether the dialog is cancelable
     * @param cancelListener the listener to call when the dialog is canceled
     */
    public SLDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
    }

    Context context;
    private TextView content;
    private TextView title;
    private Button cancel;
    private Button ok;
    private LinearLayout cancelLinear;
    private RelativeLayout okLinear;
    private LinearLayout contetnLinear;
    CharSequence okText="";
    CharSequence cancelText="";
    int iconRes = -1;
    Drawable iconDrawable;
    CharSequence contentText;
    CharSequence contentTitle;
    private SLDialogClickListener slDialogClickListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // slDialogClickListener must be set before show whenever either button text is non-empty,
        // because onCreate calls it without a null check.
        setContentView(R.layout.dialog);
        content = (TextView)findViewById(R.id.dialog_content);
        title = (TextView)findViewById(R.id.dialog_title);
        cancel = (Button)findViewById(R.id.dialog_button_cancel);
        ok=(Button)findViewById(R.id.dialog_button_ok);
        cancelLinear = (LinearLayout) findViewById(R.id.dialog_button_cancel_linear);
        okLinear = (RelativeLayout) findViewById(R.id.dialog_button_ok_linear);
        contetnLinear = (LinearLayout)findViewById(R.id.dialog_content_linear);
        if (!TextUtils.isEmpty(okText)) {
            // When there is no text, the ok row keeps the visibility from the layout. Only the
            // cancel row is hidden explicitly.
            okLinear.setVisibility(View.VISIBLE);
            ok.setText(okText);
            // The positive (ok) button goes to leftButtonClick, and the negative (cancel) button
            // goes to rightButtonClick.
            slDialogClickListener.leftButtonClick(ok);
        }
        if(!TextUtils.isEmpty(cancelText)){
            cancelLinear.setVisibility(View.VISIBLE);
            cancel.setText(cancelText);
            slDialogClickListener.rightButtonClick(cancel);
        }else{
            cancelLinear.setVisibility(View.GONE);
        }
        if(!TextUtils.isEmpty(contentText)){
            contetnLinear.setVisibility(View.VISIBLE);
            content.setText(contentText);
        }
        // The title view is made visible only when a non-empty title was set.
        if(!TextUtils.isEmpty(contentTitle)){
            contetnLinear.setVisibility(View.VISIBLE);
            title.setText(contentTitle);
            title.setVisibility(View.VISIBLE);
        }
    }

    public void setPositiveButton(CharSequence text){
        this.okText = text;
    }

    public void setNegativeButton(CharSequence text){
        this.cancelText = text;
    }

   // icon可以为空值，
    public void setIcon(Drawable iicon){
        iconDrawable = iicon;
    }

    public void setIcon(int resId){
        iconRes = resId;
    }

    public void setContent(CharSequence content){
        contentText = content;
    }

    /**
     * Stores the text for the custom title view instead of the window title, since super is not
     * called.
     */
    @Override
    public void setTitle(CharSequence title){
        contentTitle = title;
    }

    public void setSLDialogClickListener(SLDialogClickListener listener){
        slDialogClickListener = listener;
    }
}
