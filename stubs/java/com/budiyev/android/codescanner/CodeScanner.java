/*
 * Stand-in for budiyev code-scanner's CodeScanner (com.budiyev.android.codescanner), which no
 * reachable registry serves. Not the library's code: the camera cannot run here, so this scanner
 * decodes nothing by itself. A decoded text handed to decode(String) (by a test or the start run)
 * reaches the decode callback of the scanner whose preview is running, as one camera read would;
 * like the library's single-scan mode, the preview then stops.
 */
package com.budiyev.android.codescanner;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

public final class CodeScanner {

    /** The scanner whose preview is running, if any. */
    private static CodeScanner previewing;

    private DecodeCallback decodeCallback;

    /** The view shows no preview here, so nothing is drawn into it. */
    public CodeScanner(@NonNull Context context, @NonNull CodeScannerView view) {
    }

    public void setDecodeCallback(DecodeCallback decodeCallback) {
        this.decodeCallback = decodeCallback;
    }

    public void startPreview() {
        previewing = this;
    }

    public void releaseResources() {
        if (previewing == this) previewing = null;
    }

    /**
     * Delivers text as the content of a QR code read by the running scanner. Returns false when no
     * preview is running or no callback is set, so nothing was delivered.
     */
    public static boolean decode(String text) {
        CodeScanner scanner = previewing;
        if (scanner == null || scanner.decodeCallback == null) return false;
        previewing = null;
        scanner.decodeCallback.onDecoded(new Result(text, null, null, BarcodeFormat.QR_CODE));
        return true;
    }
}
