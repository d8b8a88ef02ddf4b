/*
 * The date helpers all go through parseServerDate, which tries each server layout in turn; when
 * none fits they return the input unchanged, or -1 for the numeric ones. Both dialogs share
 * showDialog for a fixed-size window that cannot be cancelled. The image helpers form a chain:
 * getCorrectlyOrientedImage samples while decoding, rotate applies the EXIF turn,
 * changeBitmapToThumbnail caps the size and bitmapToBase64 encodes the result for upload.
 */
package net.calleza.QPay.Utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationManager;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;

import net.calleza.QPay.MainActivity;
import net.calleza.QPay.R;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Small helpers shared by the screens: keyboard, snackbars, the common dialogs, date texts,
 * permission/location/network checks and bitmap preparation for uploads. Every member is static,
 * so the callers that go through an instance ("new Utility().x()") reach the same code.
 */
public class Utility {

    /** Display format of dateFormatter; getMonthFromDate reads it back. */
    private static final String DISPLAY_DATE = "MMM d, yyyy hh:mm a";
    /** Date/time layouts the server sends. */
    private static final String[] SERVER_DATES = {"yyyy-MM-dd'T'HH:mm:ss.SSS", "yyyy-MM-dd'T'HH:mm:ss",
            "yyyy-MM-dd HH:mm:ss", "MM/dd/yyyy hh:mm:ss a", "MM/dd/yyyy HH:mm:ss", "yyyy-MM-dd", DISPLAY_DATE};

    public Utility() {
    }

    /** Writes the text to the log, only in a debuggable build. */
    public static void isBuild(String text) {
        Context context = CustomerApplication.getContext();
        // The context is null until the application's onCreate has run, and then nothing is
        // logged; the flag is set only in debuggable builds, so release builds log nothing.
        if (context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            Log.d("QPay", String.valueOf(text));
        }
    }

    public static void hideSoftkey(Activity activity) {
        if (activity == null) return;
        View view = activity.getCurrentFocus();
        // When no view has focus the decor view's window token is used, so the keyboard is still
        // hidden.
        if (view == null) view = activity.getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showKeyboard(Activity activity) {
        if (activity == null) return;
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput switches the keyboard, so a call while it is already showing hides it.
        if (imm != null) imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    public static void showSnackbar(View view, String message) {
        if (view == null) return;
        Snackbar.make(view, message, Snackbar.LENGTH_LONG).show();
    }

    /**
     * Warning for a payment whose outcome is not known. OK closes the dialog and goes back to the
     * dashboard (MainActivity), closing the calling screen.
     */
    public static void custumdialogWarning(String title, String msg, final Activity activity) {
        View dialogView = activity.getLayoutInflater().inflate(R.layout.custum_dialog_invitefriends, null);
        TextView titleText = (TextView) dialogView.findViewById(R.id.title);
        TextView msgText = (TextView) dialogView.findViewById(R.id.dialog_msg);
        ImageView icon = (ImageView) dialogView.findViewById(R.id.dialog_icon);
        titleText.setText(title);
        msgText.setText(msg);
        icon.setImageResource(R.drawable.ic_bill_payment_warning);
        final Dialog dialog = showDialog(activity, dialogView);
        // proceed_txt is the OK button in both dialog layouts.
        dialogView.findViewById(R.id.proceed_txt).setOnClickListener(v -> {
            dialog.dismiss();
            // On the dashboard itself the dialog just closes; elsewhere CLEAR_TOP brings an
            // existing dashboard forward and closes every screen above it in the task.
            if (!(activity instanceof MainActivity)) {
                Intent intent = new Intent(activity, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(intent);
                activity.finish();
            }
        });
    }

    /** Failure dialog (e.g. insufficient balance); OK only closes it so the user can try again. */
    public static void custumdialogfailureInsufficient(String title, String msg, Activity activity) {
        View dialogView = activity.getLayoutInflater().inflate(R.layout.custum_dialog_invitefriends_fail, null);
        TextView titleText = (TextView) dialogView.findViewById(R.id.title);
        TextView msgText = (TextView) dialogView.findViewById(R.id.dialog_msg);
        titleText.setText(title);
        msgText.setText(msg);
        final Dialog dialog = showDialog(activity, dialogView);
        dialogView.findViewById(R.id.proceed_txt).setOnClickListener(v -> dialog.dismiss());
    }

    private static Dialog showDialog(Activity activity, View dialogView) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(dialogView);
        // Not cancelable, so back and taps outside do nothing; only the dialog's own button closes
        // it.
        builder.setCancelable(false);
        Dialog dialog = builder.create();
        // A transparent window background lets only the layout's own background show.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        // A fixed size in dp converted to pixels: at density 2.0 the window is 600 by 640 pixels,
        // whatever the content needs.
        float density = activity.getResources().getDisplayMetrics().density;
        lp.width = (int) (300 * density);
        lp.height = (int) (320 * density);
        lp.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(lp);
        return dialog;
    }

    private static Date parseServerDate(String date) {
        if (date == null) return null;
        // The patterns are tried in order and the first one that parses wins. parse does not need
        // to use the whole text, so the longer layouts come first: "2024-01-05 10:00:00" fails the
        // two 'T' patterns and is read by the third, before "yyyy-MM-dd" could take just its date.
        for (String pattern : SERVER_DATES) {
            try {
                SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
                // Non-lenient parsing, so "2024-13-40" is refused instead of being rolled into a
                // later month.
                format.setLenient(false);
                return format.parse(date.trim());
            } catch (ParseException ignored) {
            }
        }
        return null;
    }

    /** A server date/time as "Jan 5, 2024 03:30 PM"; text that is no date comes back unchanged. */
    public static String dateFormatter(String date) {
        Date parsed = parseServerDate(date);
        // Locale.US keeps English month names and AM/PM whatever the device language.
        return parsed == null ? date : new SimpleDateFormat(DISPLAY_DATE, Locale.US).format(parsed);
    }

    /** A time such as "14:05" (or a full date/time) as "02:05 PM". */
    public static String timeFormatter(String time) {
        Date parsed = parseServerDate(time);
        if (parsed == null) {
            try {
                // Fallback for a bare time: "14:05" is parsed on the epoch day and shown as "02:05
                // PM". A null time throws here and comes back as null.
                parsed = new SimpleDateFormat("HH:mm", Locale.US).parse(time);
            } catch (Exception ignored) {
            }
        }
        return parsed == null ? time : new SimpleDateFormat("hh:mm a", Locale.US).format(parsed);
    }

    /** A server date/time as "Wed, 5 Jan". */
    public static String formatDate(String date) {
        Date parsed = parseServerDate(date);
        return parsed == null ? date : new SimpleDateFormat("EEE, d MMM", Locale.US).format(parsed);
    }

    /** Month (0 = January, as Calendar.MONTH) of a date, or -1 if it cannot be read. */
    public static int getMonthFromDate(String date) {
        Date parsed = parseServerDate(date);
        if (parsed == null) return -1;
        // Calendar and the parse formats both use the default time zone, so the month matches the
        // one in the text.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(parsed);
        return calendar.get(Calendar.MONTH);
    }

    /** Year of a date, or -1 if it cannot be read. */
    public static int getYearFromDate(String date) {
        Date parsed = parseServerDate(date);
        if (parsed == null) return -1;
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(parsed);
        return calendar.get(Calendar.YEAR);
    }

    /** Full weekday name, e.g. "Wednesday". */
    public static String getWeekOfDay(Date date) {
        return new SimpleDateFormat("EEEE", Locale.US).format(date);
    }

    public static Date addDays(Date date, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Calendar.add carries across months and years: Jan 30 plus 3 days is Feb 2, and negative
        // days go back.
        calendar.add(Calendar.DATE, days);
        return calendar.getTime();
    }

    public static boolean hasExternalStoragePermission(Context context, String[] permissions) {
        // True only if every permission is granted; an empty array gives true.
        if (context == null || permissions == null) return false;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static boolean isLocationEnabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Either the GPS or the network provider being on counts as enabled.
        return manager != null && (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    public static boolean isConnected() {
        ConnectivityManager manager = (ConnectivityManager) CustomerApplication.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // When there is no active network the info is null, which counts as not connected.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Opens the dialer with the number filled in. */
    public static void callPhone(Activity activity, String number) {
        // ACTION_DIAL only fills in the dialer, so no call permission is needed and the user still
        // places the call.
        activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
    }

    public static int getToolbarHeight(Context context) {
        TypedArray styledAttributes = context.getTheme().obtainStyledAttributes(new int[]{android.R.attr.actionBarSize});
        int height = (int) styledAttributes.getDimension(0, 0);
        // Reads the theme's actionBarSize, 0 when the theme does not define it; the TypedArray is
        // recycled after reading.
        styledAttributes.recycle();
        return height;
    }

    /** Makes a ListView inside a scroll view as tall as all of its rows. */
    public static void setDynamicHeight(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) return;
        int width = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
        int height = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row is built fresh, without a recycled view, and measured with no height limit.
            View item = adapter.getView(i, null, listView);
            item.measure(width, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            height += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // The total is the rows plus the dividers between them: three rows of 100 px with 2 px
        // dividers give 304 px.
        params.height = height + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
        listView.setLayoutParams(params);
        listView.requestLayout();
    }

    /**
     * Cashback rate for a bill-pay code from the stored "rebate" JSON (code to rate, e.g.
     * {"402":"2%"}); empty when none is stored for that code.
     */
    public static String parseRebate(String billPayCode) {
        try {
            String rebate = GeneralPref.getRebate();
            // optString gives "" for a code not in the object; stored text that is not JSON also
            // ends as "" through the catch.
            return rebate == null ? "" : new JSONObject(rebate).optString(billPayCode);
        } catch (Exception e) {
            return "";
        }
    }

    /** Shows the cashback banner with the stored rate, or hides it when no rate is stored. */
    public static void setDiscount(TextView discountRate, TextView serviceProvider, String discount, LinearLayout cashBackLayout) {
        // isEmpty covers both null and ""; serviceProvider is only ever made visible here, never
        // hidden.
        if (TextUtils.isEmpty(discount)) {
            cashBackLayout.setVisibility(View.GONE);
        } else {
            cashBackLayout.setVisibility(View.VISIBLE);
            discountRate.setText(discount);
            serviceProvider.setVisibility(View.VISIBLE);
        }
    }

    /** The bitmap as JPEG bytes in Base64, the form the upload requests carry. */
    public static String bitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // JPEG at quality 90; NO_WRAP keeps the Base64 on one line, with no line breaks inside a
        // JSON value.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
        return Base64.encodeToString(stream.toByteArray(), Base64.NO_WRAP);
    }

    /** Scales the bitmap so that its longer side is at most maxSize pixels. */
    public static Bitmap changeBitmapToThumbnail(Context context, Bitmap bitmap, int maxSize) {
        if (bitmap == null) return null;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // A 4000 by 3000 bitmap with maxSize 1000 gets scale 0.25 and becomes 1000 by 750; one
        // already within maxSize is returned as the same object.
        float scale = Math.min(1f, (float) maxSize / Math.max(width, height));
        if (scale >= 1f) return bitmap;
        // Math.max(1, ...) keeps a very thin image from rounding to zero width or height: 5000 by
        // 2 with maxSize 100 becomes 100 by 1.
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(width * scale)),
                Math.max(1, Math.round(height * scale)), true);
    }

    /** Turns the bitmap upright according to the EXIF orientation of the image file at path. */
    public static Bitmap modifyOrientation(Bitmap bitmap, String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            // A path that cannot be read leaves the bitmap as it is.
            return rotate(bitmap, exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL));
        } catch (Exception e) {
            return bitmap;
        }
    }

    /** Loads the picked image scaled to at most maxSize pixels and turned upright. */
    public static Bitmap getCorrectlyOrientedImage(Context context, Uri uri, int maxSize) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without loading the pixels.
        bounds.inJustDecodeBounds = true;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, bounds);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        // Doubles the sample size while the halved side is still at least maxSize. For 4000 px
        // with maxSize 1000 it stops at 4, decoding about 1000 px, and changeBitmapToThumbnail
        // then trims any remainder.
        while (Math.max(bounds.outWidth, bounds.outHeight) / (options.inSampleSize * 2) >= maxSize) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap;
        // Each pass opens a new stream, since the previous one has already been read and closed.
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(in, null, options);
        }
        int orientation = ExifInterface.ORIENTATION_NORMAL;
        // A stream without EXIF data, or a failed read, keeps the normal orientation.
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            orientation = new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        } catch (Exception ignored) {
        }
        return changeBitmapToThumbnail(context, rotate(bitmap, orientation), maxSize);
    }

    private static Bitmap rotate(Bitmap bitmap, int orientation) {
        // Only the 90, 180 and 270 degree values turn the picture; any other orientation value,
        // flipped ones included, leaves it as it is.
        int degrees = orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
                : orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                : orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
        if (bitmap == null || degrees == 0) return bitmap;
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // filter true smooths the rotated pixels; a new bitmap is made and the input is left
        // untouched.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
