package app.base.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.math.BigDecimal;

/**
 * Text helpers for phone numbers, passwords, masked names and amounts, and the dialer.
 */
public class CallUtil {

    /**
     * 11 digits starting with 1.
     */
    public static boolean isPhoneNumber(String phone) {
        return phone != null && phone.matches("1\\d{10}");
    }

    /**
     * 8 to 20 characters, letters and digits, with at least one of each.
     */
    public static boolean isPasswordValid(String password) {
        return password != null && password.matches("(?=.*[A-Za-z])(?=.*\\d)[A-Za-z\\d]{8,20}");
    }

    /**
     * Fen to yuan with two decimals.
     */
    public static String formatAmount(long fen) {
        return new BigDecimal(fen).movePointLeft(2).setScale(2).toPlainString();
    }

    public static String safeString(String text) {
        return text == null ? "" : text;
    }

    /**
     * Every character but the last is masked: 张三丰 -> **丰.
     */
    public static String maskName(String name) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < name.length() - 1; i++) {
            sb.append('*');
        }
        return sb.append(name.charAt(name.length() - 1)).toString();
    }

    public static String maskRealName(String name) {
        return maskName(name);
    }

    public static String formatName(String name) {
        return maskName(name);
    }

    /**
     * First and last character kept: 示例小店 -> 示**店; two characters keep the first.
     */
    public static String maskMerchantName(String name) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        if (name.length() <= 2) {
            return name.charAt(0) + "*";
        }
        StringBuilder sb = new StringBuilder().append(name.charAt(0));
        for (int i = 1; i < name.length() - 1; i++) {
            sb.append('*');
        }
        return sb.append(name.charAt(name.length() - 1)).toString();
    }

    /**
     * 13812345678 -> 138****5678.
     */
    public static String maskPhone(String phone) {
        if (phone == null || phone.length() < 7) {
            return safeString(phone);
        }
        return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }

    public static void callPhone(String phone, Activity activity) {
        if (TextUtils.isEmpty(phone)) {
            return;
        }
        activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
    }
}
