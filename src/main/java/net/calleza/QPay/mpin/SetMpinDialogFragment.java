/*
 * Lets the user set a four-digit PIN in a full-screen dialog. When the set button is pressed, the
 * two fields are read and checked for length and equality, and the PIN is posted with the token
 * from the fragment arguments. The isDashboard argument, read in onViewCreated, decides three
 * things: whether the back arrow is shown, whether onResume hooks the back key, and whether
 * closing the success alert also sends a back press to the host activity. The two eye icons toggle
 * each field between masked and visible through the shared isShown flags and showHidePassword.
 * Server results come back through callbacks that show a success or failure alert on top of this
 * dialog.
 */
package net.calleza.QPay.mpin;

import android.app.Activity;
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

import net.calleza.QPay.R;
import net.calleza.QPay.Utils.GeneralPref;
import net.calleza.QPay.Utils.LatLngPref;
import net.calleza.QPay.creditcard.CrediCardPostTxnAsync;

import org.json.JSONObject;

public class SetMpinDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * token comes from the fragment arguments and is sent with the PIN. mPin and mPinConfirm hold
     * the field texts as read by the last press of the set button.
     */
    private String token, mPin = "", mPinConfirm = "";
    private AppCompatEditText newMpinAppCompatEditText, confirmNewMpinCompatEditText;
    private AppCompatImageView newShowPasswordImageView, confirmShowPasswordImageView;
    private TextView showHide, showHideConfirm;
    private AppCompatButton setMpinBttn;
    private Activity activity;
    /**
     * isDashboard stays false unless the arguments set it. The isShown flags start false, and the
     * first tap on an eye icon flips one to true, which shows that field's digits.
     */
    private boolean isDashboard = false, isShownNew = false, isShownConfirm = false;
    private ImageView backImageView;

    /**
     * Builds the request body for the PIN call from the stored app, customer and location values
     * plus the two arguments. If any put throws, null is returned instead of a partly filled
     * object.
     */
    private JSONObject postTxn(String mPin, String token) {
        JSONObject requestParam = new JSONObject();
        try {
            requestParam.put("appId", GeneralPref.getAppId());
            requestParam.put("id", GeneralPref.getCustId());
            requestParam.put("lat", LatLngPref.getLat());
            requestParam.put("lng", LatLngPref.getLng());
            requestParam.put("mPin", mPin);
            requestParam.put("token", token);
            return requestParam;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * When isShown is true, the field switches to visible-password text with the show icon. When
     * it is false, the field goes back to masked text with the hide icon. Both branches tint the
     * icon the same gray.
     */
    private void showHidePassword(AppCompatImageView shownView, EditText editText, boolean isShown) {
        if (!isShown) {
            editText.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
            // Puts the cursor back after the last character once the input type has changed.
            editText.setSelection(editText.length());
            shownView.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_hide_password));
            shownView.setColorFilter(ContextCompat.getColor(requireContext(), android.R.color.darker_gray));

        } else {
            editText.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
            editText.setSelection(editText.length());
            shownView.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_show_password));
            shownView.setColorFilter(ContextCompat.getColor(requireContext(), android.R.color.darker_gray));
        }

    }

    /**
     * Shows a non-cancelable alert with the server message, and its proceed button is the only way
     * to close it. Closing it also closes this dialog.
     */
    public void custumdialogSucess(String dialogTitle, String dialogMessage) {
        AlertDialog alertDialog;
        AlertDialog.Builder builder1 = new AlertDialog.Builder(getActivity());
        final View view = getLayoutInflater().inflate(R.layout.custum_dialog_invitefriends, null);
        TextView dialog_msg_view = (TextView) view.findViewById(R.id.dialog_msg);
        TextView title = (TextView) view.findViewById(R.id.title);
        title.setText(dialogTitle);
        dialog_msg_view.setText(dialogMessage);
        builder1.setView(view);
        builder1.setCancelable(false);
        alertDialog = builder1.create();
        final AlertDialog finalAlertDialog = alertDialog;
        finalAlertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View proceed = view.findViewById(R.id.proceed_txt);
        proceed.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // From the dashboard, the fragment is made cancelable again before both dialogs
                // close. Otherwise, the extra back press sent after the close also leaves the host
                // screen.
                if (isDashboard) {
                    setCancelable(true);
                    finalAlertDialog.dismiss();
                    SetMpinDialogFragment.this.dismiss();
                } else {
                    finalAlertDialog.dismiss();
                    SetMpinDialogFragment.this.dismiss();
                    getActivity().onBackPressed();
                }

            }
        });

        finalAlertDialog.show();
        // The window size is set in dp after show(). At density 2.0, 320 x 340 dp becomes 640 x
        // 680 px, centred.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(finalAlertDialog.getWindow().getAttributes());
        float density = getResources().getDisplayMetrics().density;
        lp.width = (int) (320 * density);
        lp.height = (int) (340 * density);
        lp.gravity = Gravity.CENTER;
        finalAlertDialog.getWindow().setAttributes(lp);
    }


    /**
     * Follows the same steps as the success alert, with the failure layout and a 300 x 320 dp
     * window. Proceed only closes the alert, so the user stays on the PIN form and can retry.
     */
    public void custumdialogfailure(String dialogTitle, String dialogMessage) {
        AlertDialog alertDialog;
        AlertDialog.Builder builder1 = new AlertDialog.Builder(getActivity());
        final View view = getLayoutInflater().inflate(R.layout.custum_dialog_invitefriends_fail, null);
        TextView dialog_msg_view = (TextView) view.findViewById(R.id.dialog_msg);
        TextView title = (TextView) view.findViewById(R.id.title);
        title.setText(dialogTitle);
        dialog_msg_view.setText(dialogMessage);
        builder1.setView(view);
        builder1.setCancelable(false);
        alertDialog = builder1.create();
        final AlertDialog finalAlertDialog = alertDialog;
        finalAlertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View proceed = view.findViewById(R.id.proceed_txt);
        proceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finalAlertDialog.dismiss();
            }
        });

        finalAlertDialog.show();
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(finalAlertDialog.getWindow().getAttributes());
        float density = getResources().getDisplayMetrics().density;
        lp.width = (int) (300 * density);
        lp.height = (int) (320 * density);
        lp.gravity = Gravity.CENTER;
        finalAlertDialog.getWindow().setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        // Each of the three view ids is tested in its own if, so a click runs only the branch for
        // its view.
        if (R.id.setMpinBttn == v.getId()) {
            mPin = newMpinAppCompatEditText.getText().toString();
            mPinConfirm = confirmNewMpinCompatEditText.getText().toString();
            // The new PIN must be exactly four characters. An empty field or any other length sets
            // the error on that field and stops before the confirm field is checked.
            if(mPin.isEmpty() || (mPin != null && mPin.length() != 4)){
                newMpinAppCompatEditText.setError("New Mpin Shouldn't be empty");
                newMpinAppCompatEditText.requestFocus();
            } else {
                if(mPinConfirm.isEmpty() || (mPinConfirm != null && mPinConfirm.length() != 4)){
                    confirmNewMpinCompatEditText.setError("Confirm New Mpin Shouldn't be empty");
                    confirmNewMpinCompatEditText.requestFocus();
                } else {
                    // Only matching entries are sent. For example, 1234 and 1243 both pass the
                    // length checks but end in the mismatch toast.
                    if(mPin.equals(mPinConfirm)) {
                        // The request body comes from postTxn, using the token read in
                        // onViewCreated.
                        CrediCardPostTxnAsync creditCardPostTxnAsync = new CrediCardPostTxnAsync(getActivity(), postTxn(mPin, token), "https://prod.calleza.net/QPay.svc/setmpin",new CrediCardPostTxnAsync.CreditCardPayInterface() {
                            @Override
                            public void onSuccess(String msg) {
                                // The request can finish after the fragment is detached. The alert
                                // builders need its activity and resources, so nothing is shown in
                                // that case.
                                if (!isAdded()) return;
                                custumdialogSucess("Success", msg);
                            }

                            @Override
                            public void onTxnFailed(String msg) {
                                if (!isAdded()) return;
                                custumdialogfailure("Fail", msg);
                            }
                        });
                        creditCardPostTxnAsync.execute();
                    } else {
                        Toast.makeText(getActivity(),"New Mpin & Confirm not matched", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }

        if(R.id.newShowPasswordImageView == v.getId()) {
            // The flag is flipped first and then applied, so it always describes the state just
            // set on the field.
            isShownNew = !isShownNew;
            showHidePassword(newShowPasswordImageView, newMpinAppCompatEditText, isShownNew);
        }
        if(R.id.confirmShowPasswordImageView == v.getId()) {
            isShownConfirm = !isShownConfirm;
            showHidePassword(confirmShowPasswordImageView, confirmNewMpinCompatEditText, isShownConfirm);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies the app theme to the dialog window with the normal dialog style.
        int style = DialogFragment.STYLE_NORMAL, theme = R.style.AppTheme;
        setStyle(style, theme);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_setmpin, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after onViewCreated, so isDashboard already reflects the arguments.
        if (!isDashboard) {
            View view = getView();
            if (view == null) {
                return;
            }
            // The root view must be focusable and hold focus for its key listener to receive the
            // back key.
            view.setFocusableInTouchMode(true);
            view.requestFocus();
            view.setOnKeyListener((v, keyCode, event) -> {
                // Only the key-up event dismisses, so one press closes the dialog once, and
                // returning true consumes the event.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    dismiss();
                    return true;
                }
                return false;
            });
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            // Without arguments, token stays null and isDashboard stays false. getBoolean also
            // yields false when the key is absent.
            if (getArguments() != null) {
                token = getArguments().getString("token");
                isDashboard = getArguments().getBoolean("isDashboard");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        activity = getActivity();
        newMpinAppCompatEditText = (AppCompatEditText) view.findViewById(R.id.newMPinEditText);
        confirmNewMpinCompatEditText = (AppCompatEditText) view.findViewById(R.id.confirmNewMPinEditText);
        newShowPasswordImageView = (AppCompatImageView) view.findViewById(R.id.newShowPasswordImageView);
        confirmShowPasswordImageView = (AppCompatImageView) view.findViewById(R.id.confirmShowPasswordImageView);
        backImageView = view.findViewById(R.id.backImageView);

        newShowPasswordImageView.setOnClickListener(this);
        confirmShowPasswordImageView.setOnClickListener(this);

        setMpinBttn = (AppCompatButton) view.findViewById(R.id.setMpinBttn);

        backImageView.setOnClickListener(view1 -> dismiss());

        setMpinBttn.setOnClickListener(this);

        // The back arrow is made visible only outside the dashboard flow. Otherwise it keeps
        // whatever visibility the layout gives it.
        if (!isDashboard) {
            backImageView.setVisibility(View.VISIBLE);
        }


        newMpinAppCompatEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit clears an error left by a failed press of the set button.
                newMpinAppCompatEditText.setError(null);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reaching exactly four characters moves focus to the confirm field. A paste that
                // jumps past four characters does not.
                if(s.toString().length() == 4) {
                    newMpinAppCompatEditText.clearFocus();
                    confirmNewMpinCompatEditText.requestFocus();
                }

            }
        });

        confirmNewMpinCompatEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                confirmNewMpinCompatEditText.setError(null);
            }

            @Override
            public void afterTextChanged(Editable s) {
                if(s.toString().length() == 4) {
                    // The confirm field gives up focus at four characters, but nothing is sent
                    // until the set button is pressed.
                    confirmNewMpinCompatEditText.clearFocus();
                }
            }
        });
    }
}
