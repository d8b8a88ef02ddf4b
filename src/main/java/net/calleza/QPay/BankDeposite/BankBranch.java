/*
 * Pairs a branch's display string with its id, so a name chosen in the branch picker maps back to
 * that id.
 */
package net.calleza.QPay.BankDeposite;

public class BankBranch {
    String branchName;
    String id;

    public String getBranchName() {
        return branchName;
    }

    public String getId() {
        return id;
    }

    public void setBranchName(String branchName) {
        this.branchName = branchName;
    }

    public void setId(String id) {
        this.id = id;
    }
}
