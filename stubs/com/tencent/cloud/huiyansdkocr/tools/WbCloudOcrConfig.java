// Stand-in for the Tencent huiyan OCR configuration singleton, for host runs.
// The settings are accepted and change nothing.
package com.tencent.cloud.huiyansdkocr.tools;

public class WbCloudOcrConfig {

    private static final WbCloudOcrConfig instance = new WbCloudOcrConfig();

    private WbCloudOcrConfig() {
    }

    public static WbCloudOcrConfig getInstance() {
        return instance;
    }

    public void setEnableLog(boolean enable) {
    }

    public void setCheckWarnings(boolean check) {
    }

    public void setRetCrop(boolean retCrop) {
    }
}
