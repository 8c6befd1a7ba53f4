// Stand-in for the Tencent huiyan OCR ID card result, for host runs.
// frontCrop and backCrop are base64 JPEG images.
package com.tencent.cloud.huiyansdkocr.net;

public class EXIDCardResult {

    public String cardNum;
    public String name;
    public String sex;
    public String validDate;
    public String frontCrop;
    public String backCrop;
}
