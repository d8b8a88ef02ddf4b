/*
 * Holds one bank entry from the participants list: its id and its display name, which may be
 * truncated. The add-account screen matches the name to recover the id.
 */
package net.calleza.QPay.BankDeposite;

public class Bank {

    String id;
    String imageUrl;
    String institutionName;

    public String getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getInstitutionName() {
        return institutionName;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setInstitutionName(String institutionName) {
        this.institutionName = institutionName;
    }
}
