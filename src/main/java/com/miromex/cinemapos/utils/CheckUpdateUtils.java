/*
 * Checks a server for a newer app version, offers it in a dialog, downloads the package with a
 * progress dialog and opens the system installer. checkUpdate parses the reply into the shared
 * appInfo field and stores the first entry's version code under "server_version_code".
 * compareVersionCode compares that code with the installed versionCode, then builds both the
 * update dialog and the progress dialog. The update button shows the progress dialog and starts
 * easyUpdateAPK, whose percent ticks reach the dialog through the handler. The downloaded file
 * goes to update, which starts the installer only if the archive's package name and signature set
 * match the installed app. Every step reads only the first version entry.
 */
package com.miromex.cinemapos.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miromex.cinemapos.R;
import com.miromex.cinemapos.api.UrlConstant;
import com.miromex.cinemapos.bean.APPInfo;
import com.miromex.cinemapos.utils.ui.NumberProgressBar;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

import okhttp3.Call;

public class CheckUpdateUtils{
    private Context context;
    /**
     * Kept so dismissDialog can close the most recent update dialog from outside.
     */
    private Dialog updateDialog;
    /**
     * Replaced by each check response; compareVersionCode and the download read it, so they depend
     * on checkUpdate having filled it.
     */
    private APPInfo appInfo;
    private AlertDialog.Builder builder;
    private ProgressDialog progressDialog;
    private final int UPDATE_APP = 10006;
    private TextView tvTitle;
    private LinearLayout bt_canclelinearlinear, bt_ok_linear, bt_load_linear;
    private ImageView iv_update;
    private NumberProgressBar numPro;
    /**
     * The no-argument Handler binds to the looper of the thread that creates this object. Download
     * ticks send the percent as the message's what, and it is applied here; for example, progress
     * 0.42 arrives as what 42.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            progressDialog.setProgress((msg.what));

        }
    };
    public CheckUpdateUtils(Context context) {
        this.context = context;
    }

    //关闭更新界面的dialog
    public void dismissDialog(){
        if (updateDialog != null) updateDialog.dismiss();

    }
    //对比本地和服务器的版本号，服务器的版本号大于本地的版本号，就先更新App
    public void compareVersionCode(String type){
        int local_version_code=0;
        try {
            local_version_code=(context.getPackageManager().getPackageInfo(context.getPackageName(), 0)).versionCode;
            // The stored code defaults to 0 when no check has succeeded, so nothing is offered
            // then. For example, with server 12 and local 11 the dialog may appear; with server 11
            // and local 11 only the "setting" toast can show.
            if (SPUtils.getInt(context, "server_version_code", 0) > local_version_code) {
                // A newer version with is_show other than 1 shows nothing, not even the toast,
                // because the else-if branch is skipped.
                if (appInfo.getVersionList().get(0).getIs_show() == 1)
                {
                    showdialog();
                    initProgressDialog();
                }
            }else if(type.equals("setting")){
                ToastUtils.toastShow(context,"\u5df2\u7ecf\u662f\u6700\u65b0\u7248\u672c\u4e86");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    protected void showdialog() {
        builder = new AlertDialog.Builder(context);
        // A forced update cannot be dismissed by back or outside touch, gets a fixed message and
        // has no cancel button.
        if (appInfo.getVersionList().get(0).getIs_force()==1) {
            builder.setCancelable(false);
        }else{
            builder.setCancelable(true);
        }
        builder.setTitle("\u65b0\u7248\u672c:"+appInfo.getVersionList().get(0).getVersion_name());
        builder.setIcon(R.mipmap.appicon);
        // A null listener is passed here and replaced on the button after show, so a click runs
        // only the custom handler, which dismisses the dialog itself.
        builder.setPositiveButton("\u66f4\u65b0", null);
        if(appInfo.getVersionList().get(0).getIs_force()==1){
            builder.setMessage("\u4eb2\u7231\u7684\u7528\u6237\uff0c\u7531\u4e8e\u60a8\u7684\u7248\u672c\u8fc7\u4f4e\u3002\u8bf7\u66f4\u65b0\u81f3\u6700\u65b0\u7248\u3002\u5426\u5219\u5c06\u65e0\u6cd5\u4eab\u53d7\u73a9\u7968\u5a31\u4e50\u5404\u79cd\u65b0\u529f\u80fd\u54e6");
        }else{
            builder.setMessage( appInfo.getVersionList().get(0).getUpdate_description());
            builder.setNegativeButton("\u53d6\u6d88", null);
        }
        final AlertDialog dialog = builder.create();
        updateDialog = dialog;
        dialog.show();
        // The buttons exist only once the dialog is shown, so this lookup must stay after show().
        Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // progressDialog is already built, because compareVersionCode calls
                // initProgressDialog right after this method and before any click can happen.
                progressDialog.show();
                easyUpdateAPK(context);
            }
        });
        // 强制更新时没有取消按钮
        Button button_negative = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        if (button_negative != null) {
            button_negative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
    }

    public void checkUpdate(final String type) {
        OkHttpUtils
                .get()
                .url(UrlConstant.APP_UPDATE)
                .addParams("systemType", "android")
                .addParams("userType", "reception")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Request failures are only logged; no dialog or toast is shown.
                        LogUtils.i("error", e.toString());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // Assigned before the checks, so a failed parse leaves appInfo null for
                        // later calls too.
                        appInfo = GsonUtil.fromJson(response, APPInfo.class);
                        if (context == null || appInfo == null) return;
                        // A non-200 result or an empty list returns silently and leaves the stored
                        // server code unchanged.
                        if (appInfo.getResultCode() != 200) return;
                        if (appInfo.getVersionList() == null || appInfo.getVersionList().size() <= 0)
                            return;
                        SPUtils.putInt(context, "server_version_code", appInfo.getVersionList().get(0).getVersion_code());
                        compareVersionCode(type);
                    }
                });
    }
    /**
     * 是否在wifi连接的情况下下载最新的版本
     */
    private void isWiFiDialog(final APPInfo updateInfo){
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_is_wifi,null);
        final Dialog mDialog = new Dialog(context,R.style.custom_dialog);
        mDialog.setContentView(view);
        Button bt_cancel = (Button) view.findViewById(R.id.bt_cancel);
        Button bt_ok =(Button) view.findViewById(R.id.bt_ok);
        bt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        bt_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bt_canclelinearlinear.setVisibility(View.GONE);
                bt_ok_linear.setVisibility(View.GONE);
                bt_load_linear.setVisibility(View.VISIBLE);
                iv_update.setVisibility(View.GONE);
                mDialog.dismiss();
                tvTitle.setText("\u6b63\u5728\u66f4\u65b0\uff0c\u8bf7\u7a0d\u7b49\u7247\u523b");
            }
        });
        mDialog.show();
    }
    private void easyUpdateAPK(final Context context){
        OkHttpUtils.get()
                .url(appInfo.getVersionList().get(0).getApk_download_url())
                .build()
                .execute(new FileCallBack("/sdcard", "leader.apk")
                {
                    @Override
                    public void inProgress(float progress, long total, int id) {

                        super.inProgress(progress, total, id);
                        // Scales the fraction to the dialog's range of 0 to 100; the cast
                        // truncates, so 0.999 becomes 99.
                        handler.sendEmptyMessage((int)(progress * 100));
                    }

                    @Override
                    public void onError(Call call, Exception e, int id)
                    {
                        // On failure the dialog closes and a toast appears; no retry is made.
                        progressDialog.dismiss();
                        ToastUtils.toastShow(context,"\u4e0b\u8f7d\u5931\u8d25");
                    }

                    @Override
                    public void onResponse(File response, int id)
                    {
                        progressDialog.dismiss();
                        // This path must match the directory and file name given to FileCallBack
                        // above.
                        update("/sdcard/leader.apk",context);
                    }
                });
    }
    private void update(String path,Context context){
        // A package that fails the check is deleted and the installer is not opened.
        if (!isSignedAsInstalledApp(path, context)) {
            new File(path).delete();
            return;
        }
        Intent intent =new Intent(Intent.ACTION_VIEW);
        //data 数据 type 是 apk文件mimeType
        intent.setDataAndType(Uri.fromFile(new File(path)),
                "application/vnd.android.package-archive");
        // Needed because the context may not be an activity; starting an activity from other
        // contexts requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
    private boolean isSignedAsInstalledApp(String path, Context context) {
        PackageManager pm = context.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(path, PackageManager.GET_SIGNATURES);
        // Rejects an unreadable archive, one without signatures, or one for a different package.
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !context.getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (installed.signatures == null || installed.signatures.length == 0) {
                return false;
            }
            // Comparing sets ignores order and duplicates but requires exactly the same distinct
            // signatures; installed {A} against archive {A, B} returns false.
            return new HashSet<Signature>(Arrays.asList(installed.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            // Our own package not being found is treated as a mismatch.
            return false;
        }
    }
    /**
     * The max of 100 matches the percent values sent through the handler. The dialog cannot be
     * cancelled, so it stays up until the download completes or fails.
     */
    private void initProgressDialog(){
        //1.实例化progressDialog
        progressDialog =new ProgressDialog(context);

        //2.设置进度是最大值
        progressDialog.setMax(100);

        //3.设置标题
        progressDialog.setTitle("\u6587\u4ef6\u4e0b\u8f7d");

        //4.设置是否可以关闭
        progressDialog.setCancelable(false);

        //5.图标
        progressDialog.setIcon(R.mipmap.appicon);

        //6.设置样式
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMessage("\u73a9\u7968\u5a31\u4e50\u6b63\u5728\u4e0b\u8f7d\uff0c\u8bf7\u7a0d\u540e\uff01");
        progressDialog.incrementProgressBy(0);
        // Determinate mode, so the bar shows the percent values rather than an endless animation.
        progressDialog.setIndeterminate(false);
    }
}
