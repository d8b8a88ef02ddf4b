package net.calleza.QPay.Card.ebanking;

/**
 * One bank that offers e-banking or m-banking loads, as returned by Pgateway. The fields follow
 * the JSON keys Id, Name and LogoUrl.
 */
public class EbankModel {
    private String Id;
    private String Name;
    private String LogoUrl;

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getLogoUrl() {
        return LogoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        LogoUrl = logoUrl;
    }
}
