/*
 * Rewrites the attached field after every edit: it strips the commas, regroups the whole part,
 * keeps at most two decimals and puts the cursor at the end. Construct it with the same EditText
 * it is added to as a listener, since it edits that field directly.
 */
package net.calleza.QPay.CustumClasses;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Formats an amount field while it is typed: grouping commas in the whole part ("1250000" shows as
 * "1,250,000") and at most two decimals. Callers strip the commas before reading the number.
 */
public class DecimalTextMasking implements TextWatcher {
    private final EditText editText;
    private final DecimalFormat grouping = new DecimalFormat("#,##0", DecimalFormatSymbols.getInstance(Locale.US));

    public DecimalTextMasking(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Removing the old commas lets a misplaced group be rebuilt, so "1,2500" becomes "12500"
        // and then "12,500".
        String plain = s.toString().replace(",", "");
        // An empty field or a lone dot is left as typed, so a user can start an amount with ".".
        if (plain.isEmpty() || plain.equals(".")) return;
        int dot = plain.indexOf('.');
        String whole = dot < 0 ? plain : plain.substring(0, dot);
        // Only the first dot counts; later dots are dropped, so "1.2.3" keeps "23" as decimals.
        String decimals = dot < 0 ? null : plain.substring(dot + 1).replace(".", "");
        String formatted;
        try {
            // A leading dot gives a whole part of "0" (".5" shows as "0.5"). Input that
            // Long.parseLong rejects, such as more than 19 digits, leaves the text unchanged.
            formatted = whole.isEmpty() ? "0" : grouping.format(Long.parseLong(whole));
        } catch (NumberFormatException e) {
            return;
        }
        if (decimals != null) {
            // Extra decimals are cut, so "3.456" becomes "3.45".
            formatted += "." + (decimals.length() > 2 ? decimals.substring(0, 2) : decimals);
        }
        if (!formatted.equals(s.toString())) {
            // The watcher is removed so that setText does not call afterTextChanged again on its
            // own output.
            editText.removeTextChangedListener(this);
            editText.setText(formatted);
            editText.setSelection(editText.getText().length());
            editText.addTextChangedListener(this);
        }
    }
}
