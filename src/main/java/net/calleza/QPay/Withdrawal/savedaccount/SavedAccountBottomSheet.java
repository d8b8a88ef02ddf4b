/*
 * Displays a list of accounts in a bottom sheet that opens fully expanded, with the account count
 * in its title, and forwards a tapped account to the host activity. onCreateDialog sizes the sheet
 * when the dialog is shown. onViewCreated wires the list into a SavedAccountAdapter, and onClick
 * relays that adapter's callback. The host activity must implement
 * SavedAccountAdapter.OnClickListenerCallback, because onClick casts getActivity() to it.
 */
package net.calleza.QPay.Withdrawal.savedaccount;

import android.app.Dialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;
import java.util.List;

import net.calleza.QPay.R;
import net.calleza.QPay.Withdrawal.adapter.SavedAccountAdapter;
import net.calleza.QPay.Withdrawal.model.AccountPojo;

/**
 * Shows the given saved accounts in a fully expanded bottom sheet. The list reference is kept as
 * passed, so changes made by the caller show up here. A tapped account is handed to the activity,
 * which fills its form with it, and the sheet closes.
 */
public class SavedAccountBottomSheet extends BottomSheetDialogFragment
        implements SavedAccountAdapter.OnClickListenerCallback {
    /**
     * This list is shared with the caller and the adapter. The title count is read once in
     * onViewCreated, so later changes to the list do not update the title.
     */
    private List<AccountPojo> accountPojoList;
    private RecyclerView savedRecyclerView;
    private SavedAccountAdapter mAdapter;
    private TextView titleTextView;
    private AppCompatImageView arrowImageView;

    /**
     * The list must not be null, because onViewCreated calls size() on it.
     */
    public SavedAccountBottomSheet(List<AccountPojo> accountPojoList) {
        this.accountPojoList = accountPojoList;
    }

    // Used by the fragment manager when it recreates the sheet; the passed list is not restorable.
    public SavedAccountBottomSheet() {
        // Starts from an empty list, so the adapter and the title see zero accounts.
        this(new ArrayList<>());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialogTheme);
        if (savedInstanceState != null) {
            // The caller's list is gone after recreation, so the sheet closes instead.
            dismiss();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        // The sheet view exists only once the dialog is shown, so its behavior is set in the show
        // listener rather than right after creation.
        dialog.setOnShowListener(di -> {
            BottomSheetDialog d = (BottomSheetDialog) di;
            // design_bottom_sheet is the Material library's id for the sheet container inside a
            // BottomSheetDialog.
            FrameLayout bottomSheet = d.findViewById(R.id.design_bottom_sheet);

            BottomSheetBehavior bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
            // The peek height is the full screen height in pixels, so even the collapsed state
            // covers the display. Together with STATE_EXPANDED, the sheet opens at full size.
            bottomSheetBehavior.setPeekHeight(Resources.getSystem().getDisplayMetrics().heightPixels);
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        });
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.bottom_sheet_saved_accounts, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.titleTextView = (TextView) view.findViewById(R.id.titleTextView);
        this.savedRecyclerView = (RecyclerView) view.findViewById(R.id.saveRecyclerView);
        this.arrowImageView = (AppCompatImageView) view.findViewById(R.id.arrowImageView);

        // The adapter receives this sheet as its click callback, so taps on a row come back to
        // onClick below.
        this.mAdapter = new SavedAccountAdapter(accountPojoList, this);
        this.savedRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        this.savedRecyclerView.setAdapter(mAdapter);
        this.mAdapter.notifyDataSetChanged();

        // With three accounts the title reads "Saved Bank Accounts (3)".
        titleTextView.setText("Saved Bank Accounts (" + accountPojoList.size() + ")");
    }

    @Override
    public void onClick(AccountPojo accountPojo) {
        ((SavedAccountAdapter.OnClickListenerCallback) getActivity()).onClick(accountPojo);
        // Runs after the activity has handled the account. If the activity does not implement the
        // callback, the cast above throws and this line is not reached.
        dismiss();
    }
}
