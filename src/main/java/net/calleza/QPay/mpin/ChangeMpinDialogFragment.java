/*
 * Runs a dialog screen where the user types the current MPIN, a new MPIN and its confirmation,
 * checks them locally, and sends them as a JSON request through CrediCardPostTxnAsync.
 * onViewCreated binds the views and listeners, and onClick routes each tap by view id either to
 * the submit path or to one of three show/hide toggles. postTxn builds the request body from
 * stored app and customer ids, the stored location and the two PINs. The request's callback opens
 * a success popup that also finishes the host activity, or a failure popup that only closes
 * itself. Text watchers clear validation errors as the user types and move focus to the next field
 * after four characters.
 */
package net.calleza.QPay.mpin;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.textfield.TextInputLayout;

import net.calleza.QPay.R;
import net.calleza.QPay.Utils.GeneralPref;
import net.calleza.QPay.Utils.LatLngPref;
import net.calleza.QPay.creditcard.CrediCardPostTxnAsync;

import org.json.JSONObject;

public class ChangeMpinDialogFragment extends DialogFragment implements View.OnClickListener {
    private ImageView backImageView;
    private AppCompatButton changeMpinBttn;
    private AppCompatEditText usedMPinEditText;
    private AppCompatEditText newMpinEditText;
    private AppCompatEditText confirmMpinEditText;
    /**
     * Hold the field text read at the most recent submit tap; each tap overwrites them before
     * validation.
     */
    private String usedMPin = "";
    private String mPin = "";
    private String mPinConfirm = "";
    /**
     * Captured in onViewCreated and used only by the success popup to finish the host activity.
     */
    private Activity activity;
    private TextInputLayout usedMpinTextInputLayout;
    private TextInputLayout newMpinTextInputLayout;
    private TextInputLayout confirmMpinTextInputLayout;
    private AppCompatImageView currentShowPasswordImageView;
    private AppCompatImageView newShowPasswordImageView;
    private AppCompatImageView confirmShowPasswordImageView;
    /**
     * Visibility state per field; each eye tap flips its flag first, so the first tap passes true
     * and shows the text.
     */
    private boolean isShownUsed = false;
    private boolean isShownNew = false;
    private boolean isShownConfirm = false;

    /**
     * Returns the request body, or null if any put throws; that null is passed to the async task
     * unchanged.
     */
    @Nullable
    private JSONObject postTxn(String usedMpin, String newMPin) {
        JSONObject request = new JSONObject();
        try {
            request.put("appId", GeneralPref.getAppId());
            request.put("id", GeneralPref.getCustId());
            request.put("lat", LatLngPref.getLat());
            request.put("lng", LatLngPref.getLng());
            request.put("oldPin", usedMpin);
            request.put("newPin", newMPin);

            return request;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * When isShowing is true, switches the field to a visible-password input type, otherwise to a
     * masked one, and swaps the eye icon to match; the gray tint is the same in both states.
     */
    private void showHidePassword(AppCompatImageView showImageView, EditText password, boolean isShowing) {
        if (!isShowing) {

            // hide password
            password.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
            // Changing the input type can move the caret, so it is put back at the end of the
            // typed text.
            password.setSelection(password.length());
            showImageView.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_hide_password));
            showImageView.setColorFilter(ContextCompat.getColor(requireContext(), android.R.color.darker_gray));
        } else {
            // show password
            password.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
            password.setSelection(password.length());

            showImageView.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_show_password));
            showImageView.setColorFilter(ContextCompat.getColor(requireContext(), android.R.color.darker_gray));
        }
    }

    /**
     * Shows a non-cancelable popup with the given title and message; its proceed view closes the
     * popup and finishes the whole host activity, not just this fragment.
     */
    public void custumdialogSucess(String head, String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.custum_dialog_invitefriends, null);
        TextView dialogmsg = (TextView) dialogView.findViewById(R.id.dialog_msg);
        TextView title = (TextView) dialogView.findViewById(R.id.title);
        title.setText(head);
        dialogmsg.setText(msg);
        builder.setView(dialogView);
        // With cancel off, back presses and outside taps do nothing; only the proceed view closes
        // the popup.
        builder.setCancelable(false);

        Dialog dialog = builder.create();
        // A transparent window background lets the custom layout's own shape and corners show.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialogView.findViewById(R.id.proceed_txt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                activity.finish();
            }
        });

        // Size is applied after show() so it acts on the window the dialog actually created.
        dialog.show();
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        lp.copyFrom(window.getAttributes());
        float density = getResources().getDisplayMetrics().density;
        // The size is in dp converted to pixels; at density 2.0 this gives 640 by 680 pixels.
        int dialogWindowWidth = (int) (320f * density);
        int dialogWindowHeight = (int) (340f * density);
        lp.width = dialogWindowWidth;
        lp.height = dialogWindowHeight;
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
    }

    /**
     * Same construction as the success popup but with the failure layout and a smaller 300 by 320
     * dp window; proceed only dismisses it, so the typed values stay in place for another try.
     */
    public void custumdialogfailure(String head, String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.custum_dialog_invitefriends_fail, null);
        TextView dialogMsg = (TextView) dialogView.findViewById(R.id.dialog_msg);
        TextView title = (TextView) dialogView.findViewById(R.id.title);
        title.setText(head);
        dialogMsg.setText(msg);
        builder.setView(dialogView);
        builder.setCancelable(false);

        Dialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogView.findViewById(R.id.proceed_txt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        lp.copyFrom(window.getAttributes());
        float density = getResources().getDisplayMetrics().density;
        int dialogWindowWidth = (int) (300f * density);
        int dialogWindowHeight = (int) (320f * density);
        lp.width = dialogWindowWidth;
        lp.height = dialogWindowHeight;
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
    }

    /**
     * Uses separate if blocks rather than else-if; at most one matches because each view has one
     * id.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.changeMpinBttn) {
            // Values are read at tap time, so edits made while a request is running do not affect
            // it.
            usedMPin = usedMPinEditText.getText().toString();
            mPin = newMpinEditText.getText().toString();
            mPinConfirm = confirmMpinEditText.getText().toString();

            // Checks run in order current, new, confirm, then match; the first failure shows its
            // error or toast and nothing is sent. Length is not checked here, so any non-empty new
            // and confirm values that are equal pass.
            if (usedMPin.isEmpty() || usedMPin== null) {
                usedMPinEditText.setError("Current Mpin Shouldn't be empty");
                usedMPinEditText.requestFocus();
            } else if (mPin.isEmpty() || mPin == null) {
                newMpinEditText.setError("New Mpin Shouldn't be empty");
                newMpinEditText.requestFocus();
            } else if (mPinConfirm.isEmpty() || mPinConfirm == null) {
                confirmMpinEditText.setError("Confirm New Mpin Shouldn't be empty");
                confirmMpinEditText.requestFocus();
            } else if (!mPin.equals(mPinConfirm)) {
                Toast.makeText(getActivity(),"New Mpin & Confirm not matched",Toast.LENGTH_SHORT).show();
            } else {
                String endPoint = "https://api.wallet.example/Service.svc/changempin";
                // The request runs asynchronously with the values read at tap time. Its callback
                // opens either the success or the failure dialog with the server message, unless
                // the dialog was closed or turned meanwhile.
                CrediCardPostTxnAsync crediCardPostTxnAsync = new CrediCardPostTxnAsync(getActivity(), postTxn(usedMPin, mPin), endPoint, new CrediCardPostTxnAsync.CreditCardPayInterface() {
                    @Override
                    public void onSuccess(String msg) {
                        if (!isAdded()) return;
                        custumdialogSucess("Success", msg);
                    }

                    @Override
                    public void onTxnFailed(String msg) {
                        if (!isAdded()) return;
                        custumdialogfailure("Fail", msg);
                    }
                });
                crediCardPostTxnAsync.execute();
            }
        }
        if (v.getId() == R.id.currentShowPasswordImageView) {
            // The flag is flipped before the call so the helper receives the state to switch to.
            isShownUsed = !isShownUsed;
            showHidePassword(currentShowPasswordImageView,usedMPinEditText,isShownUsed);
        }
        if (v.getId() == R.id.newShowPasswordImageView) {
            isShownNew = !isShownNew;
            showHidePassword(newShowPasswordImageView,newMpinEditText,isShownNew);
        }
        if (v.getId() == R.id.confirmShowPasswordImageView) {
            isShownConfirm = !isShownConfirm;
            showHidePassword(confirmShowPasswordImageView,confirmMpinEditText,isShownConfirm);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs in onCreate, before the dialog is built, so the app theme applies to it in place of
        // the default dialog style.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.AppTheme);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching to the container; the fragment machinery attaches it.
        return inflater.inflate(R.layout.dialog_change_mpin, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // No view means nothing to attach the key listener to, so resume just returns.
        if (getView() == null) {
            return;
        }

        // The root view must be focusable and hold focus for the key listener below to receive
        // events.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener((v, keyCode, event) -> {

            // Only the key-up of back dismisses and is consumed; other keys and actions return
            // false so normal handling continues.
            if (event.getAction() == KeyEvent.ACTION_UP) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismiss();
                    return true;
                }
            }

            return false;
        });
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Stored for later use by the success popup's proceed handler.
        activity = getActivity();
        usedMPinEditText = view.findViewById(R.id.usedMPinEditText);
        newMpinEditText = view.findViewById(R.id.newMPinEditText);
        confirmMpinEditText = view.findViewById(R.id.confirmNewMPinEditText);
        currentShowPasswordImageView = view.findViewById(R.id.currentShowPasswordImageView);
        newShowPasswordImageView = view.findViewById(R.id.newShowPasswordImageView);
        confirmShowPasswordImageView = view.findViewById(R.id.confirmShowPasswordImageView);
        backImageView = view.findViewById(R.id.backImageView);
        changeMpinBttn = view.findViewById(R.id.changeMpinBttn);
        currentShowPasswordImageView.setOnClickListener(this);
        newShowPasswordImageView.setOnClickListener(this);
        confirmShowPasswordImageView.setOnClickListener(this);
        // The back icon closes the dialog directly without touching the entered values.
        backImageView.setOnClickListener(v -> dismiss());
        changeMpinBttn.setOnClickListener(this);

        usedMPinEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clears the error set by validation as soon as the field's text changes.
                usedMPinEditText.setError(null);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Focus jumps only when the text is exactly four characters; typing a fifth does
                // not move it again, but deleting back to three and retyping the fourth jumps once
                // more.
                if (s.toString().length() == 4) {
                    usedMPinEditText.clearFocus();
                    newMpinEditText.requestFocus();
                }
            }
        });

        newMpinEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                newMpinEditText.setError(null);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same rule as the current field: reaching four characters moves focus to the
                // confirmation field.
                if (s.toString().length() == 4) {
                    newMpinEditText.clearFocus();
                    confirmMpinEditText.requestFocus();
                }
            }
        });

        confirmMpinEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                confirmMpinEditText.setError(null);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // As the last field, it only drops focus at four characters; it does not submit
                // the form.
                if (s.toString().length() == 4) {
                    confirmMpinEditText.clearFocus();
                }
            }
        });
    }
}
