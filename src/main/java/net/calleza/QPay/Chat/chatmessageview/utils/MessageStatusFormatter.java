/*
 * Maps a message's delivery status to a short label or a small drawn icon for ChatView's status
 * column. The constructor reads the screen density once, so getStatusIcon can size each new
 * StatusIcon at 14dp. StatusIcon draws its shape with a single stroke paint whose width scales
 * with that size. It picks the shape and colour from the status it was built with. The label and
 * the icon agree: 0 and 1 get their own form, and every other value falls to the not-sent form.
 */
package net.calleza.QPay.Chat.chatmessageview.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/**
 * Turns a message's delivery status into the icon or text a ChatView shows beside it.
 * Status 0 = sending (no answer yet), 1 = sent, 2 = not sent.
 */
public class MessageStatusFormatter {
    public static final int STATUS_SENDING = 0;
    public static final int STATUS_SENT = 1;
    public static final int STATUS_NOT_SENT = 2;

    private final float density;

    public MessageStatusFormatter(Context context) {
        density = context.getResources().getDisplayMetrics().density;
    }

    /**
     * Any value other than 0 or 1 falls to "Not sent", not only STATUS_NOT_SENT.
     */
    public String getStatusText(int status) {
        switch (status) {
            case STATUS_SENDING:
                return "Sending...";
            case STATUS_SENT:
                return "Sent";
            default:
                return "Not sent";
        }
    }

    /**
     * A 14dp icon: a clock while sending, a tick once sent, an exclamation mark in a red circle
     * when not sent.
     */
    public Drawable getStatusIcon(int status) {
        // A new drawable on every call, sized in pixels: density 2.0 gives 14 * 2.0 = 28px;
        // density 1.5 gives 21px.
        return new StatusIcon(status, (int) (14 * density));
    }

    private static class StatusIcon extends Drawable {
        private final int status;
        private final int size;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        StatusIcon(int status, int size) {
            this.status = status;
            this.size = size;
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeCap(Paint.Cap.ROUND);
            // The stroke is one eighth of the size, but never under 1px: a 28px icon draws 3.5px
            // lines, and an 8px icon still draws 1px lines.
            paint.setStrokeWidth(Math.max(1f, size / 8f));
        }

        @Override
        public int getIntrinsicWidth() {
            return size;
        }

        @Override
        public int getIntrinsicHeight() {
            return size;
        }

        @Override
        public void draw(Canvas canvas) {
            // Draws within the bounds the ImageView assigns, which can differ from the intrinsic
            // size, so every coordinate is scaled from them.
            float w = getBounds().width();
            float h = getBounds().height();
            float left = getBounds().left;
            float top = getBounds().top;
            // The radius is reduced by the stroke width so the outline stays inside the bounds:
            // 28px bounds with a 3.5px stroke give r = 14 - 3.5 = 10.5.
            float cx = left + w / 2, cy = top + h / 2, r = Math.min(w, h) / 2 - paint.getStrokeWidth();
            if (status == STATUS_SENDING) {
                paint.setColor(Color.GRAY);
                canvas.drawCircle(cx, cy, r, paint);
                // Clock hands: a vertical one at 60% of the radius and a horizontal one at 50%.
                canvas.drawLine(cx, cy, cx, cy - r * 0.6f, paint);
                canvas.drawLine(cx, cy, cx + r * 0.5f, cy, paint);
            } else if (status == STATUS_SENT) {
                paint.setColor(Color.parseColor("#2e7d32"));
                Path tick = new Path();
                // Tick points are fractions of width and height, so the tick stretches with
                // non-square bounds.
                tick.moveTo(left + w * 0.15f, top + h * 0.55f);
                tick.lineTo(left + w * 0.4f, top + h * 0.8f);
                tick.lineTo(left + w * 0.85f, top + h * 0.25f);
                canvas.drawPath(tick, paint);
            } else {
                paint.setColor(Color.RED);
                canvas.drawCircle(cx, cy, r, paint);
                canvas.drawLine(cx, cy - r * 0.55f, cx, cy + r * 0.15f, paint);
                // With the round stroke cap, drawPoint leaves a dot as wide as the stroke, below
                // the bar.
                canvas.drawPoint(cx, cy + r * 0.5f, paint);
            }
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            // Only the strokes are painted and the rest of the bounds stays transparent.
            return PixelFormat.TRANSLUCENT;
        }
    }
}
