package net.calleza.QPay.creditcard;

import java.util.ArrayList;

/**
 * The card BINs (first six digits) the wallet accepts for card registration, as returned by
 * getvisasctbin. GeneralPref keeps it as JSON through Gson.
 */
public class CreditCardBins {
    private ArrayList<String> bins = new ArrayList<>();

    public void addBin(String bin) {
        bins.add(bin);
    }

    /**
     * True when the card number (digits only) starts with one of the BINs.
     */
    public boolean contains(String cardNumber) {
        for (String bin : bins) {
            if (!bin.isEmpty() && cardNumber.startsWith(bin)) {
                return true;
            }
        }
        return false;
    }
}
