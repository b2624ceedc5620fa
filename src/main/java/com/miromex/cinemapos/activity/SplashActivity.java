/*
 * Runs the launch splash. It shows a static image, waits three seconds, then asks the splash API
 * for content. If the reply has at least one entry, the first entry's image replaces the static
 * image and a countdown of its waiting time starts. Tapping the counter goes straight to
 * MainActivity. Tapping the image opens MainActivity and then a page chosen by the entry's page
 * type. On a request failure, an empty reply, a parse error or the end of the countdown, setGo
 * picks the guide screen or MainActivity by comparing the version code saved in "app_setting" with
 * the installed one. The Handler and the CountDownTimer are fields so that onDestroy can cancel
 * any pending delay or tick.
 */
package com.miromex.cinemapos.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.miromex.cinemapos.R;
import com.miromex.cinemapos.api.UrlConstant;
import com.miromex.cinemapos.base.BaseActivity;
import com.miromex.cinemapos.bean.SplashBean;
import com.miromex.cinemapos.utils.EmptyUtils;
import com.miromex.cinemapos.utils.GsonUtil;
import com.gyf.barlibrary.BarHide;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class SplashActivity extends BaseActivity {
    private ImageView splashImage;
    private LinearLayout splashApiLin;
    private ImageView showimage;
    private TextView miaoGo;
    private SplashBean splashBean;
    /**
     * One Handler holds both the three-second start delay and setGo's 200 ms delay, so one
     * removeCallbacksAndMessages(null) call drops both.
     */
    private final Handler handler = new Handler();
    /**
     * Set only when an entry is shown; otherwise it stays null, which onDestroy checks before
     * cancelling.
     */
    private CountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);
        // mImmersionBar comes from BaseActivity and may be null; when present, the status bar is
        // hidden for the splash.
        if (mImmersionBar != null) {
            mImmersionBar.hideBar(BarHide.FLAG_HIDE_STATUS_BAR);
            mImmersionBar.init();
        }
        initView();
        setData();
    }

    private void getSplashApi() {
        String url = UrlConstant.SPLASH_API;
        // Requests splash content for the Android platform.
        OkHttpUtils
                .get()
                .url(url)
                .addParams("system_type", "android")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A splash already left opens nothing.
                        if (!isFinishing()) {
                            setGo();
                        }

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // The reply can arrive after the splash has been left; returning here
                        // keeps it from starting a countdown or opening screens.
                        if (isFinishing()) {
                            return;
                        }
                        try {
                            splashBean = GsonUtil.fromJson(response, SplashBean.class);
                            // A null bean and an empty query list both go to setGo. Only the first
                            // list entry is ever used.
                            if (EmptyUtils.isEmpty(splashBean) || EmptyUtils.isEmpty(splashBean.getQueryList())) {
                                setGo();
                            } else {
                                 final SplashBean.QueryListBean queryListBean = splashBean.getQueryList().get(0);
                                Glide
                                        .with(
                                                mContext
                                        ).load(
                                        queryListBean.getImage_url()
                                ).dontAnimate()
                                        .into(showimage);
                                // The label starts at the full waiting time; for example, 5 shows
                                // "5" followed by the skip text.
                                miaoGo.setText(queryListBean.getWaiting_time() + "跳过");
                                splashImage.setVisibility(View.GONE);
                                splashApiLin.setVisibility(View.VISIBLE);
                                // The timer lasts waiting_time + 1 seconds and ticks every 1000
                                // ms. With a waiting time of 5 it runs 6000 ms, and onFinish then
                                // calls setGo.
                                countDownTimer = new CountDownTimer((queryListBean.getWaiting_time() + 1) * 1000, 1000) {
                                    @Override
                                    public void onTick(long millisUntilFinished) {
                                        String showtime;
                                        // Seconds left come from integer division and wrap at 60.
                                        // For example, 4999 ms gives 4, and 75000 ms gives 15.
                                        if (Integer.parseInt("" + millisUntilFinished / 1000 % 60) < 10) {
                                            showtime = "" + Integer.parseInt("" + millisUntilFinished / 1000 % 60) + "";
                                        } else {
                                            showtime = Integer.parseInt("" + millisUntilFinished / 1000 % 60) + "";
                                        }
                                        // A reading of 0 is not shown, so the label keeps its last
                                        // nonzero number until onFinish moves on.
                                        if (!showtime.equals("0")) {
                                            miaoGo.setText(showtime + "跳过");
                                        }
                                    }

                                    @Override
                                    public void onFinish() {

                                        setGo();
                                    }
                                };
                                countDownTimer.start();
                                miaoGo.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The countdown is cancelled first so that onFinish cannot
                                        // run setGo and open MainActivity a second time.
                                        countDownTimer.cancel();
                                        readyGo(MainActivity.class);
                                        finish();
                                    }
                                });
                                splashApiLin.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Bundle bd = new Bundle();
                                        // The countdown is cancelled before navigating so it
                                        // cannot also fire setGo.
                                        countDownTimer.cancel();
                                        if ("h5".equals(queryListBean.getPage_type())) {
                                            bd.putString("url",
                                                    queryListBean.getJump_url());
                                            // MainActivity is started before the target page, so
                                            // it sits beneath that page once the splash finishes.
                                            readyGo(MainActivity.class);
                                            readyGo(WebInteractionActivity.class, bd);
                                            finish();
                                        } else if ("movie".equals(queryListBean.getPage_type())) {
                                            bd.putString("movieId",
                                                    queryListBean.getJump_id());
                                            readyGo(MainActivity.class);
                                            readyGo(MovieDetailActivity.class, bd);
                                            finish();
                                        } else if ("cinema".equals(queryListBean.getPage_type())) {
                                            // Cinema ids travel under the lowercase key "movieid",
                                            // which differs from the "movieId" key used for
                                            // movies.
                                            bd.putString("movieid",
                                                    queryListBean.getJump_id());//传值影城id
                                            readyGo(MainActivity.class);
                                            readyGo(MoviesCinemaDetailsActivity.class, bd);
                                            finish();
                                        } else {
                                            // "index", or a page type missing or not known here.
                                            readyGo(MainActivity.class);
                                            finish();
                                        }
                                    }
                                });
                            }

                        } catch (Exception e) {
                            // Any exception while parsing or building the view falls back to
                            // setGo, so the app still moves past the splash.
                            setGo();
                            e.printStackTrace();
                        }
                    }
                });
    }

    //初始化控件
    private void initView() {
        splashImage = (ImageView) findViewById(R.id.splash_image);
        splashApiLin = (LinearLayout) findViewById(R.id.splash_api_lin);
        showimage = (ImageView) findViewById(R.id.showimage);
        miaoGo = (TextView) findViewById(R.id.miao_go);
    }

    //设置数据
    private void setData() {
        splashImage.setVisibility(View.VISIBLE);
        // The API call is delayed 3000 ms, so the static image shows for at least that long.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getSplashApi();
            }
        }, 3000);
    }

    private void setGo() {
        SharedPreferences sp = getSharedPreferences("app_setting", Context.MODE_PRIVATE);
        // 0 is the default when nothing is saved, so on a first run any installed version code
        // other than 0 differs from it.
        int saved_version_code = sp.getInt("is_new_version", 0);
        int version_code = 0;
        try {
            // If the package lookup fails, version_code stays 0.
            version_code = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException ae) {
            ae.printStackTrace();
        }
        if (saved_version_code != version_code) {
            startActivity(new Intent(mContext, GuideActivity.class));
            // Saving the installed code means the guide shows once per version. For example, saved
            // 3 and installed 4 opens the guide and stores 4, and the next launch goes to
            // MainActivity.
            sp.edit().putInt("is_new_version", version_code).apply();
            finish();
        } else {
            // When the versions match, MainActivity opens after 200 ms on the shared handler.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    readyGo(MainActivity.class);
                    finish();
                }
            }, 200);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving the splash stops its delays and countdown, so none opens a screen afterwards.
        handler.removeCallbacksAndMessages(null);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

}
