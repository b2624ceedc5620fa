/*
 * Shows web pages in the WebView from BaseWebActivity and exposes a JavaScript object named
 * WebCall. Its methods let a page close the screen, open native movie, cinema, home and login
 * screens, open the dialer, read the token and share. bridgeFor decides for each URL whether that
 * object is attached. It runs once for the starting URL from the intent, and again before every
 * navigation the WebView client handles, so the object follows the host of the page being loaded.
 * A scan result that comes back to onActivityResult is opened in WebForQCoreActivity, which
 * inherits this same check.
 */
package com.miromex.cinemapos.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.miromex.cinemapos.api.UrlConstant;
import com.miromex.cinemapos.base.BaseWebActivity;
import com.miromex.cinemapos.utils.LogUtils;
import com.miromex.cinemapos.utils.SPUtils;
import com.miromex.cinemapos.utils.ShareUtils;

import okhttp3.HttpUrl;

/**
 * web交互的Activity
 */

public class WebInteractionActivity extends BaseWebActivity {

    /**
     * A single bridge instance is created here and re-added whenever a page passes the host check,
     * so every allowed page talks to the same object.
     */
    private final H5CallJavaScriptInterface bridge = new H5CallJavaScriptInterface();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 实例化H5CallJavaScriptInterface对象，并注册给JavaScript
        bridgeFor(getIntent().getStringExtra("url"));
        wv.setWebViewClient(new MyWebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // The bridge decision is made before the super call, so the interface is added or
                // removed before the base client handles the new URL.
                bridgeFor(url);
                return super.shouldOverrideUrlLoading(webView, url);
            }
        });
        LogUtils.i("TOken", SPUtils.getToken(mContext));
    }

    /**
     * Gives the bridge, and with it the session token, only to pages of the app's own host (that of
     * its API base, which serves the pages it opens here); any other page, a scanned one too, is
     * shown without it.
     */
    private void bridgeFor(String url) {
        // A null URL, or one HttpUrl cannot parse, becomes null here and so takes the removal
        // branch.
        HttpUrl page = url == null ? null : HttpUrl.parse(url);
        // Only the host is compared; scheme, port and path play no part. For example, any path on
        // the API base host gets the bridge.
        if (page != null && page.host().equals(HttpUrl.parse(UrlConstant.BASE_URL).host())) {
            wv.addJavascriptInterface(bridge, "WebCall");
        } else {
            wv.removeJavascriptInterface("WebCall");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //处理扫描结果（在界面上显示）
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 0 with RESULT_OK is handled. The returned Intent must carry a "result"
        // extra, which is used as the URL to open.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0: {
                    String result = data.getExtras().getString("result");

                    Bundle bd = new Bundle();
                    bd.putString("url",result);
                    readyGo(WebForQCoreActivity.class,bd);
                    break;
                }
                default: {
                    break;
                }
            }
        }
    }

    /**
     * 供JS调用的Java的接口
     */
    private class H5CallJavaScriptInterface {

        /**
         * 关闭Web
         */
        @JavascriptInterface
        public void goBack() {
            finish();
        }

        /**
         * 跳转电影页面
         * @param movie_id 电影ID
         */
        @JavascriptInterface
        public void GoToMovie(String movie_id) {
            Bundle bundle = new Bundle();
            bundle.putString("movieId",movie_id);
            // The Bundle key differs between targets ("movieId", "cinema_id", "movieid"); keep
            // each one exactly as written.
            readyGo(MovieDetailActivity.class,bundle);
        }


        /**
         * 跳转影院页面
         * @param cinema_id 影院ID
         */
        @JavascriptInterface
        public void GoToCinema(String cinema_id) {
            Bundle bundle = new Bundle();
            bundle.putString("cinema_id",cinema_id);
            readyGo(CinemaMovieDeatilsActivity.class,bundle);
        }

        /**
         * 回到首页
         */
        @JavascriptInterface
        public void GoToIndex() {
            // MainActivity is started before finish, so the home screen opens and this web screen
            // is closed behind it.
            readyGo(MainActivity.class);
            finish();
        }

        /**
         * 跳转影片对应的影院页面
         * @param movieid 影片ID
         */
        @JavascriptInterface
        public void GoToMovieCinemas(String movieid) {
            Bundle bundle = new Bundle();
            bundle.putString("movieid",movieid);
            readyGo(MoviesCinemaDetailsActivity.class,bundle);
        }

        /**
         * 拨打电话
         * @param phone 电话号码
         */
        @JavascriptInterface
        public void callPhone(String phone){
            Intent intent = new Intent();
            // ACTION_DIAL only opens the dialer with the number filled in; the user still has to
            // place the call.
            intent.setAction(Intent.ACTION_DIAL);
            Uri data = Uri.parse("tel:" + phone);
            intent.setData(data);
            startActivity(intent);
        }


        /**
         * 跳转登录Activity
         */
        @JavascriptInterface
        public void login(){
            readyGo(LoginActivity.class);
        }

        /**
         * 获取Token
         * @return Token
         */
        @JavascriptInterface
        public String getToken(){
            if (SPUtils.getToken(mContext).equals("0")){
                return "0";
            }else {
                return SPUtils.getToken(mContext);
            }
        }

        @JavascriptInterface
        public void share(final String title, final String text, final String url, final String image){
            // Bridge methods are called from a WebView thread rather than the main thread, so the
            // share call is posted to the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ShareUtils.share(WebInteractionActivity.this,title,title+" 下载【中国家医民端】可了解更多资讯",url,image);
                }
            });
        }

    }


}
