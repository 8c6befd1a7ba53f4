package app.core.common.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Formatters of the quota and rate screen. Amounts come in fen, rates in units of 0.01%.
 */
public class Tools {

    /** 2000000 → "2万", 150000 → "1500元", 12345 → "123.45元". */
    public static String formatYuan(long fen) {
        BigDecimal yuan = BigDecimal.valueOf(fen).movePointLeft(2);
        if (yuan.abs().compareTo(BigDecimal.valueOf(10000)) >= 0) {
            return plain(yuan.movePointLeft(4)) + "万";
        }
        return plain(yuan) + "元";
    }

    /** 60 → "0.60%". */
    public static String formatRate(long rate) {
        return BigDecimal.valueOf(rate).movePointLeft(2).setScale(2, RoundingMode.HALF_UP).toPlainString() + "%";
    }

    /** A cap in fen as a yuan number, for "…元封顶": 2000 → "20". */
    public static String formatTop(long fen) {
        return plain(BigDecimal.valueOf(fen).movePointLeft(2));
    }

    /** 12345 → "123.45", without the ¥ mark. */
    public static String convertYuanNoMark(long fen) {
        return BigDecimal.valueOf(fen).movePointLeft(2).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static String plain(BigDecimal value) {
        return value.signum() == 0 ? "0" : value.stripTrailingZeros().toPlainString();
    }
}
