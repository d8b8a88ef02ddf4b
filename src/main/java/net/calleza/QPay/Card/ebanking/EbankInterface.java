package net.calleza.QPay.Card.ebanking;

import java.util.ArrayList;

/**
 * Receives the bank list that Pgateway loaded.
 */
public interface EbankInterface {
    void getelist(ArrayList<EbankModel> ebankModels);
}
