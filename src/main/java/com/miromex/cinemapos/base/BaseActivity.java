/*
 * Gives each screen shared helpers that act only on the views its layout actually has. onCreate
 * stores the context and starts the immersion bar. initTitle and initErrorAndLoading look their
 * views up, so they need setContentView first. The loading and error panels all go through one
 * setErrorState, which shows at most one child of ll_error at a time. Dialogs are built by static
 * helpers shared with BaseFragment and kept in fields, so onDestroy can dismiss any still showing.
 */
package com.miromex.cinemapos.base;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.gyf.barlibrary.ImmersionBar;
import com.miromex.cinemapos.R;
import com.miromex.cinemapos.utils.ui.SLDialog;
import com.miromex.cinemapos.utils.ui.SLDialogClickListener;

/**
 * Base of the app's screens: the title bar (ib_back, tv_base_title, tv_base_title_right), the
 * included loading / error views (ll_error holding gifImageView, rl_no_data and ll_net_error), a
 * loading dialog and a two-button dialog. Every view is optional, so a screen without the title bar or
 * the error include can still call these.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Set in onCreate to this activity; it is null until super.onCreate has run in a subclass.
     */
    protected Context mContext;
    protected ImmersionBar mImmersionBar;

    private Dialog loadingDialog;
    private SLDialog twoDialog;
    /**
     * Filled by initErrorAndLoading. All of them are null before that call, so the show and hide
     * methods change nothing until then.
     */
    private View llError;
    private View loadingView;
    private View noDataView;
    private View netErrorView;

    /**
     * Called when the error view is tapped, usually to load again.
     */
    public interface OnErrorListener {
        void onClick();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissed so no dialog stays attached to the destroyed window.
        hideDialog();
        // twoDialog holds only the last dialog that showDialogTwo built.
        if (twoDialog != null && twoDialog.isShowing()) {
            twoDialog.dismiss();
        }
        if (mImmersionBar != null) {
            mImmersionBar.destroy();
        }
    }

    public void readyGo(Class<?> clazz) {
        readyGo(clazz, null);
    }

    public void readyGo(Class<?> clazz, Bundle bundle) {
        Intent intent = new Intent(this, clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    /**
     * Needs the layout set first. Back closes the screen, unless the screen gave it its own listener
     * before; the right text is shown only when it is not empty, with rightListener on it.
     */
    public void initTitle(String title, String rightText, View.OnClickListener rightListener) {
        View back = findViewById(R.id.ib_back);
        if (back != null && !back.hasOnClickListeners()) {
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        TextView tvTitle = (TextView) findViewById(R.id.tv_base_title);
        if (tvTitle != null) {
            tvTitle.setText(title);
        }
        TextView tvRight = (TextView) findViewById(R.id.tv_base_title_right);
        if (tvRight != null) {
            // Null or empty right text hides the view; AboutMiromexActivity, for example, passes
            // null.
            if (TextUtils.isEmpty(rightText)) {
                tvRight.setVisibility(View.GONE);
            } else {
                tvRight.setVisibility(View.VISIBLE);
                tvRight.setText(rightText);
                tvRight.setOnClickListener(rightListener);
            }
        }
    }

    /**
     * Needs the layout set first. Finds the loading / error views and hides them; tapping the
     * error view calls listener.
     */
    public void initErrorAndLoading(final OnErrorListener listener) {
        llError = findViewById(R.id.ll_error);
        loadingView = findViewById(R.id.gifImageView);
        noDataView = findViewById(R.id.rl_no_data);
        netErrorView = findViewById(R.id.ll_net_error);
        // Only the network-error view gets a tap handler, so taps on the loading or no-data views
        // do nothing. A null listener also makes the tap do nothing.
        if (netErrorView != null) {
            netErrorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick();
                    }
                }
            });
        }
        // Starts with ll_error and all three of its children gone.
        hideErrorAndLoading();
    }

    public void showLoading() {
        setErrorState(loadingView);
    }

    public void showError() {
        setErrorState(netErrorView);
    }

    /**
     * 暂无数据
     */
    public void showNoData() {
        setErrorState(noDataView);
    }

    public void hideErrorAndLoading() {
        setErrorState(null);
    }

    /**
     * Passes the four fields. showError, for example, makes ll_error and the network-error view
     * visible and the loading and no-data views gone.
     */
    private void setErrorState(View shown) {
        setErrorState(llError, shown, loadingView, noDataView, netErrorView);
    }

    /**
     * Shows ll_error with only the given one of its views, or hides it all for null; BaseFragment
     * uses it too.
     */
    static void setErrorState(View llError, View shown, View... views) {
        if (llError != null) {
            llError.setVisibility(shown == null ? View.GONE : View.VISIBLE);
        }
        // Null views are skipped, so a layout missing one of the children still works for the
        // others. With shown null, every child is hidden.
        for (View v : views) {
            if (v != null) {
                v.setVisibility(v == shown ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * 显示加载对话框；touching outside does not close it, the back key does.
     */
    public void showDialog() {
        // Created once per screen and reused by later calls.
        if (loadingDialog == null) {
            loadingDialog = createLoadingDialog(this);
        }
        // Not shown while the screen is finishing, and a second call while it is already showing
        // does nothing.
        if (!isFinishing() && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void hideDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * The loading dialog of showDialog; BaseFragment uses it too.
     */
    static Dialog createLoadingDialog(Context context) {
        Dialog dialog = new Dialog(context);
        // The no-title feature must be requested before setContentView, which is why it comes
        // first.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A fully transparent window background leaves only the loading layout visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(View.inflate(context, R.layout.loading, null));
        return dialog;
    }

    /**
     * 提示对话框。A button is shown only when its listener is not null (empty labels become 确定 /
     * 取消); a tap closes the dialog, then runs the listener.
     *
     * @param message 显示内容
     * @param title   显示标题
     * @param pTitle  左（确定）按钮名称
     * @param nTitle  右（取消）按钮名称
     */
    public void showDialogTwo(Context context, String message, String title, String pTitle, String nTitle,
                              final View.OnClickListener leftListener, final View.OnClickListener rightListener) {
        // Each call builds a new dialog and replaces the field.
        twoDialog = createDialogTwo(context, message, title, pTitle, nTitle, leftListener, rightListener);
        twoDialog.show();
    }

    /**
     * Builds the SLDialog for showDialogTwo; BaseFragment uses it too.
     */
    static SLDialog createDialogTwo(Context context, String message, String title, String pTitle, String nTitle,
                                    final View.OnClickListener leftListener, final View.OnClickListener rightListener) {
        final SLDialog dialog = new SLDialog(context, R.style.TransparentDialog);
        dialog.setCanceledOnTouchOutside(false);
        // Neither an outside touch nor Back closes this dialog, so only its buttons do.
        dialog.setCancelable(false);
        dialog.setContent(message);
        dialog.setTitle(title);
        dialog.setSLDialogClickListener(new SLDialogClickListener() {
            @Override
            public void rightButtonClick(View v) {
                // The SLDialog callback hands over the button view, and this sets that button's
                // click handler. The handler dismisses the dialog before running the caller's
                // listener, so the listener runs after the dialog is gone.
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        rightListener.onClick(v);
                    }
                });
            }

            @Override
            public void leftButtonClick(View v) {
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        leftListener.onClick(v);
                    }
                });
            }
        });
        // With a null left listener, setPositiveButton is never called. Passing only rightListener
        // leads to just setNegativeButton, labelled 取消 when nTitle is empty.
        if (leftListener != null) {
            dialog.setPositiveButton(TextUtils.isEmpty(pTitle) ? "确定" : pTitle);
        }
        if (rightListener != null) {
            dialog.setNegativeButton(TextUtils.isEmpty(nTitle) ? "取消" : nTitle);
        }
        return dialog;
    }
}
