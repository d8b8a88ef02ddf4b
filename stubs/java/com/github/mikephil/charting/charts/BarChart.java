/*
 * Stand-in for MPAndroidChart's BarChart (com.github.mikephil.charting.charts), which no reachable
 * registry serves. Not the library's code: draws each entry as a bar from zero to its value, in
 * the colour its data set gives that entry, with the value written above the bar. Several data
 * sets share each x slot side by side.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

import java.util.List;

public class BarChart extends BarLineChartBase<BarData> {
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected float xPadding() {
        return 0.5f;
    }

    @Override
    protected void drawData(Canvas canvas) {
        List<BarDataSet> sets = data.getDataSets();
        float slot = 0.8f / sets.size();
        textPaint.setTextAlign(Paint.Align.CENTER);
        for (int s = 0; s < sets.size(); s++) {
            BarDataSet set = sets.get(s);
            List<BarEntry> entries = set.getEntries();
            for (int i = 0; i < entries.size(); i++) {
                BarEntry entry = entries.get(i);
                float start = entry.getX() - 0.4f + s * slot;
                float left = xToPixel(start);
                float right = xToPixel(start + slot);
                float top = yToPixel(entry.getY() * phaseY);
                float base = yToPixel(0f);
                barPaint.setColor(set.getColor(i));
                canvas.drawRect(left, Math.min(top, base), right, Math.max(top, base), barPaint);
                if (set.isDrawValuesEnabled()) {
                    float textY = entry.getY() >= 0 ? top - dp(4) : top + textPaint.getTextSize() + dp(2);
                    canvas.drawText(formatValue(entry.getY()), (left + right) / 2f, textY, textPaint);
                }
            }
        }
    }
}
