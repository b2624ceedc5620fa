/*
 * Hosts one WebView page whose address arrives as the url extra, and subclasses build on it.
 * onCreate and onNewIntent read that extra and load it. When the extra is empty they show a toast
 * and close the activity after 1.5 seconds instead. MyWebViewClient keeps each followed link
 * inside the view, records it in loadingurl, and shows the loading dialog from page start to page
 * finish. MyWebChromeClient opens the system image picker under FILE_CHOOSE, and onActivityResult
 * hands the picked Uri to whichever pending upload callback is set. onKeyDown compares loadingurl
 * with mainurl to decide whether back closes the activity or steps back in history.
 */
package com.miromex.cinemapos.base;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.miromex.cinemapos.R;
import com.miromex.cinemapos.utils.LogUtils;
import com.miromex.cinemapos.utils.ToastUtils;

public  abstract class BaseWebActivity extends BaseActivity {
    /**
     * Protected so subclasses can reach the page; onCreate sets it before any other method here
     * uses it.
     */
    protected WebView wv;

    /**
     * Request code that links the picker started in goToPhotos to the matching branch in
     * onActivityResult.
     */
    private static final int FILE_CHOOSE = 55380;
    /**
     * Pending reply for the multi-Uri chooser path; onShowFileChooser sets it, and it is cleared
     * after one reply.
     */
    private ValueCallback<Uri[]> mValueCallback ;
    private int selectImgMax = 1;// 限制选择图片的最多的个数.默认为 1
    private int photosType = 1;
    /**
     * Pending reply for the single-Uri chooser path; uploadImgFromSysPhotos checks it before
     * mValueCallback.
     */
    private ValueCallback<Uri> mUploadMessage;
    private String mainurl ;
    /**
     * mainurl is the address from the intent, loadingurl is the last link followed, and onKeyDown
     * compares the two.
     */
    private String loadingurl;
    private Dialog dialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        wv= (WebView) findViewById(R.id.wv);
        WebSettings settings = wv.getSettings();
        // Replaces the whole user agent string rather than adding to the default one.
        settings.setUserAgentString("miromex_android");
        settings.setSaveFormData(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);
        // The two file-URL setters exist only from Jelly Bean on, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            settings.setAllowUniversalAccessFromFileURLs(false);
            settings.setAllowFileAccessFromFileURLs(false);
        }

        // Consuming every long press keeps the WebView from starting text selection or its context
        // menu.
        wv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return true;
            }
        });
        wv.setWebViewClient(new MyWebViewClient());
        wv.setWebChromeClient(new MyWebChromeClient());
        // Must run before loadUrl, because onPageStarted calls dialog.isShowing and would fail on
        // a null dialog.
        initLoadingDialog();
        mainurl = getIntent().getStringExtra("url");
        LogUtils.i("网址", getIntent().getStringExtra("url"));
        if (TextUtils.isEmpty(mainurl)) {
            ToastUtils.toastShow(mContext, "网络连接异常");
            // The delay lets the toast be seen before the activity closes; nothing is loaded in
            // this branch.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 1500);
        } else {
            wv.loadUrl(mainurl);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Runs when an existing instance is reused; replacing mainurl here also changes which page
        // onKeyDown treats as the start.
        mainurl = intent.getStringExtra("url");
        LogUtils.i("网址", intent.getStringExtra("url"));
        if (TextUtils.isEmpty(mainurl)) {
            ToastUtils.toastShow(mContext, "网络连接异常");
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 1500);
        } else {
            wv.loadUrl(mainurl);
        }
    }

    private void goToPhotos(int select_image_max) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        startActivityForResult(Intent.createChooser(intent, "File Chooser"), FILE_CHOOSE);
    }

    protected class MyWebChromeClient extends WebChromeClient{
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            LogUtils.i("open_file", "open");
            mValueCallback = filePathCallback;
            // Keeps the count at least 1: 0 becomes 1, and 3 stays 3.
            selectImgMax = selectImgMax > 1 ? selectImgMax : 1;

            goToPhotos(selectImgMax);
            // Returning true tells the WebView that this activity will answer filePathCallback.
            return true;
        }

        //------------------------旧版 WebView 的文件选择回调 start----------------------
        public void openFileChooser(ValueCallback uploadMsg) {
            // All three overloads end here, on the single-Uri path with the count fixed at 1.
            mUploadMessage = uploadMsg;
            selectImgMax = 1;
            goToPhotos(selectImgMax);
        }

        public void openFileChooser(ValueCallback uploadMsg,
                                    String acceptType) {
            openFileChooser(uploadMsg);
        }

        public void openFileChooser(ValueCallback uploadMsg,
                                    String acceptType, String capture) {
            openFileChooser(uploadMsg);
        }
//------------------------旧版 WebView 的文件选择回调 end----------------------
    }

    //选择照片后的结果
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == FILE_CHOOSE) {
            uploadImgFromSysPhotos(resultCode, data);
        }
        // This check only logs; a cancelled pick has already reached uploadImgFromSysPhotos above,
        // which sends null.
        if (resultCode == RESULT_CANCELED) {
            LogUtils.i("canceled", "canceled");
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void uploadImgFromSysPhotos(int resultCode, Intent intent) {
        // Only one pending callback is answered per result, and the single-Uri one is checked
        // first.
        if (mUploadMessage != null) {// 处理从本地相册选择图片的结果.
            // A missing intent or any result other than RESULT_OK gives null, which reports that
            // no file was chosen.
            Uri result = (intent == null || resultCode != RESULT_OK) ? null : intent.getData();
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;
        } else if (mValueCallback != null) {
            Uri[] uris = new Uri[1];
            Uri result = (intent == null || resultCode != RESULT_OK) ? null : intent.getData();

            uris[0] = result;
            // A null Uri is never wrapped in the array; the callback receives null itself instead.
            if (result != null) {
                mValueCallback.onReceiveValue(uris);
            } else {
                mValueCallback.onReceiveValue(null);
            }
            // Clearing the callback means a later FILE_CHOOSE result with nothing pending does
            // nothing.
            mValueCallback = null;
        }
    }

    protected class MyWebViewClient extends WebViewClient{
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // Each link loads in this same WebView; only link loads update loadingurl, not the
                // first load of mainurl.
                loadingurl=url;
                webView.loadUrl(url);
                LogUtils.i("url",url);
                LogUtils.i("can",wv.canGoBack()+"");
                // Loaded above, so the WebView must not load it a second time.
                return true;
        }

        /**
         * Page start and page finish pair up to show and hide the one dialog built in
         * initLoadingDialog.
         */
        @Override
        public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
            super.onPageStarted(webView, url, bitmap);

                if (!dialog.isShowing()) {
                    dialog.show();
                }

            LogUtils.i("PageStarted", url);
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
            LogUtils.i("PageFinished", url);

            if (dialog.isShowing()) {
                dialog.dismiss();
            }


        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Example: mainurl is A and the user follows a link back to A, so loadingurl is A and back
        // closes the activity even with history left. On the first page loadingurl is still null,
        // so this check falls through.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mainurl != null && mainurl.equals(loadingurl)) {
            finish();
            return true;
        }
        // Otherwise back steps through WebView history; goBack does not update loadingurl.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && wv.canGoBack()) {
            wv.goBack();

            return true;
        }

        // With no history left, the default back handling applies.
        return super.onKeyDown(keyCode, event);
    }

    public void initLoadingDialog() {
        //创建Dialog
        dialog = new Dialog(this);
        //解除标题
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        Window window = dialog.getWindow();
        //去掉边框
        window.setBackgroundDrawable(new ColorDrawable(0xffffff));
        // Touches outside the dialog do not close it while a page loads.
        dialog.setCanceledOnTouchOutside(false);
        //添加自定义的布局
        View v = View.inflate(mContext, R.layout.loading, null);
        dialog.setContentView(v);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps a dialog that is still showing from leaking its window when the
        // activity is destroyed.
        if (dialog != null) {
            dialog.dismiss();
        }

    }
}
