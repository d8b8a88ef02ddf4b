/*
 * Stand-in for SegmentedButton's SegmentedButtonGroup (com.addisonelliott.segmentedbutton), which no
 * reachable registry serves. Not the library's code: a horizontal row whose child views are the
 * segments. Tapping a segment selects it (the others are deselected) and, when the selection
 * changes, tells the listener its position. Position 0 is selected at the start.
 */
package com.addisonelliott.segmentedbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class SegmentedButtonGroup extends LinearLayout {

    public interface OnPositionChangedListener {
        void onPositionChanged(int position);
    }

    private OnPositionChangedListener onPositionChangedListener;
    private int position = 0;

    public SegmentedButtonGroup(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public SegmentedButtonGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setOnPositionChangedListener(OnPositionChangedListener onPositionChangedListener) {
        this.onPositionChangedListener = onPositionChangedListener;
    }

    public int getPosition() {
        return position;
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        child.setOnClickListener(v -> select(indexOfChild(v)));
        markSelected();
    }

    private void select(int newPosition) {
        if (newPosition < 0 || newPosition == position) return;
        position = newPosition;
        markSelected();
        if (onPositionChangedListener != null) onPositionChangedListener.onPositionChanged(position);
    }

    private void markSelected() {
        for (int i = 0; i < getChildCount(); i++) getChildAt(i).setSelected(i == position);
    }
}
