package net.calleza.QPay.Flights.Utility;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.URLUtil;
import android.widget.ImageView;

import com.google.android.material.snackbar.Snackbar;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import net.calleza.QPay.QRcodegenerator.QRCodeEncoder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Helpers of the booking screens (flights, bus, movies) also used by the scan and card screens:
 * snackbars, keyboard, date/time texts of server timestamps, bar and QR codes.
 */
public class Utils {

    /** One-way or return journey chosen in the search form. */
    public enum FlightTrip {ONE_WAY_TRIP, ROUND_WAY_TRIP}

    /** Which place field of the search form is being picked. */
    public enum State {FROM, TO}

    private static final String[] SERVER_DATES = {"yyyy-MM-dd'T'HH:mm:ss.SSS", "yyyy-MM-dd'T'HH:mm:ss",
            "yyyy-MM-dd HH:mm:ss", "MM/dd/yyyy hh:mm:ss a", "MM/dd/yyyy HH:mm:ss", "yyyy-MM-dd"};

    public Utils() {
    }

    public static void customSnackBar(View view, String message) {
        Snackbar.make(view, message, Snackbar.LENGTH_LONG).show();
    }

    public static void hideKeyword(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) view = activity.getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public void hideSoftkey(View view, Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    private static Date parse(String date) {
        if (date == null) return null;
        for (String pattern : SERVER_DATES) {
            try {
                SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
                format.setLenient(false);
                return format.parse(date.trim());
            } catch (ParseException ignored) {
            }
        }
        return null;
    }

    private static String format(String date, String pattern) {
        Date parsed = parse(date);
        return parsed == null ? date : new SimpleDateFormat(pattern, Locale.US).format(parsed);
    }

    /** The time of a server timestamp, e.g. "2024-01-05T14:30:00" gives "02:30 PM". */
    public static String timeConverter(String dateTime) {
        return format(dateTime, "hh:mm a");
    }

    /** The day of a server timestamp, e.g. "Jan 5, 2024". */
    public String dateConverter(String dateTime) {
        return format(dateTime, "MMM d, yyyy");
    }

    /** The day of a server timestamp as "yyyy-MM-dd", comparable with getMovieDate. */
    public static String getFormateDate(String dateTime) {
        return format(dateTime, "yyyy-MM-dd");
    }

    /** The calendar's day as "yyyy-MM-dd". */
    public static String getMovieDate(Calendar calendar) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(calendar.getTime());
    }

    public static boolean isValidUrl(String url) {
        return url != null && URLUtil.isValidUrl(url) && Patterns.WEB_URL.matcher(url).matches();
    }

    /** Screen width in pixels. */
    public static int getWidth(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    /** A black-on-white barcode of the given format and size. */
    public static Bitmap createBarCode(String data, BarcodeFormat format, int height, int width) throws WriterException {
        BitMatrix matrix = new MultiFormatWriter().encode(data, format, width, height);
        int w = matrix.getWidth();
        int h = matrix.getHeight();
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }

    /** Shows the text as a QR code, two thirds of the screen width wide, in the image view. */
    public static void createQRCode(Activity activity, String text, ImageView imageView) throws WriterException {
        int size = getWidth(activity) * 2 / 3;
        Bitmap bitmap = new QRCodeEncoder(text, null, "TEXT_TYPE", BarcodeFormat.QR_CODE.toString(), size).encodeAsBitmap();
        imageView.setImageBitmap(bitmap);
    }
}
