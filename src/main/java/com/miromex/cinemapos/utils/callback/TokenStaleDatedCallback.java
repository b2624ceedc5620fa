/*
 * Turns a JSON string response into a status code and message, then either handles an expired
 * login or passes the JSON to the subclass's handleJSON. A null response does nothing. Any other
 * body that cannot be parsed goes through onError to the subclass's setError. When isShowDialog is
 * set, a loading dialog is shown in onBefore and hidden in onAfter. A 401 or 403 status shows an
 * SLDialog that clears the stored token, opens LoginActivity and finishes the current activity.
 * The parsed values stay readable through isSuccess, getCodeID and getErrorCodeMessageID.
 */
package com.miromex.cinemapos.utils.callback;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import com.miromex.cinemapos.R;
import com.miromex.cinemapos.activity.LoginActivity;
import com.miromex.cinemapos.utils.LogUtils;
import com.miromex.cinemapos.utils.NumberUtil;
import com.miromex.cinemapos.utils.SPUtils;
import com.miromex.cinemapos.utils.ui.SLDialog;
import com.miromex.cinemapos.utils.ui.SLDialogClickListener;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * token失效回调
 */
public abstract class TokenStaleDatedCallback extends StringCallback {
    static final String TAG = TokenStaleDatedCallback.class.getSimpleName();
    /**
     * When this is false the loading dialog is never created, so each use of dialog checks this
     * flag first.
     */
    private boolean isShowDialog = false;
    private Dialog dialog;

    /**
     * 代表成功的码
     */
    public static final int CODE_SUCCESS = 200;
    /**
     * 未知异常的码
     */
    public static final int CODE_UNKNOWN_ERROR = 9002;

    /**
     * JSON处理错误
     */
    public static final int CODE_PARSE_JSON_ERROR = 9003;

    /**
     * 网络解析错误
     */
    public static final int CODE_PARSE_NET_ERROR = 9004;
    /**
     * 内部异常的码
     */
    public static final int CODE_INNER_ERROR = 9001;
    public static final int CODE_OLD_PWD_ERROR = 409;
    public static final int CODE_REPEAT_COMMENT_ERROR = 406;
    public static final int CODE_SITE_NOT_EXIST_ERROR = 407;
    public static final int CODE_ORDER_NOT_EXIST_ERROR = 410;

    /**
     * 服务器异常的码
     */
    public static final int CODE_SERVER_ERROR = 500;

    /**
     * token异常的码
     */
    public static final int CODE_TOKEN_INVALID_ERROR = 401;
    /**
     * isInvalidToken treats both 401 and 403 as an expired login. Within this class, 200 is the
     * only other code it compares against, and 9001 and 9003 are the only codes it assigns.
     */
    public static final int CODE_TOKEN_INVALID_TIMELIMIT = 403;

    //手机号、手机验证码不匹配
    public static final int CODE_MOBILE_VERIFY_CODE_ERROR = 402;

    /**
     * 同一批次同一时段重复下单
     */
    public static final int CODE_REPEAT_ORDER_ERROR = 405;

    /**
     * 用户已存在
     */
    public static final int CODE_USER_EXIST_ERROR = 404;

    /**
     * 订单已删除不能支付
     */
    public static final int CODE_ORDER_DELETE_ERROR = 408;
    /**
     * 约定返回字几个重要的段
     */
    public static final String PROTOCOL_KEY_CODE = "status_code";
    /**
     * status_code is read with optString and then parsed, so both "200" and 200 in the body end up
     * as 200.
     */
    public static final String PROTOCOL_KEY_MESSAGE = "message";

    private SLDialog adialog;
    private Context activity;

    /**
     * These fields are overwritten by each parsed response but never reset. If a later body has no
     * status_code or message, the earlier values remain.
     */
    public JSONObject responseJson;
    /**
     * Starting at 9001 makes isSuccess false until a body with status_code 200 has been parsed.
     */
    public int responseCode = CODE_INNER_ERROR;
    public String responseMessage = "";


    /**
     * The context must be an Activity whenever a token error can occur, because the token branch
     * casts it to finish it.
     */
    public TokenStaleDatedCallback(Context activity, boolean isShowDialog) {
        this.activity = activity;
        this.isShowDialog = isShowDialog;
        if (isShowDialog)
            initLoadingDialog();
    }

    @Override
    public void onAfter(int id) {
        if (isShowDialog && dialog.isShowing()) dialog.dismiss();
        super.onAfter(id);
    }

    @Override
    public void onBefore(Request request, int id) {
        if (isShowDialog && !dialog.isShowing()) dialog.show();
        super.onBefore(request, id);
    }

    @Override
    public void onResponse(String response, int id) {
        // A null body reaches neither handleJSON nor setError.
        if (response != null) {
            LogUtils.w(TAG, TAG + ">>>>>>" + response.toString());
            try {
                responseJson = new JSONObject(response);
                //解析状态码
                if (!responseJson.isNull(PROTOCOL_KEY_CODE)) {
                    // NumberUtil.parseInt gets 9001 as its fallback value.
                    responseCode = NumberUtil.parseInt(responseJson.optString(PROTOCOL_KEY_CODE), CODE_INNER_ERROR);
                }
                //解析验证信息
                if (!responseJson.isNull(PROTOCOL_KEY_MESSAGE)) {
                    responseMessage = responseJson.optString(PROTOCOL_KEY_MESSAGE);
                }
                // For example, {"status_code":"403","message":"x"} gives responseCode 403. This
                // branch then runs and handleJSON is skipped.
                if (isInvalidToken()) {
                    // A token of "0" is the logged-out marker written on the next lines. The
                    // dialog is only shown while a real token is stored.
                    if (SPUtils.getToken() != null && !SPUtils.getToken().equals("0")) {
                        showDialog(activity, "账号验证失败，请重新登录", "", "", "确定", null, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The order is: clear the token, start the login screen, then
                                // finish this activity, so the user cannot go back to it.
                                SPUtils.setToken("0", activity);
                                Intent intent = new Intent(activity, LoginActivity.class);
                                activity.startActivity(intent);
                                ((Activity) activity).finish();
                            }
                        });
                        LogUtils.w(TAG, TAG + "=====" + ((Activity) activity).getLocalClassName() + response + ">>>>>>token失效");
                    }
                    // This return also runs when no dialog was shown, so a stale-token response
                    // never reaches handleJSON.
                    return;
                }

                try {
                    // An exception from the subclass's handler becomes code 9003 and is logged.
                    // setError is not called for it.
                    handleJSON(responseJson);
                } catch (Exception e) {
                    responseCode = CODE_PARSE_JSON_ERROR;
                    LogUtils.e(TAG, "handleJSON error: " + e.getMessage());
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // A body that is no JSON (an error page) reaches setError, with no call to give.
                onError(null, e, id);
            }
        }
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        // Because setError is wrapped below, a failure inside it only prints a stack trace and
        // does not propagate.
        LogUtils.w(TAG, TAG + ">>>>>>" + e.getMessage());
        try {
            setError(call, e, id);
        } catch (Exception setErrorException) {
            setErrorException.printStackTrace();
        }
    }

    /**
     * Called only for parsed bodies whose status is neither 401 nor 403, on any other code
     * including errors. Callers should check isSuccess.
     */
    protected abstract void handleJSON(JSONObject json)
            throws Exception;

    /**
     * Receives transport failures from the library and unparseable bodies. For the latter, call is
     * null.
     */
    protected abstract void setError(Call call, Exception e, int id)
            throws Exception;


    public void initLoadingDialog() {
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        Window window = dialog.getWindow();
        //去掉dialog白色背景
        window.setBackgroundDrawable(new ColorDrawable(0xffffff));
        dialog.setCanceledOnTouchOutside(false);

        // The layout must exist as R.layout.loading. The dialog cannot be dismissed by touching
        // outside it.
        View v = View.inflate(activity, R.layout.loading, null);
        dialog.setContentView(v);
    }


    public boolean isInvalidToken() {
        return CODE_TOKEN_INVALID_TIMELIMIT == responseCode || CODE_TOKEN_INVALID_ERROR == responseCode;
    }

    public String getErrorCodeMessageID() {
        return responseMessage;
    }

    public int getCodeID() {
        return responseCode;
    }

    public boolean isSuccess() {
        return CODE_SUCCESS == responseCode;
    }


    /**
     * @param message 显示内容
     * @param title   显示标题
     * @param pTitle  确定按钮名称
     * @param nTitle  取消按钮名称
     */
    protected void showDialog(Context context, String message, String title, String pTitle, String nTitle, final View.OnClickListener leftlistener, final View.OnClickListener rightlistener) {
        // Each call creates a new SLDialog and replaces the adialog reference.
        adialog = new SLDialog(context, R.style.TransparentDialog);
        adialog.setCanceledOnTouchOutside(false);
        adialog.setContent(message);
        adialog.setTitle(title);
        adialog.setCancelable(false);
        // SLDialog calls these from its onCreate with the real button, and only for a button that
        // has label text. Each handler dismisses the dialog before forwarding the click.
        adialog.setSLDialogClickListener(new SLDialogClickListener() {
            @Override
            public void rightButtonClick(View v) {
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (adialog != null && adialog.isShowing()) {
                            adialog.dismiss();
                        }
                        rightlistener.onClick(v);
                    }
                });

            }

            @Override
            public void leftButtonClick(View v) {
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (adialog != null && adialog.isShowing()) {
                            adialog.dismiss();
                        }
                        leftlistener.onClick(v);
                    }
                });

            }
        });

        // A button appears only when its listener is non-null, because SLDialog wires and shows a
        // button only if its text is non-empty. With a null leftlistener, the positive button is
        // never wired, so its handler is never reached.
        if (leftlistener != null) {
            if (TextUtils.isEmpty(pTitle)) {
                pTitle = "确定";
            }
            adialog.setPositiveButton(pTitle);
        }

        if (rightlistener != null) {
            if (TextUtils.isEmpty(nTitle)) {
                nTitle = "取消";
            }
            adialog.setNegativeButton(nTitle);
        }

        // adialog is freshly created just above, so this check always passes and the dialog is
        // shown.
        if (adialog != null && !adialog.isShowing()) {
            adialog.show();
        }
    }
}
