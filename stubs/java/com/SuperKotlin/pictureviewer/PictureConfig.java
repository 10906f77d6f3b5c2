// Stand-in for com.SuperKotlin.pictureviewer.PictureConfig (PictureViewer library): what ImagePagerActivity shows.
package com.SuperKotlin.pictureviewer;

import java.io.Serializable;
import java.util.ArrayList;

public class PictureConfig implements Serializable {

    ArrayList<String> listData;
    ArrayList<String> listDataName;         // category names
    ArrayList<Integer> listDataPosition;    // index in listData where each category starts
    int position;
    String downloadPath;
    boolean isShowNumber;
    boolean needDownload;
    int placeHolder;

    /** The setters of PictureConfig.Builder and of the obfuscated p.a; B is the builder's own type. */
    @SuppressWarnings("unchecked")
    static class BaseBuilder<B extends BaseBuilder<B, C>, C extends PictureConfig> {

        private final C config;

        BaseBuilder(C config) {
            this.config = config;
        }

        public B setListData(ArrayList<String> listData) {
            config.listData = listData;
            return (B) this;
        }

        public B setListDataName(ArrayList<String> listDataName) {
            config.listDataName = listDataName;
            return (B) this;
        }

        public B setListDataPosition(ArrayList<Integer> listDataPosition) {
            config.listDataPosition = listDataPosition;
            return (B) this;
        }

        public B setPosition(int position) {
            config.position = position;
            return (B) this;
        }

        public B setDownloadPath(String downloadPath) {
            config.downloadPath = downloadPath;
            return (B) this;
        }

        public B setIsShowNumber(boolean isShowNumber) {
            config.isShowNumber = isShowNumber;
            return (B) this;
        }

        public B needDownload(boolean needDownload) {
            config.needDownload = needDownload;
            return (B) this;
        }

        public B setPlacrHolder(int placeHolder) {
            config.placeHolder = placeHolder;
            return (B) this;
        }

        public C build() {
            return config;
        }
    }

    public static class Builder extends BaseBuilder<Builder, PictureConfig> {

        public Builder() {
            super(new PictureConfig());
        }
    }
}
