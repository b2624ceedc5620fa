package com.miromex.cinemapos.base;

import com.miromex.cinemapos.event.TokenExpireEvent;
import com.miromex.cinemapos.utils.EmptyUtils;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

/**
 * Base callback that reports transport failures and empty or non-JSON bodies as ERR_MSG, turns a
 * token-expired result code into an event, and hands every other reply to onSucceed as raw text.
 */
public abstract class BaseDataCallBack extends StringCallback {

    public static final int TOKEN_EXPIRE_CODE = 401;
    public static final String ERR_MSG = "服务器繁忙，或网络开小差";

    @Override
    public void onError(Call call, Exception e, int id) {
        // Every transport failure shows the same fixed message; the exception and id are not
        // passed on.
        onError(ERR_MSG);
    }

    @Override
    public void onResponse(String response, int id) {
        if (EmptyUtils.isEmpty(response)) {
            // An empty body goes to the two-argument onError with 500, which passes ERR_MSG on to
            // onError unless a subclass overrides it.
            onError(500, response);
            return;
        }
        BaseResponse baseResponse;
        try {
            baseResponse = new Gson().fromJson(response, BaseResponse.class);
        } catch (JsonParseException e) {
            // A body that is no JSON (an error page) is a failure like a transport one.
            onError(ERR_MSG);
            return;
        }
        // On 401 a TokenExpireEvent is posted and neither onSucceed nor onError runs, so the
        // caller hears nothing more.
        if (baseResponse.getResultCode() == TOKEN_EXPIRE_CODE) {
            EventBus.getDefault().post(new TokenExpireEvent());
            return;
        }
        // The raw string is passed on, so subclasses parse the body again into their own type.
        onSucceed(response);
    }

    protected abstract void onError(String resultMessage);

    public void onError(int code, String message) {
        onError(ERR_MSG);
    }

    protected abstract void onSucceed(String response);
}
