package app.modules.business.net;

import com.galbevo.commonbusiness.entity.ResponseInfo;
import com.galbevo.commonbusiness.entity.UploadImgBackBean;

import app.resource.ImageUploader;
import io.reactivex.Observable;

/**
 * The merchant avatar upload: the picture re-encoded down to maxBytes when it is larger, sent to
 * upload/png, which makes it the merchant's avatar.
 */
public class UploadUtil {

    public static Observable<ResponseInfo<UploadImgBackBean>> uploadAvatar(String path, int maxBytes) {
        return ImageUploader.uploadCompressedIfLarge(path, maxBytes);
    }
}
