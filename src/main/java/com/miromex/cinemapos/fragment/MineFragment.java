/*
 * Builds the 我的 page and keeps its header in step with the stored login. On every resume and on
 * refresh events, showUser reads the token and phone from SPUtils, and when logged in it fetches
 * the VIP balance. One click handler serves every row: settings opens directly, any other row goes
 * to LoginActivity when no token is stored, and the rest open their activities. The fragment stays
 * on the EventBus from onCreate to onDestroy, longer than its views live, so event and network
 * callbacks check for nulled views first.
 */
package com.miromex.cinemapos.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gyf.barlibrary.ImmersionBar;
import com.miromex.cinemapos.R;
import com.miromex.cinemapos.activity.LoginActivity;
import com.miromex.cinemapos.activity.OrderAllActivity;
import com.miromex.cinemapos.activity.SettingActivity;
import com.miromex.cinemapos.activity.VipCardActivity;
import com.miromex.cinemapos.activity.VoucherListActivity;
import com.miromex.cinemapos.activity.WantMovieListActivity;
import com.miromex.cinemapos.api.UrlConstant;
import com.miromex.cinemapos.base.BaseFragment;
import com.miromex.cinemapos.utils.EmptyUtils;
import com.miromex.cinemapos.utils.RefreshEvent;
import com.miromex.cinemapos.utils.SPUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Call;

/**
 * 我的: the login state, rows to the orders (all / unpaid / paid / refunded), vouchers, VIP cards
 * with their balance, the want-to-see list and the settings. All rows but settings need a login.
 */
public class MineFragment extends BaseFragment implements View.OnClickListener {
    private TextView tvMineUser;
    private TextView tvMineVipBalance;
    /**
     * Kept so the status bar can be set again when the page is shown, and released in onDestroy.
     */
    protected ImmersionBar immersionBar;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so events can arrive while no view
        // exists.
        EventBus.getDefault().register(this);
        immersionBar = ImmersionBar.with(this);
        immersionBar.statusBarColor(R.color.white).statusBarDarkFont(true, 0.2f).fitsSystemWindows(true).init();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // No parent is given, so the root of the layout gets no container layout params.
        View view = View.inflate(mContext, R.layout.fragment_mine, null);
        tvMineUser = (TextView) view.findViewById(R.id.tv_mine_user);
        tvMineVipBalance = (TextView) view.findViewById(R.id.tv_mine_vip_balance);
        // Every id here needs a matching view in fragment_mine, or findViewById returns null and
        // setOnClickListener throws.
        int[] rows = {R.id.tv_mine_user, R.id.tv_mine_order_all, R.id.tv_mine_order_unpay, R.id.tv_mine_order_pay,
                R.id.tv_mine_order_tuikuan, R.id.tv_mine_voucher, R.id.rl_mine_vip_card, R.id.tv_mine_want,
                R.id.tv_mine_setting};
        for (int id : rows) {
            view.findViewById(id).setOnClickListener(this);
        }
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Pages switched by show and hide get no onResume, so the white status bar is restored
        // here instead.
        if (!hidden && immersionBar != null) {
            immersionBar.statusBarColor(R.color.white).statusBarDarkFont(true, 0.2f).fitsSystemWindows(true).init();
        }
    }

    /**
     * The login may have changed on another screen, so the header and balance are read again.
     */
    @Override
    public void onResume() {
        super.onResume();
        showUser();
    }

    private boolean isLogin() {
        // Any non-empty stored token counts as logged in; nothing here checks the token with the
        // server.
        return !EmptyUtils.isEmpty(SPUtils.getToken(mContext));
    }

    private void showUser() {
        if (isLogin()) {
            String phone = SPUtils.getString(mContext, "phone", "");
            // Falls back to 已登录 when no phone was stored.
            tvMineUser.setText(EmptyUtils.isEmpty(phone) ? "已登录" : phone);
            // Fetched again on every resume while logged in, so the balance follows cards bound on
            // other screens.
            getVipCardBalance();
        } else {
            tvMineUser.setText("登录/注册");
            // Cleared so a previous user's balance does not stay on screen after logout.
            tvMineVipBalance.setText("");
        }
    }

    /**
     * 获取贵宾卡余额; only resultCode 200 shows it.
     */
    private void getVipCardBalance() {
        OkHttpUtils.post()
                .url(UrlConstant.GET_VIP_CARD_MONEY)
                .addHeader("token", SPUtils.getString(mContext, "token", ""))
                .build()
                .execute(new StringCallback() {
                    // A failed request leaves the balance text as it was.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // The view is gone once the page has left; a logout meanwhile wins.
                        if (tvMineVipBalance == null || !isLogin()) {
                            return;
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getInt("resultCode") == 200) {
                                // For example, {"resultCode":200,"money":12.5} shows 余额：12.5元. Any
                                // other code leaves the text unchanged, and a missing key throws
                                // and is only logged.
                                tvMineVipBalance.setText("余额：" + jsonObject.getDouble("money") + "元");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Settings is checked before the login test, so it is the only row that opens without a
        // token.
        if (v.getId() == R.id.tv_mine_setting) {
            readyGo(SettingActivity.class);
            return;
        }
        if (!isLogin()) {
            readyGo(LoginActivity.class);
            return;
        }
        // The header row has no case, so while logged in a click on it does nothing.
        switch (v.getId()) {
            case R.id.tv_mine_order_all:
                goOrder("all");
                break;
            case R.id.tv_mine_order_unpay:
                goOrder("unpay");
                break;
            case R.id.tv_mine_order_pay:
                goOrder("pay");
                break;
            case R.id.tv_mine_order_tuikuan:
                goOrder("tuikuan");
                break;
            case R.id.tv_mine_voucher:
                readyGo(VoucherListActivity.class);
                break;
            case R.id.rl_mine_vip_card:
                readyGo(VipCardActivity.class);
                break;
            case R.id.tv_mine_want:
                readyGo(WantMovieListActivity.class);
                break;
        }
    }

    /**
     * OrderAllActivity reads its extras directly, so a bundle is always passed.
     */
    private void goOrder(String order) {
        Bundle bundle = new Bundle();
        bundle.putString("order", order);
        readyGo(OrderAllActivity.class, bundle);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulled so that late network replies and events find no view and return.
        tvMineUser = null;
        tvMineVipBalance = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (immersionBar != null) {
            immersionBar.destroy();
        }
    }

    /**
     * "vip_card_balance": a card was bound, load the balance again. "vip_card_balance_layout":
     * logged out, clear the header and balance.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshEvent event) {
        if (tvMineUser == null) {
            return;
        }
        // Both messages call showUser, which picks the logged-in or logged-out display from the
        // stored token.
        if ("vip_card_balance".equals(event.getMsg()) || "vip_card_balance_layout".equals(event.getMsg())) {
            showUser();
        }
    }
}
