/*
 * Stand-in for budiyev code-scanner's CodeScannerView (com.budiyev.android.codescanner), which no
 * reachable registry serves. Not the library's code: the camera cannot run here, so this is a plain
 * view that only marks where the preview would be.
 */
package com.budiyev.android.codescanner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CodeScannerView extends FrameLayout {

    public CodeScannerView(Context context) {
        super(context);
    }

    public CodeScannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CodeScannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
