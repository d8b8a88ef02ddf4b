package net.calleza.QPay.CustumClasses;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

/**
 * The busy indicator drawn on a white rounded card, for screens with a dark (camera) background.
 */
public class QPayProgressdialogwhite extends QPayProgressDialog {

    public QPayProgressdialogwhite(Context context) {
        super(context);
        GradientDrawable card = new GradientDrawable();
        card.setColor(Color.WHITE);
        card.setCornerRadius(12 * context.getResources().getDisplayMetrics().density);
        setWindowBackground(card);
    }
}
