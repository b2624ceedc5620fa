/*
 * Shows the about screen. After the layout is set, the title bar reads 关于我们 with its right text
 * hidden. The name view gets the app_name string, and the version view gets 版本号： followed by
 * whatever PackageUtil.getVersionName returns for this context.
 */
package com.miromex.cinemapos.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.miromex.cinemapos.R;
import com.miromex.cinemapos.base.BaseActivity;
import com.miromex.cinemapos.utils.PackageUtil;

/**
 * 关于: the app name and its version name.
 */
public class AboutMiromexActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        initTitle("关于我们", null, null);
        TextView tvAboutName = (TextView) findViewById(R.id.tv_about_name);
        TextView tvAboutVersion = (TextView) findViewById(R.id.tv_about_version);
        tvAboutName.setText(R.string.app_name);
        tvAboutVersion.setText("版本号：" + PackageUtil.getVersionName(mContext));
    }
}
