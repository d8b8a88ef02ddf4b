package net.calleza.QPay.Billpayment;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import net.calleza.QPay.R;
import net.calleza.QPay.Utils.Utility;

/**
 * Bottom sheet that asks for the 4-digit MPIN. Confirm with four digits closes the sheet and hands
 * the MPIN to the caller's callback, which sends it with its request; the server checks it.
 * Cancel closes the sheet without calling back.
 */
public class MPinBottomSheet extends BottomSheetDialogFragment {

    public interface MPinListener {
        void onMPinValidate(String mpin);
    }

    /**
     * The same hand-over for the school fee screen. A class, not an interface, so that a lambda
     * passed to the constructor always means an MPinListener.
     */
    public abstract static class ConfirmPaymentClickListener {
        public abstract void onCancelClick(String mPin);
    }

    private static final int MPIN_LENGTH = 4;
    private MPinListener mPinListener;
    private ConfirmPaymentClickListener confirmPaymentClickListener;

    /** Used when the system restores the sheet, e.g. after the phone turns. */
    public MPinBottomSheet() {
    }

    public MPinBottomSheet(MPinListener mPinListener) {
        this.mPinListener = mPinListener;
    }

    public MPinBottomSheet(ConfirmPaymentClickListener confirmPaymentClickListener) {
        this.confirmPaymentClickListener = confirmPaymentClickListener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialogTheme);
        // A restored sheet has lost its caller's listener, so it closes and the user starts again.
        if (mPinListener == null && confirmPaymentClickListener == null) dismiss();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.bottom_sheet_mpin, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final EditText mPinEditText = (EditText) view.findViewById(R.id.mpin_edit_text);
        TextView confirm = (TextView) view.findViewById(R.id.mpin_confirm);
        TextView cancel = (TextView) view.findViewById(R.id.mpin_cancel);
        mPinEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        mPinEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MPIN_LENGTH)});
        mPinEditText.requestFocus();

        confirm.setOnClickListener(v -> {
            String mPin = mPinEditText.getText().toString().trim();
            if (mPin.length() != MPIN_LENGTH) {
                mPinEditText.setError("Enter your 4 digit MPIN");
                return;
            }
            Utility.hideSoftkey(getActivity());
            dismiss();
            if (mPinListener != null) {
                mPinListener.onMPinValidate(mPin);
            } else if (confirmPaymentClickListener != null) {
                confirmPaymentClickListener.onCancelClick(mPin);
            }
        });
        cancel.setOnClickListener(v -> {
            Utility.hideSoftkey(getActivity());
            dismiss();
        });
    }
}
