/*
 * Downloads an update package from Config.UPDATE_URL into Config.FILE_PATH while the service runs,
 * and reports progress, failure or completion to an optional OnLoading listener. onStartCommand
 * registers the instance on the application object, where a listener can be attached through
 * setOnLoading. It then either stops at once when no URL is configured or starts the download. The
 * "is_finish" flag in the common preferences is cleared at the start and on each failure path, and
 * set to true only when the file has been written. Each outcome ends with stopSelf.
 */
package com.miromex.cinemapos.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.miromex.cinemapos.application.PrimaryApplication;
import com.miromex.cinemapos.utils.CommonUtils;
import com.miromex.cinemapos.utils.LogUtils;
import com.miromex.cinemapos.utils.SPUtils;
import com.miromex.cinemapos.utils.constant.Config;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;
import com.zhy.http.okhttp.request.RequestCall;

import java.io.File;

import okhttp3.Call;

public class AppUpdateService extends Service {
    /**
     * May be null or attached after the download has begun; every callback null-checks it, so
     * ticks that arrive before attachment are simply not reported.
     */
    public OnLoading onLoading = null;

    public AppUpdateService() {
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Published before the URL check, so the instance is reachable even when it stops
        // immediately.
        PrimaryApplication.getApplication().appUpdateService = this;

        if (TextUtils.isEmpty(Config.UPDATE_URL)) {
            stopSelf();
        } else {
            loading();
        }

        return super.onStartCommand(intent, flags, startId);
    }

    private void loading() {
        // Cleared before the request, so a flag left true by an earlier finished download does not
        // report this one as done while it runs.
        SPUtils.commonSetting(AppUpdateService.this).edit().putBoolean("is_finish", false).apply();
        // Kept in a local that the callback captures, so the progress handler can cancel this
        // exact request.
        RequestCall call = OkHttpUtils.get().url(Config.UPDATE_URL).build();
        call.execute(new FileCallBack(Config.FILE_PATH, "zhongguojiayijuminduan.apk") {
            // Set when wifi is lost, so the ticks still queued and the cancelled call's error report
            // nothing more.
            private boolean stopped;

            @Override
            public void inProgress(float progress, long total, int id) {
                super.inProgress(progress, total, id);
                if (stopped) {
                    return;
                }
                // Checked on every progress tick, so losing wifi at any point cancels the download
                // and reports an error once.
                if (!CommonUtils.isWifi(AppUpdateService.this)) {
                    // 没有使用wifi，终止下载
                    stopped = true;
                    call.cancel();
                    SPUtils.commonSetting(AppUpdateService.this).edit().putBoolean("is_finish", false).apply();
                    if (onLoading != null) {
                        onLoading.error();
                    }
                    AppUpdateService.this.stopSelf();
                    return;
                }
                if (onLoading != null) {
                    onLoading.loading(progress);
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtils.i("error", e.toString());
                if (stopped) {
                    return;
                }
                // Reached for network or write failures; the same cleanup as the wifi-loss path,
                // so the flag stays false.
                SPUtils.commonSetting(AppUpdateService.this).edit().putBoolean("is_finish", false).apply();
                if (onLoading != null) {
                    onLoading.error();
                }
                AppUpdateService.this.stopSelf();
            }

            @Override
            public void onResponse(File response, int id) {
                LogUtils.i("response", response.getAbsolutePath());
                // The only place the flag becomes true, after the library has delivered the
                // written file.
                SPUtils.commonSetting(AppUpdateService.this).edit().putBoolean("is_finish", true).apply();
                if (onLoading != null) {
                    onLoading.finish();
                }
                AppUpdateService.this.stopSelf();
            }
        });
    }

    public void setOnLoading(OnLoading onLoading) {
        this.onLoading = onLoading;
    }

    public interface OnLoading {
        void loading(float progress);

        void error();

        void finish();
    }
}
