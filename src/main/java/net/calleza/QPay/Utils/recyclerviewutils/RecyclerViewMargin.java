package net.calleza.QPay.Utils.recyclerviewutils;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Spacing for a horizontal card list: every item gets the margin (in dp) on its left, and the
 * last of itemCount items also on its right.
 */
public class RecyclerViewMargin extends RecyclerView.ItemDecoration {
    private final int marginDp;
    private final int itemCount;

    public RecyclerViewMargin(int marginDp, int itemCount) {
        this.marginDp = marginDp;
        this.itemCount = itemCount;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int margin = Math.round(marginDp * view.getResources().getDisplayMetrics().density);
        int position = parent.getChildAdapterPosition(view);
        outRect.left = margin;
        outRect.right = position == itemCount - 1 ? margin : 0;
    }
}
