package net.calleza.QPay.Deal;

import java.util.List;

/**
 * An offer shown as a title above a slider of its pictures, in the order of urls.
 */
public class DealOffer {
    private final String title;
    private final List<String> urls;

    public DealOffer(String title, List<String> urls) {
        this.title = title;
        this.urls = urls;
    }

    public String getTitle() {
        return title;
    }

    public List<String> getUrls() {
        return urls;
    }
}
