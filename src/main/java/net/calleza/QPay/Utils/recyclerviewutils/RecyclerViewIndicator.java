/*
 * Draws position dots for a RecyclerView. setRecyclerView stores the list and makes every scroll
 * or layout change of it redraw this view. onDraw then reads the item count and the leading item
 * from the list's LinearLayoutManager. Nothing appears until setRecyclerView has been called.
 */
package net.calleza.QPay.Utils.recyclerviewutils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A row of dots under a horizontal RecyclerView: one per item, the one of the item shown first
 * drawn highlighted. The item count is read at each draw, so the adapter may be set after
 * setRecyclerView.
 */
public class RecyclerViewIndicator extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RecyclerView recyclerView;

    public RecyclerViewIndicator(Context context) {
        super(context);
    }

    public RecyclerViewIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                invalidate();
            }
        });
        // A layout change can move the first visible item without any scroll event, so it also
        // triggers a redraw.
        recyclerView.addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> invalidate());
        invalidate();
    }

    /** As wide as given, as high as a dot (6dp) with 3dp either side. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height request is 12dp, for example 24px at density 2. resolveSize keeps it unless
        // the parent's spec limits or fixes the height.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (12 * getResources().getDisplayMetrics().density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (recyclerView == null || recyclerView.getAdapter() == null) return;
        int count = recyclerView.getAdapter().getItemCount();
        // An empty or single-item list draws no dots at all.
        if (count < 2) return;
        int current = 0;
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
            current = manager.findFirstCompletelyVisibleItemPosition();
            // When no item fits fully, the first partly visible one is highlighted. If none is
            // visible, current stays NO_POSITION (-1), which matches no index, so every dot is
            // drawn light.
            if (current == RecyclerView.NO_POSITION) current = manager.findFirstVisibleItemPosition();
        }
        float density = getResources().getDisplayMetrics().density;
        float radius = 3 * density;
        float gap = 10 * density;
        // Dot centres are gap apart, so the row spans (count - 1) * gap. For example, at width
        // 300px, density 2 and 4 items, gap is 20, so startX = (300 - 60) / 2 = 120 and the
        // centres fall at 120, 140, 160 and 180.
        float startX = (getWidth() - (count - 1) * gap) / 2f;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == current ? Color.DKGRAY : Color.LTGRAY);
            canvas.drawCircle(startX + i * gap, y, radius, paint);
        }
    }
}
