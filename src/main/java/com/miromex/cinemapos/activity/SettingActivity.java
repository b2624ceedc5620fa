/*
 * Runs the settings screen. On creation it looks up the views and wires their clicks, sets the
 * title, then checks the stored token. With no token, the logout button and the user-info row are
 * hidden. With a token, it fetches the user profile, sends the saved token as a header, and fills
 * the avatar, the binding label and the display name from the reply. Logging out blanks the saved
 * token and phone, closes the screen and posts a refresh event on EventBus. Clearing the cache,
 * checking for updates and opening the about page go through shared utilities and the base class's
 * readyGo.
 */
package com.miromex.cinemapos.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.miromex.cinemapos.R;
import com.miromex.cinemapos.api.UrlConstant;
import com.miromex.cinemapos.base.BaseActivity;
import com.miromex.cinemapos.base.BaseDataCallBack;
import com.miromex.cinemapos.bean.MobileLoginBean;
import com.miromex.cinemapos.utils.CheckUpdateUtils;
import com.miromex.cinemapos.utils.DataCleanManager;
import com.miromex.cinemapos.utils.EmptyUtils;
import com.miromex.cinemapos.utils.GsonUtil;
import com.miromex.cinemapos.utils.PackageUtil;
import com.miromex.cinemapos.utils.RefreshEvent;
import com.miromex.cinemapos.utils.SPUtils;
import com.miromex.cinemapos.utils.ToastUtils;
import com.miromex.cinemapos.view.CircleImageView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class SettingActivity extends BaseActivity {
    private CircleImageView headImage;
    private TextView settingNickName;
    private ImageView headArrow;
    private RelativeLayout settingClearCache;
    private RelativeLayout about_app_version;
    private ImageView image;
    private RelativeLayout settingScore;
    private RelativeLayout aboutMiromex;
    private ImageView aboutImag;
    private TextView loginoutBtn;
    private ImageButton ibBack;
    private TextView tvBaseTitle;
    private TextView tvBaseTitleRight;
    private TextView weixinBinding;
    private RelativeLayout rlGuideTitle;
    private RelativeLayout user_info_re;
    private TextView versionnameText;
    private TextView appCache;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // initView must run before getData, because getData's logged-out branch hides loginoutBtn
        // and user_info_re, which stay null until they are looked up there.
        initView();
        initTitle("设置", null, null);
        getData();
    }


    //初始化控件
    private void initView() {

        rlGuideTitle = (RelativeLayout) findViewById(R.id.rl_guide_title);
        user_info_re = (RelativeLayout) findViewById(R.id.user_info_re);
        ibBack = (ImageButton) findViewById(R.id.ib_back);
        tvBaseTitle = (TextView) findViewById(R.id.tv_base_title);
        tvBaseTitleRight = (TextView) findViewById(R.id.tv_base_title_right);
        headImage = (CircleImageView) findViewById(R.id.head_image);
        settingNickName = (TextView) findViewById(R.id.setting_nick_name);
        weixinBinding = (TextView) findViewById(R.id.weixin_binding);
        headArrow = (ImageView) findViewById(R.id.head_arrow);
        settingClearCache = (RelativeLayout) findViewById(R.id.setting_clear_cache);
        about_app_version = (RelativeLayout) findViewById(R.id.about_app_version);
        image = (ImageView) findViewById(R.id.image);
        settingScore = (RelativeLayout) findViewById(R.id.setting_score);
        aboutMiromex = (RelativeLayout) findViewById(R.id.about_miromex);
        aboutImag = (ImageView) findViewById(R.id.about_imag);
        loginoutBtn = (TextView) findViewById(R.id.loginout_btn);
        versionnameText = (TextView) findViewById(R.id.versionname_text);
        appCache = (TextView) findViewById(R.id.app_cache);
        // The version label and the cache size are read once when the screen opens.
        versionnameText.setText("当前版本" + PackageUtil.getVersionName(mContext));
        appCache.setText(DataCleanManager.getCacheSize(mContext.getCacheDir()));
        settingClearCache.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataCleanManager.cleanInternalCache(mContext);
                // The cache is measured again after cleaning, so the label shows what is left
                // rather than the size read in initView.
                appCache.setText(DataCleanManager.getCacheSize(mContext.getCacheDir()));
                ToastUtils.toastShow(mContext, "清除成功");
            }
        });
        about_app_version.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new CheckUpdateUtils(mContext).checkUpdate("setting");
            }
        });
        loginoutBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SPUtils.setToken("", mContext);    //清空授权码
                SPUtils.putString(mContext, "phone", "");  //清除会员手机号
                ToastUtils.toastShow(mContext, "退出登录成功");
                // finish() only schedules the close, so the event below is still posted. Listeners
                // for the "vip_card_balance_layout" tag then refresh while the token is already
                // blank.
                finish();
                EventBus.getDefault().post(new RefreshEvent("vip_card_balance_layout"));

            }
        });
        aboutMiromex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                readyGo(AboutMiromexActivity.class);

            }
        });
        // The token is read again at click time rather than reusing what getData saw when the
        // screen opened.
        user_info_re.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断是否登录跳转
                if (EmptyUtils.isEmpty(SPUtils.getToken())) {
                    readyGo(LoginActivity.class);
                } else {
                    readyGo(MemberDetailActivity.class);
                }
            }
        });
    }

    //个人信息接口
    private void getData() {
        if (EmptyUtils.isEmpty(SPUtils.getToken())) {  //为空，未登录状态
            loginoutBtn.setVisibility(View.GONE);  //隐藏退出按钮
            user_info_re.setVisibility(View.GONE);
        } else { //已登录，不为空
            // The profile request carries the value stored under the "token" preference key.
            String url = UrlConstant.USERINOF;
            OkHttpUtils
                    .get()
                    .url(url)
                    .addHeader("token", SPUtils.getString(mContext, "token", ""))
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // Any failure of the request is handled as an expired login. It opens
                            // login and also finishes the activity held in the static
                            // MainActivity.mainActivity field, so that field has to be set while
                            // this screen is shown.
                            ToastUtils.toastShow(mContext, "登录过期请重新登录");
                            readyGo(LoginActivity.class);
                            MainActivity.mainActivity.finish();
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            if (response != null) {
                                // A null parse result leaves the screen as initView left it.
                                MobileLoginBean mobileLoginBean = GsonUtil.fromJson(response, MobileLoginBean.class);
                                if (mobileLoginBean == null) {
                                    return;
                                }
                                // Result codes: TOKEN_EXPIRE_CODE opens login but keeps
                                // MainActivity; 4000 opens login and finishes MainActivity; 1
                                // fills the views. Any other code changes nothing.
                                if (mobileLoginBean.getResultCode() == BaseDataCallBack.TOKEN_EXPIRE_CODE) {
                                    readyGo(LoginActivity.class);
                                } else if (mobileLoginBean.getResultCode() == 4000) {
                                    readyGo(LoginActivity.class);
                                    MainActivity.mainActivity.finish();
                                } else if (mobileLoginBean.getResultCode() == 1) {
                                    setView(mobileLoginBean);

                                }
                            }
                        }
                    });
        }
    }

    /**
     * The avatar is loaded only when a URL is present; otherwise the layout's own image stays. The
     * name falls back from nickname to name to the saved phone. For example, with an empty
     * nickname and a name set, the name is shown; if all three are empty, the label keeps its
     * layout text.
     */
    private void setView(MobileLoginBean mobileLoginBean) {  //赋值
        if (!EmptyUtils.isEmpty(mobileLoginBean.getHeadurl())) {
            Glide.with(mContext).load(mobileLoginBean.getHeadurl()).asBitmap().placeholder(R.drawable.default_icon_head).into(headImage);
        }

        // A non-empty unionId shows the bound label, and an empty one shows the unbound label.
        if (!EmptyUtils.isEmpty(mobileLoginBean.getUnionId())) {
            weixinBinding.setText("已绑定");
        } else {
            weixinBinding.setText("未绑定");
        }
        if (!EmptyUtils.isEmpty(mobileLoginBean.getNickname())) {
            settingNickName.setText(mobileLoginBean.getNickname());
        } else if (!EmptyUtils.isEmpty(mobileLoginBean.getName())) {
            settingNickName.setText(mobileLoginBean.getName());
        } else if (!EmptyUtils.isEmpty(SPUtils.getString(mContext, "phone", ""))) {
            settingNickName.setText(SPUtils.getString(mContext, "phone", ""));
        } else {
            return;
        }
    }
}
