/*
 * Mutable holder for a bank id, a branch id, an id type and two string-to-string maps of bank and
 * branch details. Each setter stores the reference it is given, so the getters return the very map
 * objects callers passed in, and later changes to those maps show through.
 */
package net.calleza.QPay.Withdrawal.BankWithdraw;

import java.util.HashMap;

public class ModelBank {

    private String bankId;
    /**
     * No map is created here, so getBankInfo and getBranchInfo return null until their setters are
     * called.
     */
    private HashMap<String,String> bankInfo;
    private String branchId;
    private HashMap<String,String> branchInfo;
    private String idType;

    public String getBankId() {
        return bankId;
    }

    public HashMap<String, String> getBankInfo() {
        return bankInfo;
    }

    public String getBranchId() {
        return branchId;
    }

    public HashMap<String, String> getBranchInfo() {
        return branchInfo;
    }

    public String getIdType() {
        return idType;
    }

    public void setBankId(String bankId) {
        this.bankId = bankId;
    }

    public void setBankInfo(HashMap<String, String> bankInfo) {
        this.bankInfo = bankInfo;
    }

    public void setBranchId(String branchId) {
        this.branchId = branchId;
    }

    public void setBranchInfo(HashMap<String, String> branchInfo) {
        this.branchInfo = branchInfo;
    }

    public void setIdType(String idType) {
        this.idType = idType;
    }
}
