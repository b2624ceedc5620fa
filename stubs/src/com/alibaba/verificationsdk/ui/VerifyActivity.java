/*
 * Stand-in for the Alibaba verification SDK (not served by the registry). A captcha is a sign-in
 * style service that cannot be had here, so this plain stand-in passes every verification.
 */
package com.alibaba.verificationsdk.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Opens, reports a passed verification (result 1 with a new "sessionID") to the callback, and
 * closes.
 */
public class VerifyActivity extends Activity {

    public static final int RESULT_PASSED = 1;

    private static IActivityCallback pendingCallback;
    private static VerifyActivity current;

    public static void startSimpleVerifyUI(Context context, VerifyType type, String appCode, String extra, IActivityCallback callback) {
        pendingCallback = callback;
        Intent intent = new Intent(context, VerifyActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Same as startSimpleVerifyUI; the params (e.g. "app_data") have no use in the stand-in. */
    public static void startVerifyUI(Context context, Map<String, String> params, VerifyType type, String appCode, String extra, IActivityCallback callback) {
        startSimpleVerifyUI(context, type, appCode, extra, callback);
    }

    public static void finishVerifyUI() {
        if (current != null) {
            current.finish();
        }
    }

    /**
     * Unlike the SDK, no captcha is shown: every start reports result 1 with a random sessionID
     * and closes at once, so onNotifyBackPressed is never called.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        current = this;
        IActivityCallback callback = pendingCallback;
        pendingCallback = null;
        if (callback != null) {
            Map<String, String> result = new HashMap<>();
            result.put("sessionID", UUID.randomUUID().toString());
            callback.onResult(RESULT_PASSED, result);
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (current == this) {
            current = null;
        }
    }
}
