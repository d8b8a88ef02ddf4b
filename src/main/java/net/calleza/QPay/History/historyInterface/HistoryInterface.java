package net.calleza.QPay.History.historyInterface;

import java.util.ArrayList;

import net.calleza.QPay.History.historyModel.Group;

/**
 * Gives each history tab the first page of its transactions, already sorted by type.
 */
public interface HistoryInterface {
    ArrayList<Group> getPurchase();

    ArrayList<Group> getBillPayment();

    ArrayList<Group> getFundTransfer();

    ArrayList<Group> getTotalSent();

    ArrayList<Group> getTotalReceive();
}
