package net.calleza.QPay.Utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Amount formatting. decimalFormate gives two decimals without grouping commas ("1250" gives
 * "1250.00"), so its result still parses as a number; text that is not a number comes back
 * unchanged. decimalFormateDouble gives the value rounded to two decimals, 0 for no number.
 */
public class Decimalformate {

    public Decimalformate() {
    }

    public static String decimalFormate(String amount) {
        try {
            return toAmount(amount).toPlainString();
        } catch (Exception e) {
            return amount;
        }
    }

    public static double decimalFormateDouble(String amount) {
        try {
            return toAmount(amount).doubleValue();
        } catch (Exception e) {
            return 0;
        }
    }

    private static BigDecimal toAmount(String amount) {
        return new BigDecimal(amount.trim().replace(",", "")).setScale(2, RoundingMode.HALF_UP);
    }
}
