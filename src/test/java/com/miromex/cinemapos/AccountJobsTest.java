/*
 * Drives the account screens end to end against the local API server. Each test starts from a
 * fresh server and a MainActivity on the mine tab, follows the screens the app starts through
 * Flow, and checks texts, toasts and stored values. SMS codes and WeChat grants come from
 * ApiServer, so tests read the code it issued instead of guessing one. tearDown waits out running
 * requests so that no reply from one test lands in the next.
 */
package com.miromex.cinemapos;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.miromex.cinemapos.activity.BinDingMobileActivity;
import com.miromex.cinemapos.activity.LoginActivity;
import com.miromex.cinemapos.activity.LoginByMobileActivity;
import com.miromex.cinemapos.activity.MainActivity;
import com.miromex.cinemapos.activity.MemberDetailActivity;
import com.miromex.cinemapos.activity.MemberEditActivity;
import com.miromex.cinemapos.activity.SettingActivity;
import com.miromex.cinemapos.api.Constant;
import com.miromex.cinemapos.utils.SPUtils;
import com.miromex.cinemapos.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import cinemapos.server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.miromex.cinemapos.Flow.text;

/** Jobs 16, 17: login by SMS code; member detail, WeChat binding, bind phone, edit profile. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // The server starts before MainActivity so the activity's first requests already reach it.
        Flow.server();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Flow.tap(main, R.id.rb_main_mine);
    }

    @After
    public void tearDown() {
        Flow.settle();
    }

    /** Signed in, settings, then the profile row. */
    private MemberDetailActivity member() {
        // Tapping the wish row while signed out makes the app open the login screen, which
        // Flow.login then completes.
        Flow.tap(main, R.id.tv_mine_want);
        Flow.login("13800138000");
        Flow.tap(main, R.id.tv_mine_setting);
        Flow.tap(Flow.next(SettingActivity.class), R.id.user_info_re);
        final MemberDetailActivity member = Flow.next(MemberDetailActivity.class);
        // The nickname arrives with the profile request, so waiting for it means the screen has
        // loaded its data.
        Flow.until(() -> text(member, R.id.et_nickname).equals("影迷小王"));
        return member;
    }

    @Test
    public void loginBySmsCodeRefusesMalformedPhoneAndWrongCode() {
        Flow.tap(main, R.id.tv_mine_user);
        Flow.next(LoginActivity.class);
        final LoginByMobileActivity login = Flow.next(LoginByMobileActivity.class);
        EditText phone = login.findViewById(R.id.editText);
        EditText code = login.findViewById(R.id.editTextPassw);
        // A ten-digit number is refused on the screen itself: a toast appears, and the server
        // never issues a code for it.
        phone.setText("2380013800");
        Flow.tap(login, R.id.verification_code_text);
        assertEquals("输入正确的手机号", ShadowToast.getTextOfLatestToast());
        assertNull(ApiServer.lastCode("2380013800"));
        phone.setText("13900139000");
        Flow.tap(login, R.id.verification_code_text);
        // Both conditions must hold: the code request reached the server, and the button switched
        // to its countdown text.
        Flow.until(() -> ApiServer.lastCode("13900139000") != null && text(login, R.id.verification_code_text).endsWith("秒后重新获取"));
        assertFalse(login.findViewById(R.id.verification_code_text).isEnabled());
        String left = text(login, R.id.verification_code_text);
        Flow.idle(2000);
        // The countdown drops by one per second. If the text read "59秒后重新获取", two seconds later it
        // must read "57秒后重新获取". The parse takes the first two characters, so it assumes a
        // two-digit count.
        assertEquals(Integer.parseInt(left.substring(0, 2)) - 2 + "秒后重新获取", text(login, R.id.verification_code_text));
        // Picks a six-digit code that is sure to differ from the one the server issued.
        code.setText(ApiServer.lastCode("13900139000").equals("000000") ? "111111" : "000000");
        Flow.tap(login, R.id.mobile_login_btn);
        Flow.until(() -> "登录失败".equals(ShadowToast.getTextOfLatestToast()));
        // A failed login stores no token, so getToken stays empty.
        assertEquals("", SPUtils.getToken());
        code.setText(ApiServer.lastCode("13900139000"));
        Flow.tap(login, R.id.mobile_login_btn);
        Flow.until(login::isFinishing);
        assertFalse(SPUtils.getToken().isEmpty());
        // A successful login starts a new MainActivity, whose mine tab shows the signed-in phone.
        MainActivity again = Flow.next(MainActivity.class);
        Flow.tap(again, R.id.rb_main_mine);
        assertEquals("13900139000", text(again, R.id.tv_mine_user));
    }

    @Test
    public void memberWeChatBindingAndBindPhone() {
        MemberDetailActivity first = member();
        assertEquals("13800138000", text(first, R.id.tv_phone));
        assertEquals("未绑定", text(first, R.id.tv_wechat));
        Flow.tap(first, R.id.rl_wechat);
        // A code the server never issued is rejected, and the server's error text reaches a toast.
        weChatGrantsLogin("not-issued");
        Flow.until(() -> "invalid code".equals(ShadowToast.getTextOfLatestToast()));
        // weChatGrant makes the server accept a code for a WeChat user with this nickname. Binding
        // with that code finishes the detail screen.
        weChatGrantsLogin(ApiServer.weChatGrant("微信小王"));
        Flow.until(first::isFinishing);
        // The finished detail screen opens MainActivity. The test carries on with the first main,
        // whose settings row opens a fresh detail screen that reloads the profile.
        Flow.nextIntent(MainActivity.class);
        Flow.tap(main, R.id.tv_mine_setting);
        Flow.tap(Flow.next(SettingActivity.class), R.id.user_info_re);
        final MemberDetailActivity member = Flow.next(MemberDetailActivity.class);
        Flow.until(() -> text(member, R.id.tv_wechat).equals("微信小王"));
        // Once WeChat is bound, its row no longer takes clicks.
        assertFalse(member.findViewById(R.id.rl_wechat).isClickable());
        Flow.tap(member, R.id.rl_phone);
        final BinDingMobileActivity bind = Flow.next(BinDingMobileActivity.class);
        // The bind screen shows the nickname taken from the WeChat binding.
        assertEquals("微信小王", text(bind, R.id.nick_name_text));
        ((EditText) bind.findViewById(R.id.editText)).setText("13900139000");
        Flow.tap(bind, R.id.verification_code_text);
        Flow.until(() -> ApiServer.lastCode("13900139000") != null);
        ((EditText) bind.findViewById(R.id.editTextPassw)).setText(ApiServer.lastCode("13900139000"));
        Flow.tap(bind, R.id.mobile_login_btn);
        Flow.until(() -> bind.isFinishing() && text(member, R.id.tv_phone).equals("13900139000"));
        // The new phone is also written to shared preferences under "phone".
        assertEquals("13900139000", SPUtils.getString(member, "phone", ""));
    }

    @Test
    public void editProfileNicknameAndAvatarShowOnReturn() {
        Flow.tap(member(), R.id.tv_base_title_right);
        final MemberEditActivity edit = Flow.next(MemberEditActivity.class);
        Flow.until(() -> text(edit, R.id.et_nickname).equals("影迷小王"));
        ((EditText) edit.findViewById(R.id.et_nickname)).setText("新昵称");
        Flow.tap(edit, R.id.civ_head);
        // The avatar tap asks the image picker for a result. The picker is built with that same
        // intent, and its result is handed back to the edit screen as if the user had picked an
        // image.
        Intent pick = Flow.nextIntent(MultiImageSelectorActivity.class);
        Activity gallery = Robolectric.buildActivity(MultiImageSelectorActivity.class, pick).setup().get();
        shadowOf(edit).receiveResult(pick, shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());
        // The picked image brings up a dialog, and saving waits until it has closed.
        Flow.until(() -> !ShadowDialog.getLatestDialog().isShowing());
        Flow.tap(edit, R.id.edit_member_btn);
        Flow.until(edit::isFinishing);
        Flow.nextIntent(MainActivity.class);
        Flow.tap(main, R.id.tv_mine_setting);
        final SettingActivity setting = Flow.next(SettingActivity.class);
        // The settings screen reloads the profile, so the new nickname shows only once the save
        // has reached the server.
        Flow.until(() -> text(setting, R.id.setting_nick_name).equals("新昵称"));
    }

    /** What WeChat sends back when the user grants the login: its SDK's message to the app's entry. */
    private static void weChatGrantsLogin(String code) {
        // The reply is packed into a bundle by the SDK's own toBundle and given the token key the
        // entry expects. MMessageActV2.send then starts WXEntryActivity with that bundle and the
        // appid content.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.targetClassName = WXEntryActivity.class.getName();
        args.content = "weixin://sendresp?appid=" + Constant.WECHAT_APPID;
        args.bundle = bundle;
        MMessageActV2.send(RuntimeEnvironment.getApplication(), args);
        // The entry handles the reply when it is created and is already finishing once brought up.
        assertTrue(Flow.next(WXEntryActivity.class).isFinishing());
    }
}
