/*
 * Lets the user pick a bank and go on to bill payment. onViewCreated hands this fragment and its
 * progress layout to a Pgateway task for either e-banking or m-banking banks, depending on the
 * isEb argument, and sets bankChannel to match. getelist, the EbankInterface callback, stores and
 * caches the list and reveals the bank picker. Tapping the bank field opens a full-screen dialog
 * with a searchable list; picking a bank fills the field, stores ebankModel and closes the dialog.
 * Proceed then opens BillPayActivity with the channel and the chosen bank's name, id and logo URL.
 */
package net.calleza.QPay.Card.ebanking;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;

import java.lang.reflect.Field;
import java.util.ArrayList;

import net.calleza.QPay.Billpayment.BillPayActivity;
import net.calleza.QPay.Cache.AppCache;
import net.calleza.QPay.R;

public class BankListFragment extends Fragment implements EbankInterface {
    /**
     * Set in onViewCreated to "ebanking" or "mbanking" and sent to BillPayActivity as the "id"
     * extra.
     */
    String bankChannel;
    private LinearLayout progressLayout;
    private RecyclerView recyclerView;
    private LinearLayout bankLinearLayout;
    private Dialog dialog;
    private BankListAdapter mAdapter;
    private AppCompatEditText bankEditText;
    private AppCompatButton proceedBttn;
    /**
     * Stays null until a bank is chosen, and Proceed refuses to continue while it is null.
     */
    private EbankModel ebankModel;
    private String bankName = null;

    /**
     * Filled by getelist. loadBanks passes it to a new adapter each time the dialog opens, so it
     * is null until getelist has run.
     */
    private ArrayList<EbankModel> bankArrayList;

    private void initComponents(View view) {
        bankLinearLayout = (LinearLayout) view.findViewById(R.id.bankLinearLayout);
        // Hidden until getelist supplies the bank list.
        bankLinearLayout.setVisibility(View.GONE);
        bankEditText = (AppCompatEditText) view.findViewById(R.id.bankEditText);
        proceedBttn = (AppCompatButton) view.findViewById(R.id.proceed);
        proceedBttn.setOnClickListener(view1 -> {
            // Proceed needs a bank picked from the list. The intent extras below come from
            // ebankModel, which is set only when a bank is picked.
            if (bankEditText.getText() == null || bankEditText.getText().toString().isEmpty() || ebankModel == null) {
                Snackbar.make(bankEditText, getString(R.string.error_bank_empty), Snackbar.LENGTH_SHORT).show();
                return;
            }

            Intent intent = new Intent(getActivity(), BillPayActivity.class);
            intent.putExtra("id", bankChannel);
            intent.putExtra("name", ebankModel.getName());
            intent.putExtra("gateway", ebankModel.getId());
            intent.putExtra("url", ebankModel.getLogoUrl());
            startActivity(intent);
        });
        // Each tap on the bank field builds a fresh dialog and adapter through loadBanks.
        bankEditText.setOnClickListener(view12 -> loadBanks());
    }

    private void loadBanks() {
        dialog = new Dialog(getActivity(), -1);
        dialog.setContentView(R.layout.dialog_fullscreen_withdraw);
        recyclerView = (RecyclerView) dialog.findViewById(R.id.bankRecyclerView);
        final SearchView searchView = dialog.findViewById(R.id.searchView);
        searchView.setIconifiedByDefault(true);
        searchView.setFocusable(true);
        // Expands the search field straight away, so the user can type without first tapping the
        // icon.
        searchView.setIconified(false);
        EditText searchEditText = (EditText) searchView.findViewById(R.id.search_src_text);
        searchEditText.setCursorVisible(true);
        searchEditText.setTextColor(getResources().getColor(R.color.colorPrimarySecond));
        searchEditText.setHintTextColor(getResources().getColor(R.color.colorPrimarySecond));
        ImageView closeButton = searchView.findViewById(R.id.search_close_btn);
        closeButton.setImageResource(R.drawable.ic_action_cancel);
        ImageView searchButton = searchView.findViewById(R.id.search_button);
        searchButton.setImageResource(R.drawable.ic_search_black_24dp);

        // Reads SearchView's private mSearchHintIcon by reflection and gives it zero bounds, so
        // the hint icon draws at no size. If the field is absent, the exception is only printed.
        try {
            Field mSearchHintIcon = SearchView.class.getDeclaredField("mSearchHintIcon");
            mSearchHintIcon.setAccessible(true);

            Drawable newSearchIcon = (Drawable) mSearchHintIcon.get(searchView);
            newSearchIcon.setBounds(0, 0, 0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Points TextView's private cursor drawable at cursor_edittext by reflection. Any failure
        // leaves the default cursor in place.
        try {
            Field field = TextView.class.getDeclaredField("mCursorDrawableRes");
            field.setAccessible(true);
            field.set(searchEditText, R.drawable.cursor_edittext);
        } catch (Exception e) {
            //ignore
        }

        // Unlike the callback built in getelist, this one also dismisses the dialog after filling
        // the field.
        mAdapter = new BankListAdapter(getActivity(), bankArrayList, new BankListAdapter.OnBankItemClick() {
            @Override
            public void onItemClickBank(EbankModel ebankModel) {
                BankListFragment.this.ebankModel = ebankModel;
                bankName = BankListFragment.this.ebankModel.getName();
                bankEditText.setText(bankName);
                dialog.dismiss();
            }
        });

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);
        dialog.show();
        ImageView imageView = (ImageView) dialog.findViewById(R.id.backArrowImageView);
        // The back arrow closes the dialog without choosing a bank, so any earlier choice stays in
        // place.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // Typing and submitting both re-filter the adapter. Returning false on submit leaves
        // SearchView's default submit handling to run.
        searchView.setOnQueryTextListener(new androidx.appcompat.widget.SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                mAdapter.getFilter().filter(newText);
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                mAdapter.getFilter().filter(query);
                return false;
            }
        });
    }

    @Override
    public void getelist(ArrayList<EbankModel> ebankModels) {
        this.bankArrayList = ebankModels;
        // The list is also kept in AppCache.
        AppCache.setEbankModels(ebankModels);
        // Reveals the bank picker layout that initComponents hid.
        bankLinearLayout.setVisibility(View.VISIBLE);
        mAdapter = new BankListAdapter(getActivity(), bankArrayList, new BankListAdapter.OnBankItemClick() {
            @Override
            public void onItemClickBank(EbankModel ebankModel) {
                BankListFragment.this.ebankModel = ebankModel;
                bankName = BankListFragment.this.ebankModel.getName();
                bankEditText.setText(bankName);
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bank_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (RecyclerView) view.findViewById(R.id.bankRecyclerView);
        progressLayout = (LinearLayout) view.findViewById(R.id.progressLayoutBankList);
        String outbank = "isEb..." + getArguments().getBoolean("isEb");
        // getArguments() must be non-null here, and a missing "isEb" reads as false. True requests
        // "bank" with channel "ebanking"; false requests "mbank" with channel "mbanking".
        if (getArguments().getBoolean("isEb")) {
            new Pgateway(BankListFragment.this, progressLayout).execute("bank");
            bankChannel = "ebanking";
        } else {
            new Pgateway(BankListFragment.this, progressLayout).execute("mbank");
            bankChannel = "mbanking";
        }
        // initComponents looks up bankLinearLayout, which getelist makes visible, so it must run
        // before getelist is called.
        initComponents(view);
    }
}
