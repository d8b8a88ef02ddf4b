package net.calleza.QPay.MyCode;

/**
 * Second step of changing the passcode, after Resetpasscode checked the old one (argument
 * "old_pin"): the new passcode is entered twice and replaces the old one. The lock setting stays as
 * it was.
 */
public class Resetpasscodefirst extends SetCodeFragment {

    @Override
    protected boolean acceptNew(String code) {
        if (code.equals(getArguments().getString("old_pin"))) {
            promptView.setText("Choose a passcode other than the old one");
            return false;
        }
        return true;
    }

    @Override
    protected void save(String code) {
        customerDatabase.updatePin_l("'" + code + "'");
    }
}
