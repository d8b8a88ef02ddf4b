package net.calleza.QPay.History.historyInterface;

/**
 * The history lists' load-more callback: the same single callback as
 * net.calleza.QPay.Notification.OnLoadMoreListener (onLoadMore), which it extends.
 */
public interface OnLoadMoreListener extends net.calleza.QPay.Notification.OnLoadMoreListener {
}
