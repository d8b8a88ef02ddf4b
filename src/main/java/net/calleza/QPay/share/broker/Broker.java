package net.calleza.QPay.share.broker;

/**
 * A stock broker biller from nchlnpigetbrokerbiller: its id, name and logo URL.
 */
public class Broker {
    private String brokerId;
    private String brokerName;
    private String imageUrl;

    public Broker(String brokerId, String brokerName, String imageUrl) {
        this.brokerId = brokerId;
        this.brokerName = brokerName;
        this.imageUrl = imageUrl;
    }

    public String getBrokerId() {
        return brokerId;
    }

    public String getBrokerName() {
        return brokerName;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
