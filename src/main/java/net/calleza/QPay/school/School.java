package net.calleza.QPay.school;

/**
 * A school or college biller as listed by nchlnpigetschool / nchlnpigetCollege: its id, name and
 * logo URL.
 */
public class School {
    private String appId;
    private String appName;
    private String imageUrl;

    public School() {
    }

    public String getAppId() {
        return appId;
    }

    public String getAppName() {
        return appName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
