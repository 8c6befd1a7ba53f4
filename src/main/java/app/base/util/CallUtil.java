package app.base.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Amount and name formatting, input checks and dialling.
 */
public class CallUtil {

    /** Fen as yuan with two decimals: 12345 → "123.45". */
    public static String formatAmount(long fen) {
        return BigDecimal.valueOf(fen).movePointLeft(2).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** A name with every character but the last masked: "张三丰" → "**丰". */
    public static CharSequence formatName(String name) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        return stars(name.length() - 1) + name.substring(name.length() - 1);
    }

    /** Every character masked. */
    public static String maskName(String name) {
        return name == null ? "" : stars(name.length());
    }

    /** Keeps the first two and the last two characters of a merchant name. */
    public static String maskMerchantName(String name) {
        if (name == null || name.length() <= 4) {
            return safeString(name);
        }
        return name.substring(0, 2) + stars(name.length() - 4) + name.substring(name.length() - 2);
    }

    /** Keeps the last character of a real name. */
    public static String maskRealName(String name) {
        return formatName(name).toString();
    }

    /** 13912345678 → 139****5678. */
    public static String maskPhone(String phone) {
        if (phone == null || phone.length() < 7) {
            return safeString(phone);
        }
        return phone.substring(0, 3) + stars(phone.length() - 7) + phone.substring(phone.length() - 4);
    }

    public static String safeString(String s) {
        return s == null ? "" : s;
    }

    public static boolean isPhoneNumber(String phone) {
        return phone != null && phone.matches("1\\d{10}");
    }

    /** 8 to 20 characters of upper- and lower-case letters and digits, each kind present. */
    public static boolean isPasswordValid(String pwd) {
        return pwd != null && pwd.matches("(?=.*[a-z])(?=.*[A-Z])(?=.*\\d)[A-Za-z\\d]{8,20}");
    }

    /** Opens the dialler with the number. */
    public static void callPhone(String phone, Activity activity) {
        if (TextUtils.isEmpty(phone)) {
            return;
        }
        activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
    }

    private static String stars(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append('*');
        }
        return sb.toString();
    }
}
