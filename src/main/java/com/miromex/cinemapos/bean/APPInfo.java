/*
 * Holds the update check reply as parsed data: a result code and a list of release entries. With
 * getters only and private fields, the values come from parsing and are never changed by the app.
 */
package com.miromex.cinemapos.bean;

import java.util.List;

/**
 * Reply of the update check. resultCode 200 means versionList is valid; the first entry is the
 * newest version.
 */
public class APPInfo {

    private int resultCode;
    /**
     * Only the first entry is treated as newest, so the server's order decides which release is
     * offered.
     */
    private List<VersionListBean> versionList;

    public int getResultCode() {
        return resultCode;
    }

    public List<VersionListBean> getVersionList() {
        return versionList;
    }

    /**
     * One release entry; is_show and is_force are int flags compared against 1 rather than
     * booleans, so any other value, 0 included, means off.
     */
    public static class VersionListBean {

        private int version_code;
        private String version_name;
        private String update_description;
        private String apk_download_url;
        /**
         * 1 shows the update prompt.
         */
        private int is_show;
        /**
         * 1 forces the update.
         */
        private int is_force;

        public int getVersion_code() {
            return version_code;
        }

        public String getVersion_name() {
            return version_name;
        }

        public String getUpdate_description() {
            return update_description;
        }

        public String getApk_download_url() {
            return apk_download_url;
        }

        public int getIs_show() {
            return is_show;
        }

        public int getIs_force() {
            return is_force;
        }
    }
}
