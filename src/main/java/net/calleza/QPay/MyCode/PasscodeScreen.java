/*
 * Base for the passcode screens. It inflates the shared pad layout, shows the prompt the subclass
 * supplies, and passes each four-character entry to the subclass's onCode, which decides what to
 * check and store. The database helper is opened in onCreate, before any view exists, so it is
 * ready when the first entry arrives. The Back key and the subclasses' success paths all leave
 * through showSettings.
 */
package net.calleza.QPay.MyCode;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import net.calleza.QPay.CustumClasses.PassCodeView;
import net.calleza.QPay.R;
import net.calleza.QPay.Sqlitedatabases.QPayCustomerDatabase;

/**
 * Common part of the passcode screens opened from MyCodeFragment: the pad of set_passcode_main,
 * a prompt, and the way back to the passcode settings.
 */
abstract class PasscodeScreen extends Fragment {

    /**
     * Set in onViewCreated; subclasses mark a wrong entry on it from onCode.
     */
    protected PassCodeView passCodeView;
    protected TextView promptView;
    protected QPayCustomerDatabase customerDatabase;

    /** Text shown above the pad when the screen opens. */
    protected abstract String prompt();

    /** Called with each complete four-digit entry. */
    protected abstract void onCode(String code);

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        customerDatabase = new QPayCustomerDatabase(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.set_passcode_main, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        passCodeView = (PassCodeView) view.findViewById(R.id.set_passcode);
        promptView = (TextView) view.findViewById(R.id.promptview);
        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "Lato-Bold.ttf");
        passCodeView.setTypeFace(typeface);
        passCodeView.setKeyTextColor(R.color.black_shade);
        promptView.setTypeface(typeface);
        promptView.setText(prompt());
        passCodeView.setOnTextChangeListener(text -> {
            // The listener fires on each change, so only an entry of exactly four characters
            // reaches onCode; shorter ones are ignored while typing.
            if (text.length() == 4) {
                onCode(text);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The root view has to be focusable and focused to get key events; without these two calls
        // the Back listener below never runs.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener((v, keyCode, event) -> {
            // Reacting only to ACTION_UP handles one press once rather than on both down and up;
            // returning true keeps the activity's own Back handling from also running.
            if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                showSettings();
                return true;
            }
            return false;
        });
    }

    /**
     * Back to the passcode settings of MyCodeFragment, which re-reads the stored passcode.
     */
    protected void showSettings() {
        MyCodeFragment settings = new MyCodeFragment();
        Bundle bundle = new Bundle();
        bundle.putString("flag", "passcode");
        settings.setArguments(bundle);
        // Replaced without addToBackStack, so this pad leaves no back stack entry and Back from
        // the settings does not return to it.
        getFragmentManager().beginTransaction().replace(R.id.bill_payment_container, settings).commit();
    }
}
