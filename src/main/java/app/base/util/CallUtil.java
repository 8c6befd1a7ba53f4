package app.base.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.math.BigDecimal;
import java.security.SecureRandom;

/**
 * Text helpers: amounts in fen shown as yuan, masked names and phone numbers, input checks, and
 * the dialer.
 */
public class CallUtil {

    private static final String SIGN_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

    /**
     * A random signature text of length characters, letters and digits.
     */
    public String generateSignText(int length) {
        SecureRandom random = new SecureRandom();
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(SIGN_CHARS.charAt(random.nextInt(SIGN_CHARS.length())));
        }
        return sb.toString();
    }

    /**
     * An amount in fen as yuan with two decimals: 12345 gives "123.45".
     */
    public static String formatAmount(long fen) {
        return BigDecimal.valueOf(fen).movePointLeft(2).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    /**
     * Every character but the last becomes "*": "张三" gives "*三". Null gives "".
     */
    public static String maskName(String name) {
        if (name == null || name.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < name.length() - 1; i++) {
            sb.append('*');
        }
        return sb.append(name.charAt(name.length() - 1)).toString();
    }

    /**
     * The first character is kept and the rest masked: "张三丰" gives "张**".
     */
    public static String formatName(String name) {
        if (name == null || name.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder().append(name.charAt(0));
        for (int i = 1; i < name.length(); i++) {
            sb.append('*');
        }
        return sb.toString();
    }

    public static String maskRealName(String name) {
        return maskName(name);
    }

    /**
     * The first and last two characters stay and the middle is masked; names of four or fewer
     * characters are shown as given.
     */
    public static String maskMerchantName(String name) {
        if (name == null) {
            return "";
        }
        if (name.length() <= 4) {
            return name;
        }
        StringBuilder sb = new StringBuilder(name.substring(0, 2));
        for (int i = 2; i < name.length() - 2; i++) {
            sb.append('*');
        }
        return sb.append(name.substring(name.length() - 2)).toString();
    }

    /**
     * 13812345678 gives 138****5678; other lengths are shown as given.
     */
    public static String maskPhone(String phone) {
        if (phone == null) {
            return "";
        }
        if (phone.length() != 11) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    public static String safeString(String value) {
        return value == null ? "" : value;
    }

    /**
     * Eleven digits starting with 1.
     */
    public static boolean isPhoneNumber(String phone) {
        return phone != null && phone.matches("1\\d{10}");
    }

    /**
     * 8 to 20 characters with an upper-case letter, a lower-case letter and a digit.
     */
    public static boolean isPasswordValid(String password) {
        return password != null && password.matches("(?=.*[a-z])(?=.*[A-Z])(?=.*\\d)[A-Za-z\\d]{8,20}");
    }

    /**
     * Opens the dialer with the number; an empty number does nothing.
     */
    public static void callPhone(String phone, Activity activity) {
        if (phone == null || phone.isEmpty()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        activity.startActivity(intent);
    }
}
