/*
 * Stacks the menu's XML children above a round main button that it appends after inflation, and
 * toggles those children together; setExpanded relies on the main button being the last child.
 */
package net.calleza.QPay.FloatingactionButton;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A column of action buttons (its children) under a main "+" button added at the bottom. The
 * children start hidden; tapping the main button shows or hides them.
 */
public class FloatingActionsMenu extends LinearLayout {
    /**
     * True while the other children are visible; only setExpanded changes it.
     */
    private boolean expanded;

    public FloatingActionsMenu(Context context) {
        this(context, null);
    }

    public FloatingActionsMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.END | Gravity.BOTTOM);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        FloatingActionButton mainButton = new FloatingActionButton(getContext());
        mainButton.setImageResource(android.R.drawable.ic_input_add);
        mainButton.setContentDescription("More actions");
        // Converts 56dp to pixels; at density 2 the button is 112 by 112 pixels.
        int size = (int) (56 * getResources().getDisplayMetrics().density);
        LayoutParams params = new LayoutParams(size, size);
        params.gravity = Gravity.END;
        addView(mainButton, params);
        // Runs after addView so the last child is the main button, which the loop skips and
        // rotates; the children start hidden.
        setExpanded(false);
        mainButton.setOnClickListener(v -> setExpanded(!expanded));
    }

    private void setExpanded(boolean expanded) {
        this.expanded = expanded;
        for (int i = 0; i < getChildCount() - 1; i++) {
            getChildAt(i).setVisibility(expanded ? View.VISIBLE : View.GONE);
        }
        // 45 degrees turns the "+" icon into an "×" while open.
        getChildAt(getChildCount() - 1).setRotation(expanded ? 45f : 0f);
    }
}
