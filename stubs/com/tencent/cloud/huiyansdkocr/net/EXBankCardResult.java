// Stand-in for the Tencent huiyan OCR bank card result, for host runs.
// bankcardFullPhoto is the path of an image file.
package com.tencent.cloud.huiyansdkocr.net;

public class EXBankCardResult {

    public String bankcardFullPhoto;
}
