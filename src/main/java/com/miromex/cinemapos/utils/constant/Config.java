/*
 * Holds shared mutable version and update state as static fields, plus fixed names and a storage
 * folder for a downloaded APK.
 */
package com.miromex.cinemapos.utils.constant;

import android.os.Environment;

/**
 * 公共常量类
 * <p/>
 * 配置文件
 * <p/>
 */
public class Config {

    /**
     * These static fields start at zero or empty and are set by other code at runtime.
     */
    public static int localVersion = 0;  //当前版本号
    public static int serverVersion = 0;  //服务器的最新版本号
    public static int lastVersion = 0;  //我们这个应用下载的最新版本号
    public static String UPDATE_URL = "";
    public static boolean needInstall = false;
    public static String FEATURES = "";

    /**
     * APK文件名称
     */
    public static final String FILE_NAME = "zhongguojiayijuminduan.apk";

    /**
     * Kept next to FILE_NAME inside the FILE_PATH folder on external storage.
     */
    public static final String FILE_NAME_OLD = "zhongguojiayijuminduan_old.apk";
    /**
     * APK存储文件夹路径
     */
    public static final String FILE_PATH = Environment.getExternalStorageDirectory()
            .getAbsolutePath()
            + "/zhongguojiayijuminduan/";


}
