/*
 * Stand-in for MPAndroidChart's LineChart (com.github.mikephil.charting.charts), which no
 * reachable registry serves. Not the library's code: draws each data set as a line through its
 * entries in their order, with a circle on every entry and, when the set asks for it, the value
 * beside the circle.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.List;

/**
 * Unlike MPAndroidChart, whose line data sets by default punch a white hole into each circle, this
 * stub draws every circle filled, with no hole.
 */
public class LineChart extends BarLineChartBase<LineData> {
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LineChart(Context context) {
        super(context);
        linePaint.setStyle(Paint.Style.STROKE);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected float xPadding() {
        return 0f;
    }

    @Override
    protected void drawData(Canvas canvas) {
        textPaint.setTextAlign(Paint.Align.CENTER);
        for (LineDataSet set : data.getDataSets()) {
            List<Entry> entries = set.getEntries();
            if (entries.isEmpty()) {
                continue;
            }
            linePaint.setColor(set.getColor(0));
            linePaint.setStrokeWidth(dp(set.getLineWidth()));
            Path path = new Path();
            for (int i = 0; i < entries.size(); i++) {
                float x = xToPixel(entries.get(i).getX());
                float y = yToPixel(entries.get(i).getY() * phaseY);
                if (i == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
            canvas.drawPath(path, linePaint);
            circlePaint.setColor(set.getCircleColor());
            float radius = dp(set.getCircleRadius());
            for (Entry entry : entries) {
                float x = xToPixel(entry.getX());
                float y = yToPixel(entry.getY() * phaseY);
                canvas.drawCircle(x, y, radius, circlePaint);
                if (set.isDrawValuesEnabled()) {
                    canvas.drawText(formatValue(entry.getY()), x, y - radius - dp(4), textPaint);
                }
            }
        }
    }
}
