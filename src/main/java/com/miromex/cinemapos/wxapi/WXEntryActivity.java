/*
 * WeChat starts this activity with a result intent. handleIntent parses it and calls onReq or
 * onResp on this activity, and both of them close the screen. The auth code goes out through
 * EventBus, so the screen that asked for the login gets it without holding a reference to this
 * activity.
 */
package com.miromex.cinemapos.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.miromex.cinemapos.api.Constant;
import com.miromex.cinemapos.bean.WeiXin;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * Called back by WeChat after a login request. A granted login is posted as WeiXin type 1 with
 * the auth code (MemberDetailActivity exchanges it); then the screen closes.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI wxAPI;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The IWXAPI is created with the app id from Constant, so only replies meant for this app
        // are recognized.
        wxAPI = WXAPIFactory.createWXAPI(this, Constant.WECHAT_APPID);
        // Not a WeChat answer: nothing will call back, so close now.
        if (!wxAPI.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the latest reply when the running activity is reused.
        setIntent(intent);
        // A reused instance does not run onCreate again, so the new reply has to be handed to the
        // SDK here.
        wxAPI.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // Requests that come from WeChat are not handled; the screen simply closes.
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Only a granted login carries a code; a cancelled or denied one is dropped.
        if (baseResp instanceof SendAuth.Resp && baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
            // errCode is always ERR_OK at this point; the auth code is what the receiver
            // exchanges.
            EventBus.getDefault().post(new WeiXin(1, baseResp.errCode, ((SendAuth.Resp) baseResp).code));
        }
        finish();
    }
}
