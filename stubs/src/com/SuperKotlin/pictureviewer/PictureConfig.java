/*
 * Stand-in for the pictureviewer library (not served by the registry): the settings of
 * ImagePagerActivity, made with its Builder.
 */
package com.SuperKotlin.pictureviewer;

import java.util.ArrayList;

/**
 * Image URLs, the first page, the folder name for saved images, whether to show "n/total",
 * whether a long press saves the image, and the placeholder drawable.
 */
public class PictureConfig {

    ArrayList<String> list;
    int position;
    String downloadPath;
    boolean showNumber;
    boolean needDownload;
    int placeHolder;

    public static class Builder {
        private final PictureConfig config = new PictureConfig();

        public Builder setListData(ArrayList<String> list) {
            config.list = list;
            return this;
        }

        public Builder setPosition(int position) {
            config.position = position;
            return this;
        }

        public Builder setDownloadPath(String downloadPath) {
            config.downloadPath = downloadPath;
            return this;
        }

        public Builder setIsShowNumber(boolean showNumber) {
            config.showNumber = showNumber;
            return this;
        }

        public Builder needDownload(boolean needDownload) {
            config.needDownload = needDownload;
            return this;
        }

        public Builder setPlacrHolder(int placeHolder) {
            config.placeHolder = placeHolder;
            return this;
        }

        public PictureConfig build() {
            return config;
        }
    }
}
