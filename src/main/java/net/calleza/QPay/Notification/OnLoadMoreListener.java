package net.calleza.QPay.Notification;

/**
 * Single callback a list uses to ask its owner for more items.
 */
public interface OnLoadMoreListener {
    //This method will be called when loadMore will called.
    void onLoadMore();
}
