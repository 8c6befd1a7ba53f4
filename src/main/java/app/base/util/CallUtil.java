package app.base.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.math.BigDecimal;
import java.security.SecureRandom;

/**
 * Text helpers for amounts, names and phone numbers, and the phone dialer.
 */
public class CallUtil {
    private static final String SIGN_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

    /** An amount in fen as yuan with two decimals: 12345 gives "123.45". */
    public static String formatAmount(long fen) {
        return BigDecimal.valueOf(fen).movePointLeft(2).setScale(2).toPlainString();
    }

    /** The name as shown: masked as maskRealName masks it. */
    public static String formatName(String name) {
        return maskRealName(name);
    }

    public static String safeString(String text) {
        return text == null ? "" : text;
    }

    /** Every character masked: "张三" gives "**". */
    public static String maskName(String name) {
        return name == null ? "" : repeat(name.length());
    }

    /** All but the last character masked: "张三丰" gives "**丰". */
    public static String maskRealName(String name) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        return repeat(name.length() - 1) + name.substring(name.length() - 1);
    }

    /** The first and last characters kept, the rest masked; names of two characters keep the first. */
    public static String maskMerchantName(String name) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        if (name.length() <= 2) {
            return name.charAt(0) + repeat(name.length() - 1);
        }
        return name.charAt(0) + repeat(name.length() - 2) + name.charAt(name.length() - 1);
    }

    /** 13812345678 gives 138****5678; other lengths are returned as given. */
    public static String maskPhone(String phone) {
        if (phone == null || phone.length() != 11) {
            return safeString(phone);
        }
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    /** A mainland mobile number: 11 digits starting 13 to 19. */
    public static boolean isPhoneNumber(String phone) {
        return phone != null && phone.matches("1[3-9]\\d{9}");
    }

    /** 8 to 20 letters and digits, with at least one lower-case letter, one capital and one digit. */
    public static boolean isPasswordValid(String pwd) {
        return pwd != null && pwd.matches("(?=.*[a-z])(?=.*[A-Z])(?=.*\\d)[A-Za-z\\d]{8,20}");
    }

    /** Opens the dialer with the number; does nothing without one. */
    public static void callPhone(String phone, Activity activity) {
        if (TextUtils.isEmpty(phone)) {
            return;
        }
        activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
    }

    /** A random text of letters and digits of the given length, shown as the digital signature. */
    public String generateSignText(int length) {
        SecureRandom random = new SecureRandom();
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(SIGN_CHARS.charAt(random.nextInt(SIGN_CHARS.length())));
        }
        return sb.toString();
    }

    private static String repeat(int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            sb.append('*');
        }
        return sb.toString();
    }
}
