/*
 * Holds a fixed set of values captured when a school payment dialog is built. On a click it
 * forwards them, with the clicked view, to SchoolFragment.onPayClick. The fields are final, so the
 * values passed on are exactly those given to the constructor.
 */
package net.calleza.QPay.school;

import android.app.Dialog;
import android.view.View;

public final class SchoolDialogClickListener implements View.OnClickListener {
    public final SchoolFragment schoolFragment;
    public final String firstValue;
    public final School school;
    public final String secondValue;
    public final String thirdValue;
    public final String fourthValue;
    public final String fifthValue;
    public final String sixthValue;
    public final Dialog dialog;

    public SchoolDialogClickListener(SchoolFragment schoolFragment, String firstValue, School school, String secondValue, String thirdValue, String fourthValue, String fifthValue, String sixthValue, Dialog dialog) {
        this.schoolFragment = schoolFragment;
        this.firstValue = firstValue;
        this.school = school;
        this.secondValue = secondValue;
        this.thirdValue = thirdValue;
        this.fourthValue = fourthValue;
        this.fifthValue = fifthValue;
        this.sixthValue = sixthValue;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {

        // The dialog and the clicked view are handed on alongside the stored values, in the order
        // onPayClick declares.
        this.schoolFragment.onPayClick(firstValue, school, secondValue, thirdValue, fourthValue, fifthValue, sixthValue, dialog, view);
    }
}
