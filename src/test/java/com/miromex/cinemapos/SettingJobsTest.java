/*
 * Drives SettingActivity from the mine tab against the local API server and checks several flows.
 * These are the profile text, cache size and clearing, the about screen, the update dialog and its
 * download, logout, and AppUpdateService's own download. ApiServer.publishVersion sets what the
 * update check answers. An install is expected only when the package's signatures, set on
 * Robolectric's package manager, match the app's. installer drains the application's
 * started-activity queue for the first ACTION_VIEW intent. tearDown deletes the package at APK so
 * no test sees another's download.
 */
package com.miromex.cinemapos;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;

import com.miromex.cinemapos.activity.AboutMiromexActivity;
import com.miromex.cinemapos.activity.LoginActivity;
import com.miromex.cinemapos.activity.MainActivity;
import com.miromex.cinemapos.activity.SettingActivity;
import com.miromex.cinemapos.api.UrlConstant;
import com.miromex.cinemapos.application.PrimaryApplication;
import com.miromex.cinemapos.service.AppUpdateService;
import com.miromex.cinemapos.utils.CheckUpdateUtils;
import com.miromex.cinemapos.utils.SPUtils;
import com.miromex.cinemapos.utils.constant.Config;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import cinemapos.server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.miromex.cinemapos.Flow.text;

/** Job 19: settings (profile, cache, about, update check and download, logout) and the update service. */
@RunWith(RobolectricTestRunner.class)
public class SettingJobsTest {

    /** Where CheckUpdateUtils saves the package. */
    private static final File APK = new File("/sdcard/leader.apk");

    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        Flow.server();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Every test starts on the mine tab, where the setting, sign-in and voucher rows live.
        Flow.tap(main, R.id.rb_main_mine);
    }

    @After
    public void tearDown() {
        Flow.settle();
        APK.delete();
    }

    private SettingActivity setting() {
        Flow.tap(main, R.id.tv_mine_setting);
        return Flow.next(SettingActivity.class);
    }

    private void signIn() {
        Flow.tap(main, R.id.tv_mine_want);
        Flow.login("13800138000");
    }

    /** The installer the app started for the package, or null. */
    private static Intent installer() {
        Intent i;
        // getNextStartedActivity removes each intent it returns, so the loop discards everything
        // before the view intent and returns null once the queue is empty.
        while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (Intent.ACTION_VIEW.equals(i.getAction())) {
                return i;
            }
        }
        return null;
    }

    @Test
    public void settingsShowProfileCacheAboutAndLatestVersion() throws Exception {
        signIn();
        // A 2 MiB file in the cache dir makes the cache size read 2 or 2.x MB.
        File junk = new File(main.getCacheDir(), "junk.bin");
        try (FileOutputStream out = new FileOutputStream(junk)) {
            out.write(new byte[2 * 1024 * 1024]);
        }
        final SettingActivity s = setting();
        final View v = s.getWindow().getDecorView();
        Flow.until(() -> text(v, R.id.setting_nick_name).equals("影迷小王"));
        assertEquals("未绑定", text(v, R.id.weixin_binding));
        assertEquals("当前版本1.0", text(v, R.id.versionname_text));
        // The actual text is the failure message, so a mismatch shows what was displayed.
        assertTrue(text(v, R.id.app_cache), text(v, R.id.app_cache).matches("2(\\.\\d+)?MB"));
        Flow.tap(s, R.id.setting_clear_cache);
        // Clearing resets the size text to "0K" and deletes the file.
        assertEquals("0K", text(v, R.id.app_cache));
        assertFalse(junk.exists());
        assertEquals("清除成功", ShadowToast.getTextOfLatestToast());
        Flow.tap(s, R.id.about_miromex);
        AboutMiromexActivity about = Flow.next(AboutMiromexActivity.class);
        assertEquals("版本号：1.0", text(about.getWindow().getDecorView(), R.id.tv_about_version));
        Flow.tap(s, R.id.about_app_version);
        Flow.until(() -> "已经是最新版本了".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void newerVersionDownloadsButUnsignedPackageIsNotInstalled() throws Exception {
        // Version code 2, name 1.1, not forced: the dialog can be cancelled and keeps its negative
        // button.
        ApiServer.publishVersion(2, "1.1", false);
        SettingActivity s = setting();
        Flow.tap(s, R.id.about_app_version);
        Flow.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("新版本:1.1", shadowOf(dialog).getTitle().toString());
        assertEquals("新版本 1.1：修复已知问题", shadowOf(dialog).getMessage().toString());
        assertTrue(shadowOf(dialog).isCancelable());
        assertEquals(View.VISIBLE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The positive click opens the download progress, which becomes the latest AlertDialog
        // because ProgressDialog extends it.
        final ProgressDialog progress = (ProgressDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(progress.isShowing());
        assertEquals("文件下载", shadowOf(progress).getTitle().toString());
        Flow.until(() -> !progress.isShowing());
        // The download ends without a package left at APK and without any install intent.
        assertFalse(APK.exists());
        assertNull(installer());

        // The update dialog's owner may close it.
        CheckUpdateUtils check = new CheckUpdateUtils(s);
        check.checkUpdate("setting");
        // Waits for a dialog other than the progress, meaning the new check's update dialog.
        Flow.until(() -> ShadowAlertDialog.getLatestAlertDialog() != progress);
        final AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        check.dismissDialog();
        assertFalse(again.isShowing());
        // Once more, the package withdrawn (the stand-in restarted) before it downloads: the
        // progress closes with a word.
        Flow.tap(s, R.id.about_app_version);
        Flow.until(() -> ShadowAlertDialog.getLatestAlertDialog() != again);
        // The restart happens after the dialog opens but before its download starts.
        Flow.server();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        final ProgressDialog failing = (ProgressDialog) ShadowAlertDialog.getLatestAlertDialog();
        Flow.until(() -> !failing.isShowing());
        assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void forcedUpdateInstallsPackageSignedAsTheApp() {
        Context app = RuntimeEnvironment.getApplication();
        // The same bytes serve as the app's and the archive's signature, so the two compare equal.
        Signature sign = new Signature(new byte[]{1, 2, 3, 4});
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[]{sign};
        PackageInfo archive = new PackageInfo();
        archive.packageName = app.getPackageName();
        archive.signatures = new Signature[]{sign};
        // Makes getPackageArchiveInfo for the APK path return this info.
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(APK.getPath(), archive);
        // A forced update: the dialog cannot be cancelled and hides its negative button.
        ApiServer.publishVersion(3, "2.0", true);
        SettingActivity s = setting();
        Flow.tap(s, R.id.about_app_version);
        Flow.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("新版本:2.0", shadowOf(dialog).getTitle().toString());
        assertTrue(shadowOf(dialog).getMessage().toString().contains("版本过低"));
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        final Intent[] install = {null};
        // The array lets the lambda store the intent it found, since captured locals must be
        // effectively final.
        Flow.until(() -> (install[0] = installer()) != null);
        assertEquals(Uri.fromFile(APK), install[0].getData());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // 256 * 1024 = 262144 bytes, the full package as served.
        assertEquals(256 * 1024, APK.length());
    }

    @Test
    public void logoutClearsTokenAndRowsNeedLoginAgain() {
        signIn();
        SettingActivity s = setting();
        Flow.tap(s, R.id.loginout_btn);
        assertTrue(s.isFinishing());
        assertEquals("退出登录成功", ShadowToast.getTextOfLatestToast());
        // Logout leaves the stored token as "".
        assertEquals("", SPUtils.getToken());
        assertEquals("登录/注册", text(main.getWindow().getDecorView(), R.id.tv_mine_user));
        // With no token, the voucher row sends the user to LoginActivity.
        Flow.tap(main, R.id.tv_mine_voucher);
        Flow.nextIntent(LoginActivity.class);
        View out = setting().getWindow().getDecorView();
        // Opened again while signed out, settings hide the user info and the logout button.
        assertEquals(View.GONE, out.findViewById(R.id.user_info_re).getVisibility());
        assertEquals(View.GONE, out.findViewById(R.id.loginout_btn).getVisibility());
    }

    @Test
    public void updateServiceDownloadsUpdateUrlAndReportsProgress() {
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network is set so the service sees an active network.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // UPDATE_URL is static, so it is reset after the wait to keep it from other tests.
        Config.UPDATE_URL = UrlConstant.BASE_URL + "apk/cinemapos-1.0.apk";
        // startCommand takes flags 0 and start id 1.
        Robolectric.buildService(AppUpdateService.class).create().startCommand(0, 1);
        final float[] progress = {0};
        final boolean[] done = {false};
        PrimaryApplication.getApplication().appUpdateService.setOnLoading(new AppUpdateService.OnLoading() {
            @Override
            public void loading(float p) {
                progress[0] = p;
            }

            @Override
            public void error() {
                done[0] = true;
            }

            @Override
            public void finish() {
                done[0] = true;
            }
        });
        // Both error and finish set done; the checks that follow tell a failed download from a
        // finished one.
        Flow.until(() -> done[0]);
        Config.UPDATE_URL = "";
        // The last progress reported must be exactly 1.
        assertEquals(1f, progress[0], 0f);
        assertEquals(256 * 1024, new File(Config.FILE_PATH, Config.FILE_NAME).length());
        // The service records a completed download as is_finish in the common settings.
        assertTrue(SPUtils.commonSetting(main).getBoolean("is_finish", false));
    }
}
