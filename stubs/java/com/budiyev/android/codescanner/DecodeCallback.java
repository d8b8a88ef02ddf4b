/*
 * Stand-in for budiyev code-scanner's DecodeCallback (com.budiyev.android.codescanner), which no
 * reachable registry serves. Not the library's code: the callback a CodeScanner hands each result to.
 */
package com.budiyev.android.codescanner;

import androidx.annotation.NonNull;

import com.google.zxing.Result;

public interface DecodeCallback {
    void onDecoded(@NonNull Result result);
}
