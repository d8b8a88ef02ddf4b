package net.calleza.QPay.CustumClasses;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Calls onLoadMore when the list scrolls near its end. The cast below throws unless the layout
 * manager is a LinearLayoutManager.
 */
public abstract class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {
    private int mPreviousTotal = 0; // The total number of items in the dataset after the last load
    private boolean mLoading = true; // True if we are still waiting for the last set of data to load.

    public abstract void onLoadMore();

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        int visibleItemCount = recyclerView.getChildCount();
        int totalItemCount = recyclerView.getLayoutManager().getItemCount();
        int firstVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();

        if (mLoading)
        {
            // A load counts as finished only when the item count grows past the last total. If a
            // load adds nothing, onLoadMore is never called again.
            if (totalItemCount > mPreviousTotal)
            {
                mLoading = false;
                mPreviousTotal = totalItemCount;
            }
        }
        // For example, with 50 items, 8 visible and the first at 37, 42 <= 42, so a load starts
        // while five items are still below the view.
        if (!mLoading && (totalItemCount - visibleItemCount)<=(firstVisibleItem + 5))
        {
            // End has been reached
            onLoadMore();
            mLoading = true;
        }
    }
}
