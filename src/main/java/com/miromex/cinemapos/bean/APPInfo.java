package com.miromex.cinemapos.bean;

import java.util.List;

/**
 * Reply of the update check. resultCode 200 means versionList is valid; the first entry is the
 * newest version.
 */
public class APPInfo {

    private int resultCode;
    private List<VersionListBean> versionList;

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public List<VersionListBean> getVersionList() {
        return versionList;
    }

    public void setVersionList(List<VersionListBean> versionList) {
        this.versionList = versionList;
    }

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

        public void setVersion_code(int version_code) {
            this.version_code = version_code;
        }

        public String getVersion_name() {
            return version_name;
        }

        public void setVersion_name(String version_name) {
            this.version_name = version_name;
        }

        public String getUpdate_description() {
            return update_description;
        }

        public void setUpdate_description(String update_description) {
            this.update_description = update_description;
        }

        public String getApk_download_url() {
            return apk_download_url;
        }

        public void setApk_download_url(String apk_download_url) {
            this.apk_download_url = apk_download_url;
        }

        public int getIs_show() {
            return is_show;
        }

        public void setIs_show(int is_show) {
            this.is_show = is_show;
        }

        public int getIs_force() {
            return is_force;
        }

        public void setIs_force(int is_force) {
            this.is_force = is_force;
        }
    }
}
