/*
 * Describes the answer to an app update check. app.exist tells whether an entry exists, and
 * app.update carries the new build's version name and code, download link, checksums, size and
 * update text.
 */
package com.galtator.pro.bean.apkupdate;

public class UpdateBean {
    public App app;

    public static class App {
        public boolean exist;
        public UpdateDetail update;

        public static class UpdateDetail {
            public String updateContent;
            public String channelCode;
            public String md5;
            public String downloadUrl;
            public String versionName;
            public String md5Sum;
            public int versionCode;
            private int isForceUpdate;
            public int isFull;
            public long versionSize;

            /**
             * The raw flag stays private so callers see only this boolean; only the value 1 means
             * forced, and 0 or any other number reads as not forced.
             */
            public boolean isForceUpdate() {
                return isForceUpdate == 1;
            }
        }
    }
}
