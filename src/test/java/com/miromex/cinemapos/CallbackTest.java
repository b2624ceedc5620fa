/*
 * Checks how the app's HTTP callback bases sort real server replies. Each test sends requests
 * through OkHttpUtils to the local server and lets the main looper run until the callback has
 * acted. It then inspects what the callback recorded in got, the dialogs shown, the stored token
 * or the events posted. got is shared by every callback in a test, so its size tells how many
 * replies reached the overridden methods.
 */
package com.miromex.cinemapos;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.view.View;
import android.widget.TextView;

import com.miromex.cinemapos.activity.LoginActivity;
import com.miromex.cinemapos.api.UrlConstant;
import com.miromex.cinemapos.base.BaseDataCallBack;
import com.miromex.cinemapos.event.TokenExpireEvent;
import com.miromex.cinemapos.utils.SPUtils;
import com.miromex.cinemapos.utils.callback.StringDialogCallback;
import com.miromex.cinemapos.utils.callback.TokenStaleDatedCallback;
import com.miromex.cinemapos.utils.ui.SLDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 22: the HTTP callback bases, each on a real reply of the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CallbackTest {

    private Activity activity;
    private final List<Object> got = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        Flow.server();
        // A bare Activity is enough to host the callbacks' dialogs and to be finished by the
        // relogin flow.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        Flow.settle();
    }

    private TokenStaleDatedCallback tokenCallback() {
        return new TokenStaleDatedCallback(activity, true) {
            protected void handleJSON(JSONObject json) {
                // Records the reply's code and error-message id as one string, e.g. "200 …" for a
                // found movie, so tests compare the prefix.
                got.add(getCodeID() + " " + getErrorCodeMessageID());
            }

            protected void setError(Call call, Exception e, int id) {
                // A failed call is recorded as the exception itself, which would break the String
                // casts in the assertions.
                got.add(e);
            }
        };
    }

    /** Sends GET url with the stored token and lets the reply be handled. */
    private void get(String url, Callback<?> callback) {
        // The token header carries whatever the preferences hold, so a test chooses the session by
        // setting the token first.
        OkHttpUtils.get().url(url).addHeader("token", SPUtils.getToken()).build().execute(callback);
        Flow.idle(300);
    }

    @Test
    public void staleTokenGetsReloginDialogThatSendsToLogin() {
        // A token the server does not know is answered as stale.
        SPUtils.setToken("token-of-an-old-session", activity);
        get(UrlConstant.USERINOF, tokenCallback());
        // Two dialogs are expected: the callback's loading dialog, and after it the relogin
        // dialog.
        Flow.until(() -> ShadowDialog.getShownDialogs().size() == 2);
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        assertFalse(shown.get(0).isShowing());   // the loading dialog, over by now
        SLDialog relogin = (SLDialog) shown.get(1);
        assertEquals("账号验证失败，请重新登录", ((TextView) relogin.findViewById(R.id.dialog_content)).getText().toString());
        // The OK button is hidden, leaving only cancel, which the test presses below.
        assertEquals(View.GONE, relogin.findViewById(R.id.dialog_button_ok_linear).getVisibility());
        // A stale-token reply never reaches handleJSON.
        assertTrue(got.isEmpty());

        relogin.findViewById(R.id.dialog_button_cancel).performClick();
        // Cancelling resets the stored token to "0", starts LoginActivity and finishes the host.
        assertEquals("0", SPUtils.getToken());
        Flow.nextIntent(LoginActivity.class);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void otherRepliesGoToHandleJsonAndLoggedOutGetsNoDialog() {
        get(UrlConstant.MOVIESDETAIL + "1", tokenCallback());
        Flow.until(() -> got.size() == 1);
        get(UrlConstant.MOVIESDETAIL + "99", tokenCallback());
        Flow.until(() -> got.size() == 2);
        // Movie 1 exists and movie 99 does not; both replies, 200 and 404, reach handleJSON.
        assertTrue(((String) got.get(0)).startsWith("200 "));
        assertTrue(((String) got.get(1)).startsWith("404 "));

        // With the token "0", the app counts as signed out.
        SPUtils.setToken("0", activity);
        int dialogs = ShadowDialog.getShownDialogs().size();
        TokenStaleDatedCallback quiet = tokenCallback();
        OkHttpUtils.get().url(UrlConstant.USERINOF).addHeader("token", "0").build().execute(quiet);
        Flow.until(() -> quiet.getCodeID() == 401);
        Flow.idle(100);
        // The 401 opens no relogin dialog: the one new dialog is its loading dialog. got stays at
        // two because this reply never reaches handleJSON.
        assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());   // only its loading dialog
        assertEquals(2, got.size());
    }

    /** Receives the token-expired event. */
    public static class Expired {
        /**
         * This is only touched on the main looper, by the bus and by the until condition in the
         * test thread's loop.
         */
        int count;

        @Subscribe
        public void on(TokenExpireEvent e) {
            count++;
        }
    }

    @Test
    public void baseDataCallBackExpiredEventRawBodyAndFixedError() {
        BaseDataCallBack callback = new BaseDataCallBack() {
            protected void onError(String resultMessage) {
                got.add(resultMessage);
            }

            protected void onSucceed(String response) {
                got.add(response);
            }
        };
        final Expired expired = new Expired();
        EventBus.getDefault().register(expired);
        // With no token header at all, the callback posts TokenExpireEvent. got stays empty, as
        // the next assertion shows by expecting only one entry.
        OkHttpUtils.get().url(UrlConstant.USERINOF).build().execute(callback);
        Flow.until(() -> expired.count == 1);
        // The subscriber is unregistered before the next requests, so later events are not
        // counted.
        EventBus.getDefault().unregister(expired);

        get(UrlConstant.MOVIESDETAIL + "1", callback);
        Flow.until(() -> got.size() == 1);
        // onSucceed receives the raw body text, here the movie's JSON.
        assertTrue(((String) got.get(0)).contains("\"name\":\"星际归途\""));
        get(UrlConstant.BASE_URL + "api/nothing", callback);
        Flow.until(() -> got.size() == 2);
        // An unknown path yields the fixed ERR_MSG, not the server's own text.
        assertEquals(BaseDataCallBack.ERR_MSG, got.get(1));
        // A body that is no JSON (an image) is a failure too.
        get(UrlConstant.BASE_URL + "img/banner_3.png", callback);
        Flow.until(() -> got.size() == 3);
        assertEquals(BaseDataCallBack.ERR_MSG, got.get(2));
    }

    @Test
    public void stringDialogCallbackHandsOnTheBody() {
        get(UrlConstant.MOVIESDETAIL + "2", new StringDialogCallback(activity) {
            public void onResponse(String response, int id) {
                got.add(response);
            }
        });
        Flow.until(() -> got.size() == 1);
        // StringDialogCallback hands the unparsed body straight to onResponse.
        assertTrue(((String) got.get(0)).contains("\"name\":\"长安少年\""));
        // Shown while the request ran, closed after it.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
