/*
 * Shows a modal spinner for the lifetime of one HTTP request made with the okhttp-utils
 * StringCallback API: onBefore shows the dialog and onAfter dismisses it. Response validation and
 * parsing only add log lines and defer to the library defaults. The empty onError and onResponse
 * let subclasses override only what they need.
 */
package com.miromex.cinemapos.utils.callback;

import android.app.Activity;
import android.app.ProgressDialog;
import android.view.Window;

import com.miromex.cinemapos.utils.LogUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Base callback that shows a spinner ProgressDialog for the given activity while the request runs. The empty onError and
 * onResponse let subclasses override only what they need.
 */
public abstract class StringDialogCallback extends StringCallback {
    private Activity activity_this;
    private ProgressDialog dialog;

    public StringDialogCallback(Activity activity) {
        this.activity_this = activity;
        // The dialog is built once per callback instance, so reusing the instance for a second
        // request shows the same dialog again.
        dialog = new ProgressDialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage("请求网络中...");
    }

    @Override
    public void onAfter(int id) {
        super.onAfter(id);
        // Dismissing here covers both success and error, because onAfter follows either outcome.
        dialog.dismiss();
        LogUtils.i("访问数据后：", id + "");
    }

    @Override
    public boolean validateReponse(Response response, int id) {
        LogUtils.i("渲染UI之前", "哈哈哈" + response.code());
        LogUtils.i("渲染UI之前", "哈哈哈" + response.toString());
        // Only logs the status code and response, so acceptance stays exactly as the library
        // decides.
        return super.validateReponse(response, id);
    }

    @Override
    public String parseNetworkResponse(Response response, int id) throws IOException {
        LogUtils.i("渲染UI试试", "哈哈哈" + response.code());
        return super.parseNetworkResponse(response, id);
    }

    @Override
    public void onBefore(Request request, int id) {
        super.onBefore(request, id);
        // The super call comes first, then the spinner appears.
        dialog.show();
    }


    @Override
    public void onError(Call call, Exception e, int id) {
    }

    @Override
    public void onResponse(String response, int id) {

    }


}
