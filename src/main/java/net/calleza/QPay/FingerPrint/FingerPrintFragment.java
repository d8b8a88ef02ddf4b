/*
 * Shows an MPIN entry field with a show/hide toggle, and exposes a progress dialog through
 * showDialog and hideDialog. It also offers two fixed-size result dialogs. The views and the
 * progress dialog are bound in onViewCreated, so the toggle, showDialog and the dialog builders
 * rely on the view existing and the fragment being attached to an activity. Clicks from the eye
 * icon and the submit button both go to onClick, which only acts on the eye icon's id.
 */
package net.calleza.QPay.FingerPrint;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import net.calleza.QPay.CustomerKYC.DialogInterface;
import net.calleza.QPay.CustumClasses.QPayProgressDialog;
import net.calleza.QPay.R;

import org.jetbrains.annotations.NotNull;

public class FingerPrintFragment extends Fragment implements View.OnClickListener, DialogInterface {

    private AppCompatImageView newShowPasswordImageView;
    /**
     * Starts false, with the field masked. The first tap makes it true and reveals the text, and
     * the next tap masks it again.
     */
    private boolean isShownNew = false;
    private AppCompatButton submitMpinBttn;
    private boolean isShownConfirm = false;
    private AppCompatEditText enterMPinEditText;
    private QPayProgressDialog qPayProgressDialog;

    /**
     * When isShown is false the field is masked and the hide icon is shown. When it is true the
     * field shows plain text with the show icon. The caret is moved to the end after each input
     * type change, so typing continues at the end.
     */
    private void showHidePassword(AppCompatImageView newShowPasswordImageView, EditText editText, boolean isShown) {
        if (!isShown) {
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            editText.setSelection(editText.length());
            newShowPasswordImageView.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_hide_password));
            newShowPasswordImageView.setColorFilter(ContextCompat.getColor(requireContext(), android.R.color.darker_gray));
        } else {
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            editText.setSelection(editText.length());
            newShowPasswordImageView.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_show_password));
            newShowPasswordImageView.setColorFilter(ContextCompat.getColor(requireContext(), android.R.color.darker_gray));
        }
    }

    /**
     * The first argument goes to the title and the second to the body. Not cancelable, so only the
     * proceed view closes it. It just dismisses and stays on this screen.
     */
    public void custumdialogSucess(String message, String Mobilenumber) {


        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        LayoutInflater layoutInflater = getActivity().getLayoutInflater();

        View v1 = layoutInflater.inflate(R.layout.custum_dialog_invitefriends, null);

        TextView dialogMsg = v1.findViewById(R.id.dialog_msg);
        TextView title = v1.findViewById(R.id.title);

        title.setText(message);
        dialogMsg.setText(Mobilenumber);


        builder.setView(v1);

        builder.setCancelable(false);

        Dialog dialog = builder.create();

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        v1.findViewById(R.id.proceed_txt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();


            }
        });

        dialog.show();

        //Grab the window of the dialog, and change the width
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        lp.copyFrom(window.getAttributes());
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // 300 by 320 dp scaled by density. For example, density 3.0 gives 900 by 960 pixels.
        int screenWidth = (int) (300 * metrics.density);
        int screenHeight = (int) (320 * metrics.density);
        lp.width = screenWidth;
        lp.height = screenHeight;
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);


    }
    /**
     * Same sizing as the success dialog. Proceed also calls the activity's onBackPressed, so the
     * user leaves this screen.
     */
    public void custumdialogfailure(String message, String Mobilenumber) {


        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        LayoutInflater layoutInflater = getActivity().getLayoutInflater();

        View v1 = layoutInflater.inflate(R.layout.custum_dialog_invitefriends_fail, null);

        TextView dialogMsg = v1.findViewById(R.id.dialog_msg);
        TextView title = v1.findViewById(R.id.title);

        title.setText(message);
        dialogMsg.setText(Mobilenumber);


        builder.setView(v1);

        builder.setCancelable(false);

        Dialog dialog = builder.create();

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        v1.findViewById(R.id.proceed_txt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
                getActivity().onBackPressed();


            }
        });

        dialog.show();

        //Grab the window of the dialog, and change the width
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        lp.copyFrom(window.getAttributes());
        DisplayMetrics metrics = getActivity().getResources().getDisplayMetrics();
        int screenWidth = (int) (300 * metrics.density);
        int screenHeight = (int) (320 * metrics.density);
        lp.width = screenWidth;
        lp.height = screenHeight;
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);


    }




    @Override
    public void showDialog() {
        // qPayProgressDialog is created in onViewCreated, so this needs the view to exist. The
        // isShowing guard keeps repeated calls from showing it twice.
        if (!qPayProgressDialog.isShowing()) {
            qPayProgressDialog.show();
        }

    }

    @Override
    public void hideDialog() {
        // Guarded because it can be called before onViewCreated has created the dialog.
        if (qPayProgressDialog != null) {
            qPayProgressDialog.dismiss();
            qPayProgressDialog.hide();
        }

    }

    @Override
    public void onClick(View v) {

        // Flip first, then apply, so the field always matches the new flag value.
        if (v.getId() == R.id.mpinShowPasswordImageView) {
            isShownNew = !isShownNew;
            showHidePassword(newShowPasswordImageView, enterMPinEditText, isShownNew);
        }

    }

    public FingerPrintFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_finger_print, container, false);
    }

    @Override
    public void onViewCreated(@NonNull @NotNull View view, @Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        enterMPinEditText = view.findViewById(R.id.enterMPinEditText);
        // Created once per view. showDialog and hideDialog reuse this single instance.
        qPayProgressDialog = new QPayProgressDialog(getContext());
        newShowPasswordImageView = view.findViewById(R.id.mpinShowPasswordImageView);
        submitMpinBttn = view.findViewById(R.id.submitMpinBttn);
        submitMpinBttn.setOnClickListener(this);
        newShowPasswordImageView.setOnClickListener(this);

    }
}
