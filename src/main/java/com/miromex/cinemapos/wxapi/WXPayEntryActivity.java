/*
 * Turns WeChat's reply after a payment into an EventBus event and then closes the screen. onResp
 * replaces the inherited method without calling it, so a reply of any other type is simply
 * dropped.
 */
package com.miromex.cinemapos.wxapi;

import com.miromex.cinemapos.bean.WeiXin;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.greenrobot.eventbus.EventBus;

/**
 * Called back by WeChat after a payment, handled as WXEntryActivity handles it. The result is
 * posted as WeiXin type 3 with its errCode (0 paid, -2 cancelled) for SureOrderActivity; then the
 * screen closes.
 */
public class WXPayEntryActivity extends WXEntryActivity {

    @Override
    public void onResp(BaseResp baseResp) {
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            EventBus.getDefault().post(new WeiXin(3, baseResp.errCode, null));
        }
        // This sits outside the type check, so the screen closes whatever kind of reply arrived.
        finish();
    }
}
