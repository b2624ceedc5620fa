/*
 * Gives tab pages shared helpers on top of the support Fragment: starting activities, switching
 * the page's loading and error views, and holding a loading dialog and a two-button dialog. View
 * switching and dialog building go through static helpers of BaseActivity, so pages and activities
 * look alike. initErrorAndLoading must run before showLoading, showError or hideErrorAndLoading,
 * because until then the view fields are null and null views are passed on to BaseActivity.
 * onDestroyView dismisses any dialog that is still showing.
 */
package com.miromex.cinemapos.base;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.miromex.cinemapos.R;

/**
 * Base of the tab pages: mContext from onAttach, the included loading / error views of the page
 * (ll_error holding gifImageView, rl_no_data and ll_net_error), a loading dialog and the
 * two-button dialog.
 */
public class BaseFragment extends Fragment {

    /**
     * Set in onAttach and used by readyGo to build its Intent, so it is null before the fragment
     * is attached.
     */
    protected Context mContext;

    /**
     * Built on the first showDialog call and reused afterwards, so repeated calls work on one
     * dialog.
     */
    private Dialog loadingDialog;
    /**
     * Replaced on every showDialogTwo call; onDestroyView only sees the latest one.
     */
    private Dialog twoDialog;
    /**
     * Filled by initErrorAndLoading; a view is null when the page layout lacks its id.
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
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closing the dialogs here keeps them from staying on screen after the page's views are
        // gone.
        hideDialog();
        if (twoDialog != null && twoDialog.isShowing()) {
            twoDialog.dismiss();
        }
    }

    public void readyGo(Class<?> clazz) {
        readyGo(clazz, null);
    }

    /**
     * Extras are copied onto the Intent only when a bundle is given; readyGo(clazz) passes null.
     */
    public void readyGo(Class<?> clazz, Bundle bundle) {
        Intent intent = new Intent(mContext, clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    /**
     * Finds the loading / error views in the page's root view and hides them; tapping the error
     * view calls listener.
     */
    public void initErrorAndLoading(View view, final OnErrorListener listener) {
        llError = view.findViewById(R.id.ll_error);
        loadingView = view.findViewById(R.id.gifImageView);
        noDataView = view.findViewById(R.id.rl_no_data);
        netErrorView = view.findViewById(R.id.ll_net_error);
        // Only ll_net_error gets a tap listener here, and only when the layout has it.
        if (netErrorView != null) {
            netErrorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A null listener makes the tap do nothing.
                    if (listener != null) {
                        listener.onClick();
                    }
                }
            });
        }
        // The page starts with every state view hidden.
        hideErrorAndLoading();
    }

    public void showLoading() {
        setErrorState(loadingView);
    }

    public void showError() {
        setErrorState(netErrorView);
    }

    public void hideErrorAndLoading() {
        setErrorState(null);
    }

    /**
     * Passes the one view to show, or null for none, together with all four state views.
     */
    private void setErrorState(View shown) {
        BaseActivity.setErrorState(llError, shown, loadingView, noDataView, netErrorView);
    }

    /**
     * 显示加载对话框；does nothing once the page has left its activity.
     */
    public void showDialog() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = BaseActivity.createLoadingDialog(getActivity());
        }
        // The isShowing check means a second call while loading keeps the one dialog up.
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void hideDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Same dialog as BaseActivity.showDialogTwo.
     */
    public void showDialogTwo(Context context, String message, String title, String pTitle, String nTitle,
                              View.OnClickListener leftListener, View.OnClickListener rightListener) {
        // Built with the caller's context rather than getActivity(), and kept in twoDialog so
        // onDestroyView can close it.
        twoDialog = BaseActivity.createDialogTwo(context, message, title, pTitle, nTitle, leftListener, rightListener);
        twoDialog.show();
    }
}
