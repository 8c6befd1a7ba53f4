package app.base.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Shares a picture through the system share sheet.
 */
public class ShareUtil {
    public static final ShareUtil instance = new ShareUtil();

    /**
     * The picture is kept in the gallery, whose address the receiving app can read.
     */
    public void shareImage(Bitmap bitmap, Activity activity) {
        String url = MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap, "share", null);
        if (url == null) {
            ToastUtils.show("图片保存失败");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(url));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, "分享到"));
    }
}
