/*
 * Builds a popup that fills the screen width and sits at the bottom, holding a NumberPicker whose
 * positions 0 to n-1 show the builder's strings. The Builder collects labels, text sizes, values
 * and the listener, and build() hands itself to the private constructor, which inflates the layout
 * and wires both buttons. showPopWin then anchors the popup to the activity's decor view. Only the
 * confirm button reaches the listener: it closes the popup first, then passes the picker's index
 * and the string at that index.
 */
package net.calleza.QPay.AmountPicker;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import net.calleza.QPay.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A pop-up at the bottom of the screen for picking one value of a list (amounts, banks, classes)
 * on a wheel. Confirm hands the picked position and value to the listener; cancel or a tap outside
 * only closes it. Built with DatePickerPopWin.Builder.
 */
public class DatePickerPopWin extends PopupWindow {

    /**
     * Receives an index into the builder's value list together with the string shown at that
     * index.
     */
    public interface OnDatePickedListener {
        void onDatePickCompleted(int position, String value);
    }

    private DatePickerPopWin(final Builder builder) {
        super(builder.context);
        View content = LayoutInflater.from(builder.context).inflate(R.layout.layout_picker_pop_win, null);
        TextView cancel = (TextView) content.findViewById(R.id.btn_cancel);
        TextView confirm = (TextView) content.findViewById(R.id.btn_confirm);
        final NumberPicker picker = (NumberPicker) content.findViewById(R.id.picker_values);

        cancel.setText(builder.textCancel);
        confirm.setText(builder.textConfirm);
        cancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, builder.btnTextSize);
        confirm.setTextSize(TypedValue.COMPLEX_UNIT_SP, builder.btnTextSize);
        // This is the builder's own list: setValues copies the caller's list, and without it the
        // list stays the default empty one. Later edits to the caller's list therefore do not
        // reach the picker.
        final List<String> values = builder.values;
        // An empty list leaves the picker at its default range. The confirm handler checks
        // emptiness again, so it never indexes an empty list.
        if (!values.isEmpty()) {
            picker.setMinValue(0);
            // For example, three values give the range 0 to 2. setDisplayedValues needs an array
            // covering every value in that range, which values.size() entries do exactly.
            picker.setMaxValue(values.size() - 1);
            picker.setDisplayedValues(values.toArray(new String[0]));
            // The wheel stops at the first and last entry instead of cycling round.
            picker.setWrapSelectorWheel(false);
        }
        // Blocking descendant focus keeps the picker's inner text field from taking focus and
        // opening the keyboard, so values change only by scrolling.
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        // NumberPicker.setTextSize exists only from API 29, so older devices keep the layout's
        // size. The method takes pixels, so the sp value is converted first: 25 sp at density 2
        // with default font scale gives 50 px.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            picker.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, builder.viewTextSize,
                    builder.context.getResources().getDisplayMetrics()));
        }

        cancel.setOnClickListener(v -> dismissPopWin());
        confirm.setOnClickListener(v -> {
            // The picker keeps its value after the popup is dismissed, so getValue below still
            // returns the index the user settled on.
            dismissPopWin();
            if (!values.isEmpty() && builder.listener != null) {
                // getValue is a direct index into values because the minimum was set to 0.
                int position = picker.getValue();
                builder.listener.onDatePickCompleted(position, values.get(position));
            }
        });

        setContentView(content);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // The popup is focusable, so it takes touches and the back key. setOutsideTouchable,
        // combined with the non-null transparent background, lets a tap outside dismiss it without
        // painting over the layout's own background.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void showPopWin(Activity activity) {
        // Showing is skipped for a missing or finishing activity, where attaching a window to its
        // decor view would fail.
        if (activity == null || activity.isFinishing()) return;
        showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    public void dismissPopWin() {
        // Only a showing popup is dismissed, so repeated calls from cancel or confirm do nothing.
        if (isShowing()) dismiss();
    }

    /**
     * Defaults: labels CONFIRM and CANCEL, buttons at 16 sp, wheel text at 25 sp, and an empty
     * value list.
     */
    public static class Builder {
        private final Context context;
        private final OnDatePickedListener listener;
        private String textConfirm = "CONFIRM";
        private String textCancel = "CANCEL";
        private int btnTextSize = 16;
        private int viewTextSize = 25;
        private List<String> values = new ArrayList<>();

        public Builder(Context context, OnDatePickedListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder textConfirm(String textConfirm) {
            this.textConfirm = textConfirm;
            return this;
        }

        public Builder textCancel(String textCancel) {
            this.textCancel = textCancel;
            return this;
        }

        public Builder btnTextSize(int btnTextSize) {
            this.btnTextSize = btnTextSize;
            return this;
        }

        public Builder viewTextSize(int viewTextSize) {
            this.viewTextSize = viewTextSize;
            return this;
        }

        public Builder setValues(List<String> values) {
            // A null list becomes an empty one, which gives a popup with no selectable values and
            // a confirm that calls no listener.
            this.values = values == null ? new ArrayList<>() : new ArrayList<>(values);
            return this;
        }

        public DatePickerPopWin build() {
            return new DatePickerPopWin(this);
        }
    }
}
