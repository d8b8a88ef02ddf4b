/*
 * Drives one share payment form. onViewCreated reads flag, points the toolbar at this screen and
 * starts the provider download that matches the flag; its onSuccess fills providers. Tapping the
 * provider field opens a searchable full-screen picker over those providers and stores the tap in
 * provider. Tapping proceed validates the fields and opens the summary. Toolbar navigation and the
 * hardware back key both go through back(), which restores the menu title and pops this fragment
 * by TAG. The picker can open before the download finishes, and then lists nothing until it is
 * reopened.
 */
package net.calleza.QPay.share;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import net.calleza.QPay.CustumClasses.DecimalTextMasking;
import net.calleza.QPay.R;
import net.calleza.QPay.Utils.Constants;
import net.calleza.QPay.Utils.GeneralPref;
import net.calleza.QPay.Utils.LatLngPref;
import net.calleza.QPay.Utils.ValidatorUtils;
import net.calleza.QPay.share.adapter.ShareProviderAdapter;
import net.calleza.QPay.share.dmat.DMAT;
import net.calleza.QPay.share.dmat.DMATBillerAsync;

import org.json.JSONObject;

/**
 * Entry form for a MeroShare renewal (argument "flag" 0) or a DMAT payment (flag 1). It loads the
 * providers, collects the client id, name, mobile number and amount, and hands them to
 * MeroShareDetailsFragment, which confirms and pays.
 */
public class MeroShareFragment extends Fragment implements View.OnClickListener {
    /**
     * Back-stack name: ShareFragment adds this screen under it and back() pops it inclusively, so
     * both must use this same value.
     */
    public static String TAG = MeroShareFragment.class.getName();

    /**
     * 0 picks MeroShare; any other value is handled as DMAT, both by the loader choice and by
     * getTitle.
     */
    private int flag;
    private TextView title;
    private AppCompatEditText providerEditText, clientIdEditText, clientNameEditText, mobileNumberEditText, amountEditText;
    /**
     * Null until the loader's onSuccess runs, then MeroShare or DMAT items according to flag. A
     * failed load leaves it null.
     */
    private ArrayList<? extends Parcelable> providers;
    /**
     * The picker's last choice; proceed refuses to continue while it is null.
     */
    private Parcelable provider;
    private Dialog dialog;
    private ShareProviderAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mero_share, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getArguments() must not be null here; ShareFragment always supplies "flag".
        flag = getArguments().getInt("flag");
        // Assumes the host is ShareActivity, whose toolbar holds R.id.title.
        title = ((ShareActivity) getActivity()).getToolbar().findViewById(R.id.title);
        title.setText(getTitle());
        ((ShareActivity) getActivity()).getToolbar().setNavigationOnClickListener(v -> back());

        providerEditText = view.findViewById(R.id.dpProviderEditText);
        clientIdEditText = view.findViewById(R.id.clientIdEditText);
        clientNameEditText = view.findViewById(R.id.clientNameEditText);
        mobileNumberEditText = view.findViewById(R.id.mobileNumberEditText);
        amountEditText = view.findViewById(R.id.amountEditText);
        AppCompatButton proceedBttn = view.findViewById(R.id.proceedBttn);
        // The amount field may hold commas. proceed strips them before parsing but keeps them in
        // the text it passes on.
        amountEditText.addTextChangedListener(new DecimalTextMasking(amountEditText));
        providerEditText.setOnClickListener(this);
        proceedBttn.setOnClickListener(this);

        // Same body for both loaders. If a put throws, the trace is printed and the request goes
        // out with only the fields added so far.
        JSONObject request = new JSONObject();
        try {
            request.put("appId", GeneralPref.getAppId());
            request.put("id", GeneralPref.getCustId());
            request.put("lat", LatLngPref.getLat());
            request.put("lng", LatLngPref.getLng());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (flag == 0) {
            new MeroShareAysnc(getActivity(), request, Constants.MERO_SHARE_BILLER, new MeroShareAysnc.MeroShareInterface() {
                @Override
                public void onSuccess(ArrayList<MeroShare> meroShare) {
                    // A picker opened after this point sees the list, because showProviders builds
                    // its adapter from providers each time.
                    providers = meroShare;
                }

                @Override
                public void onFailed(String message) {
                    showFailure(message);
                }
            }).execute();
        } else {
            new DMATBillerAsync(getActivity(), request, Constants.DMAT_BILLER, new DMATBillerAsync.DMATInterface() {
                @Override
                public void onSuccess(ArrayList<DMAT> dmats) {
                    providers = dmats;
                }

                @Override
                public void onFailed(String message) {
                    showFailure(message);
                }
            }).execute();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume can run when no view exists, and the key listener needs the root view.
        if (getView() == null) {
            return;
        }
        // The root view must hold focus for its OnKeyListener to receive the back key.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener((v, keyCode, event) -> {
            // Handled on key up and consumed with true, so the activity does not also act on back.
            // Key down falls through as false.
            if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                back();
                return true;
            }
            return false;
        });
    }

    private String getTitle() {
        return flag == 0 ? "MeroShare Renewal" : "DMAT Payment";
    }

    private void back() {
        // The title is reset before popping so the toolbar already reads "Shares" when the menu
        // returns.
        title.setText("Shares");
        // The inclusive pop removes this entry and anything added above it in one step.
        getFragmentManager().popBackStack(TAG, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    private void showFailure(String message) {
        // A loader can finish after the fragment has left its activity; no toast is shown then.
        if (getActivity() != null) {
            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dpProviderEditText) {
            showProviders();
        } else if (v.getId() == R.id.proceedBttn) {
            proceed();
        }
    }

    private void showProviders() {
        dialog = new Dialog(getActivity(), -1);
        dialog.setContentView(R.layout.dialog_fullscreen_withdraw);
        RecyclerView recyclerView = dialog.findViewById(R.id.bankRecyclerView);
        SearchView searchView = dialog.findViewById(R.id.searchView);
        searchView.setIconifiedByDefault(true);
        searchView.setFocusable(true);
        searchView.setIconified(false);
        // A fresh adapter is built each time the picker opens, from whatever providers holds now.
        // Picking stores the item, shows its name, clears an earlier "Select DP provider" error
        // and closes the dialog.
        adapter = new ShareProviderAdapter(providers, (selected, name) -> {
            provider = selected;
            providerEditText.setText(name);
            providerEditText.setError(null);
            dialog.dismiss();
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        ImageView backArrowImageView = dialog.findViewById(R.id.backArrowImageView);
        backArrowImageView.setOnClickListener(view -> dialog.dismiss());
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submit and every text change both filter, so the list follows typing. Returning
                // false on submit leaves the SearchView's own submit handling in place.
                adapter.getFilter().filter(query);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                adapter.getFilter().filter(newText);
                return true;
            }
        });
        dialog.show();
    }

    /**
     * Checks the fields in screen order, marks the first invalid one, and otherwise shows the
     * summary dialog with the arguments MeroShareDetailsFragment reads.
     */
    private void proceed() {
        String clientId = clientIdEditText.getText().toString().trim();
        String clientName = clientNameEditText.getText().toString().trim();
        String mobileNumber = mobileNumberEditText.getText().toString().trim();
        // Only commas are removed, so "1,250.50" parses to 1250.5.
        String amount = amountEditText.getText().toString().replace(",", "");
        double amountValue = 0;
        try {
            amountValue = Double.parseDouble(amount);
        } catch (NumberFormatException ignored) {
            // An empty or unparsable amount stays 0 and is refused below.
        }
        // Checked in screen order, one error at a time: with no provider chosen and an empty
        // client id, only the provider field is marked.
        if (provider == null) {
            providerEditText.setError("Select DP provider");
            providerEditText.requestFocus();
        } else if (clientId.isEmpty()) {
            clientIdEditText.setError("Required valid client id");
            clientIdEditText.requestFocus();
        } else if (!ValidatorUtils.validateName(clientName)) {
            clientNameEditText.setError("Full name required");
            clientNameEditText.requestFocus();
        } else if (!ValidatorUtils.validateMobileNumber(mobileNumber)) {
            mobileNumberEditText.setError("Required valid mobile number");
            mobileNumberEditText.requestFocus();
        } else if (amountValue <= 0) {
            amountEditText.setError("Required valid amount");
            amountEditText.requestFocus();
        } else {
            MeroShareDetailsFragment detailsFragment = new MeroShareDetailsFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("flag", flag);
            bundle.putParcelable("share", provider);
            bundle.putString("mobile", mobileNumber);
            // The raw field text goes on with its commas, e.g. "1,250.50", not the parsed value.
            bundle.putString("amount", amountEditText.getText().toString());
            bundle.putString("id", clientId);
            bundle.putString("name", clientName);
            bundle.putString("title", getTitle());
            detailsFragment.setArguments(bundle);
            // Opened on the activity's fragment manager under tag "share_summary", with the Bundle
            // above as its arguments.
            detailsFragment.show(getActivity().getSupportFragmentManager(), "share_summary");
        }
    }
}
