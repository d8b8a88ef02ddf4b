package net.calleza.QPay.Utils;

/**
 * Input checks of the bill-pay and booking forms.
 */
public class ValidatorUtils {

    /** A mobile number has ten characters (the same rule as EastLinkFragment's own check). */
    public static boolean validateMobileNumber(String mobileNumber) {
        return mobileNumber != null && mobileNumber.trim().length() == 10;
    }

    /** An amount (grouping commas allowed) from min to max, both included. */
    public static boolean validateAmount(String amount, int min, int max) {
        try {
            double value = Double.parseDouble(amount.trim().replace(",", ""));
            return value >= min && value <= max;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean validateUserName(String userName) {
        return userName != null && !userName.trim().isEmpty();
    }

    /** A person's name: letters, spaces and dots, with at least one letter. */
    public static boolean validateName(String name) {
        return name != null && name.trim().matches("[\\p{L} .]*\\p{L}[\\p{L} .]*");
    }

    public static boolean validateAddress(String address) {
        return address != null && !address.trim().isEmpty();
    }
}
