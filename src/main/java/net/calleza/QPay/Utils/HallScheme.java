package net.calleza.QPay.Utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import androidx.core.content.ContextCompat;

import net.calleza.QPay.R;

/**
 * Draws a hall's seat grid into a picture shown by a ZoomableImageView and turns taps on it into
 * seat picks. Row i of the grid is drawn as the i-th line of cells. A tap on a FREE seat is
 * reported through SeatListener.selectSeat and a tap on a CHOSEN seat through unSelectSeat; other
 * cells ignore taps. The caller redraws the map with setSeats once the booking server has
 * answered.
 */
public class HallScheme {

    /**
     * FREE can be picked, CHOSEN is held by this session, BUSY is sold, RESERVED is held by
     * someone else, UNAVAILABLE is a seat that cannot be picked, EMPTY is a gap (drawn blank) and
     * INFO is a label cell showing its marker (a row letter).
     */
    public enum SeatStatus {
        FREE, BUSY, CHOSEN, RESERVED, UNAVAILABLE, EMPTY, INFO
    }

    private static final int CELL = 48;
    private static final int GAP = 8;
    private static final int STEP = CELL + GAP;

    private Seat[][] seats;
    private Context context;
    private ZoomableImageView imageView;
    private SeatListener seatListener;

    public HallScheme(ZoomableImageView imageView, Seat[][] seats, Context context) {
        setSeats(seats, context, imageView);
    }

    public void setSeatListener(SeatListener seatListener) {
        this.seatListener = seatListener;
    }

    /**
     * Replaces the grid and redraws it.
     */
    public void setSeats(Seat[][] seats, Context context, ZoomableImageView imageView) {
        this.seats = seats;
        this.context = context;
        this.imageView = imageView;
        imageView.setOnImageTapListener(this::onImageTap);
        draw();
    }

    private void onImageTap(float x, float y) {
        if (x < GAP || y < GAP) {
            return;
        }
        int row = (int) ((y - GAP) / STEP);
        int column = (int) ((x - GAP) / STEP);
        // Taps on the gap between two cells belong to no seat.
        if ((x - GAP) % STEP > CELL || (y - GAP) % STEP > CELL) {
            return;
        }
        if (row >= seats.length || column >= seats[row].length || seats[row][column] == null) {
            return;
        }
        Seat seat = seats[row][column];
        if (seat.status() == SeatStatus.FREE) {
            seat.setStatus(SeatStatus.CHOSEN);
            draw();
            if (seatListener != null) {
                seatListener.selectSeat(seat.id());
            }
        } else if (seat.status() == SeatStatus.CHOSEN) {
            seat.setStatus(SeatStatus.FREE);
            draw();
            if (seatListener != null) {
                seatListener.unSelectSeat(seat.id());
            }
        }
    }

    private void draw() {
        int rows = seats.length;
        int columns = 0;
        for (Seat[] row : seats) {
            columns = Math.max(columns, row.length);
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, GAP + columns * STEP), Math.max(1, GAP + rows * STEP),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint cellPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(CELL * 0.45f);
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < seats[i].length; j++) {
                Seat seat = seats[i][j];
                if (seat == null || seat.status() == null || seat.status() == SeatStatus.EMPTY) {
                    continue;
                }
                float left = GAP + j * STEP;
                float top = GAP + i * STEP;
                float centreY = top + CELL / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
                if (seat.status() == SeatStatus.INFO) {
                    textPaint.setColor(ContextCompat.getColor(context, R.color.colorText));
                    if (seat.marker() != null) {
                        canvas.drawText(seat.marker(), left + CELL / 2f, centreY, textPaint);
                    }
                    continue;
                }
                cellPaint.setColor(seatColor(seat));
                canvas.drawRoundRect(new RectF(left, top, left + CELL, top + CELL), CELL / 6f, CELL / 6f, cellPaint);
                if (seat.selectedSeat() != null) {
                    textPaint.setColor(ContextCompat.getColor(context, R.color.white));
                    canvas.drawText(seat.selectedSeat(), left + CELL / 2f, centreY, textPaint);
                }
            }
        }
        imageView.setImageBitmap(bitmap);
    }

    /**
     * A free seat takes the seat's own colour, a colour resource id; the other states have fixed
     * colours.
     */
    private int seatColor(Seat seat) {
        switch (seat.status()) {
            case FREE:
                return ContextCompat.getColor(context, seat.color());
            case CHOSEN:
                return ContextCompat.getColor(context, R.color.colorPrimary);
            case RESERVED:
                return ContextCompat.getColor(context, R.color.color_yellow);
            case UNAVAILABLE:
                return ContextCompat.getColor(context, R.color.gray300);
            default:
                return ContextCompat.getColor(context, R.color.darker_gray);
        }
    }
}
