/*
 * Wraps a single detail-view string; a new instance holds null.
 */
package net.calleza.QPay.datapack.model;

public class PackChild {

    private String detailView;

    public PackChild() {
    }

    public String getDetailView() {
        return detailView;
    }

    public void setDetailView(String detailView) {
        this.detailView = detailView;
    }

}
