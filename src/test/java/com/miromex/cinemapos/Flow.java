/*
 * Runs the local API server for tests and walks the app under Robolectric as a user would. App
 * time only passes when a helper steps the main looper, so every waiting helper (until, idle, tap,
 * pull, settle) advances it in 100 ms slices. Between slices it sleeps briefly so OkHttp's threads
 * can post replies. Activities the app starts are not created on their own: next and nextIntent
 * take their intents from the application's queue of started activities and build them. server()
 * also points the app at the server through system properties and replaces the default EventBus.
 */
package com.miromex.cinemapos;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.miromex.cinemapos.activity.LoginActivity;
import com.miromex.cinemapos.activity.LoginByMobileActivity;
import com.miromex.cinemapos.api.Constant;
import com.miromex.cinemapos.utils.SPUtils;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import cinemapos.server.ApiServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test harness: the API stand-in on 127.0.0.1 and a user's way through the screens under
 * Robolectric, where a started activity is brought up only when the test follows it.
 */
public final class Flow {

    /**
     * The running server, or null after stop() until the next start.
     */
    private static ApiServer server;
    /**
     * This is 0 before the first start. Afterwards it holds the port the last server reported,
     * which each restart passes on.
     */
    private static int port;

    /** Starts the API stand-in with fresh seed data; the port stays the same for the whole run. */
    public static void server() throws IOException {
        server(null);
    }

    /** Starts the API stand-in with the seed read from this file (null: the class path seed.json). */
    public static void server(String seedPath) throws IOException {
        if (server != null) {
            // The old server is stopped first, so its port is free for the new one.
            server.stop();
        }
        server = ApiServer.start(port, seedPath);
        // Screens of earlier tests are never destroyed: a new default bus keeps them from hearing events.
        try {
            Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // Set each time: a test class run in another Robolectric sandbox (AppStart's native graphics) has its own
        // Flow and server, and points the JVM-wide settings at that one.
        port = server.port();
        // Both the API and the WeChat addresses point at this one server.
        System.setProperty("cinemapos.api", "http://127.0.0.1:" + port + "/");
        System.setProperty("cinemapos.wechat", "http://127.0.0.1:" + port + "/");
    }

    /** The class path seed.json, to change and start with serverWith. */
    public static JsonObject seed() throws IOException {
        try (Reader r = new InputStreamReader(ApiServer.class.getResourceAsStream("/seed.json"), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(r).getAsJsonObject();
        }
    }

    /** Starts the API stand-in with this seed. */
    public static void serverWith(JsonObject seed) throws IOException {
        File f = File.createTempFile("seed", ".json");
        // The file is deleted only when the JVM exits.
        f.deleteOnExit();
        Files.write(f.toPath(), seed.toString().getBytes(StandardCharsets.UTF_8));
        server(f.getPath());
    }

    /** Stops the API stand-in: requests then fail as with no connection, until server() starts it again. */
    public static void stop() {
        server.stop();
        server = null;
    }

    /** Lets app time pass on the main looper until cond holds; network replies arrive meanwhile. */
    public static void until(BooleanSupplier cond) {
        // A wall-clock limit of 20 seconds makes a condition that never holds fail the test
        // instead of hanging it.
        long end = System.currentTimeMillis() + 20000;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            step();
        }
    }

    /** Ends a test: waits out the requests still running, so that no late reply reaches the next test's start. */
    public static void settle() {
        final OkHttpClient client = OkHttpUtils.getInstance().getOkHttpClient();
        // This loops because handling replies on the looper can start new requests, which are then
        // waited for in turn.
        do {
            until(() -> client.dispatcher().runningCallsCount() == 0);
            shadowOf(Looper.getMainLooper()).idle();
        } while (client.dispatcher().runningCallsCount() > 0);
    }

    /** Lets ms of app time pass, handling network replies on the way. */
    public static void idle(long ms) {
        // Time passes in steps of 100 ms, rounded up: idle(250) runs three steps, 300 ms of app
        // time.
        for (long t = 0; t < ms; t += 100) {
            step();
        }
    }

    private static void step() {
        // Advances the main looper's clock by 100 ms and runs whatever falls due. The real 15 ms
        // sleep gives OkHttp's threads time to post their replies.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        try {
            Thread.sleep(15);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** The next activity the app starts of this type (activities started after it are passed over), brought up. */
    public static <T extends Activity> T next(Class<T> type) {
        // setup takes the activity through create, start and resume and makes it visible.
        return Robolectric.buildActivity(type, nextIntent(type)).setup().get();
    }

    /** The next intent the app starts for one of these types, latest first; others started after it are passed over. */
    public static Intent nextIntent(final Class<?>... types) {
        final Intent[] found = new Intent[1];
        until(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                Intent i;
                // An intent taken off the queue that matches no type is gone for any later call.
                while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                    for (Class<?> type : types) {
                        // Matching is by the component's class name, so subclasses do not match.
                        if (type.getName().equals(i.getComponent().getClassName())) {
                            found[0] = i;
                            return true;
                        }
                    }
                }
                return false;
            }
        });
        return found[0];
    }

    /** Signs in on the login screen that the app has just opened, with the code the SMS stand-in made. */
    public static void login(final String phone) {
        // The app may open LoginActivity first, or LoginByMobileActivity directly; both cases are
        // accepted.
        Intent i = nextIntent(LoginActivity.class, LoginByMobileActivity.class);
        if (LoginActivity.class.getName().equals(i.getComponent().getClassName())) {
            // LoginActivity is brought up only so that it starts the mobile login screen.
            Robolectric.buildActivity(LoginActivity.class, i).setup();
            i = nextIntent(LoginByMobileActivity.class);
        }
        final LoginByMobileActivity login = Robolectric.buildActivity(LoginByMobileActivity.class, i).setup().get();
        ((EditText) login.findViewById(R.id.editText)).setText(phone);
        tap(login, R.id.verification_code_text);
        until(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return ApiServer.lastCode(phone) != null;
            }
        });
        ((EditText) login.findViewById(R.id.editTextPassw)).setText(ApiServer.lastCode(phone));
        tap(login, R.id.mobile_login_btn);
        // The login screen finishing marks a successful sign-in.
        until(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return login.isFinishing();
            }
        });
    }

    /**
     * Opens a WeChat entry activity (wxapi.*) with the answer WeChat sends back to the app, in the
     * form the WeChat SDK checks (token, package, checksum), and brings it up.
     */
    public static <T extends Activity> T wechat(Class<T> entry, BaseResp resp) {
        Bundle answer = new Bundle();
        // The reply fields go in first, and the extras after them are the ones the SDK checks
        // before handing over the reply.
        resp.toBundle(answer);
        String content = "weixin://sendresp?appid=" + Constant.WECHAT_APPID;
        int sdk = com.tencent.mm.opensdk.constants.Build.SDK_INT;
        Intent i = new Intent(RuntimeEnvironment.getApplication(), entry).putExtras(answer)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", sdk)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, sdk, "com.tencent.mm"));
        T activity = Robolectric.buildActivity(entry, i).setup().get();
        // 200 ms let whatever the entry posts or starts on creation run.
        idle(200);
        return activity;
    }

    /** The body of a GET to the API stand-in (path after "api/", with its query) sent with the stored token. */
    public static String api(String pathAndQuery) throws IOException {
        // This uses its own OkHttpClient rather than the app's, so settle does not wait for it;
        // the call runs on the test thread.
        Request request = new Request.Builder().url(System.getProperty("cinemapos.api") + "api/" + pathAndQuery)
                .header("token", SPUtils.getToken(RuntimeEnvironment.getApplication())).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return response.body().string();
        }
    }

    /** Taps a view of the activity. */
    public static void tap(Activity activity, int id) {
        View v = activity.findViewById(id);
        // A missing view fails with its id instead of a NullPointerException.
        if (v == null) {
            throw new AssertionError("no view " + id);
        }
        v.performClick();
        // 200 ms after each tap let the click's requests go out and its screens start.
        idle(200);
    }

    /** The view of the activity's fragment of this type (e.g. a tab or a page of a tab's pager), or null. */
    public static View fragmentView(FragmentActivity activity, Class<? extends Fragment> type) {
        return fragmentView(activity.getSupportFragmentManager(), type);
    }

    private static View fragmentView(FragmentManager manager, Class<? extends Fragment> type) {
        for (Fragment f : manager.getFragments()) {
            // The search is depth first: a fragment of another type is searched through its child
            // fragments, so a pager's pages inside a tab are found.
            View v = type.isInstance(f) ? f.getView() : fragmentView(f.getChildFragmentManager(), type);
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    /** Drags a pull-to-refresh container by dy pixels: down (dy > 0) refreshes, up (dy < 0) loads more. */
    public static void pull(View view, int dy) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten moves of dy/10 each, 10 ms apart. With dy -600 the finger goes to y-60, y-120, …
            // y-600, and lifts there at 110 ms.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 10f, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x, y + dy, 0));
        idle(200);
    }

    /** The text of a TextView of the activity. */
    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The text of a TextView under the view. */
    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Saves a PNG of the activity's window (needs native graphics). */
    public static void screenshot(Activity activity, String file) throws IOException {
        View root = activity.getWindow().getDecorView();
        // The decor view must already be laid out, since a zero width or height cannot make a
        // bitmap.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
