/*
 * RecyclerView adapter that shows each saved AccountPojo as a card with the holder name, bank,
 * branch and a masked account number. The list is held by reference and never filtered. Tapping a
 * card passes its AccountPojo to the OnClickListenerCallback.
 */
package net.calleza.QPay.Withdrawal.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.calleza.QPay.R;
import net.calleza.QPay.Withdrawal.model.AccountPojo;

public class SavedAccountAdapter extends RecyclerView.Adapter<SavedAccountAdapter.SavedAccountViewHolder> {

    private List<AccountPojo> savedAccounts;
    private OnClickListenerCallback callback;

    public SavedAccountAdapter(List<AccountPojo> savedAccounts, OnClickListenerCallback callback) {
        this.savedAccounts = savedAccounts;
        this.callback = callback;
    }

    @Override
    public int getItemCount() {
        // savedAccounts must not be null; unlike the other adapters, there is no null guard here.
        return savedAccounts.size();
    }

    @Override
    public void onBindViewHolder(@NonNull SavedAccountViewHolder holder, int position) {
        AccountPojo pojo = savedAccounts.get(position);
        holder.accoutHolderName.setText(pojo.getAccountName()); /* set account holder name*/
        holder.bankName.setText(pojo.getBankName());            /* set bank name*/
        holder.branchName.setText(pojo.getBranchName());        /* set branch name*/
        // Only the last four digits come from the model, and the rest is a fixed mask, so a last4
        // of "1234" shows as XXXX-XXXX-XXXX-1234.
        holder.lastFour.setText("XXXX-XXXX-XXXX-" + pojo.getLast4());  /* set last 4 digit of account*/
        // The listener is attached again on every bind, so a recycled card reports the account it
        // currently shows, not the one it was first built for.
        holder.accountLayout.setOnClickListener(v -> callback.onClick(pojo));                      /* item click event*/
    }

    @NonNull
    @Override
    public SavedAccountViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SavedAccountViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_saved_account, parent, false));
    }

    public interface OnClickListenerCallback {
        void onClick(AccountPojo pojo);
    }

    /**
     * Looks up the row's views once per inflated layout; onBindViewHolder only fills them in.
     */
    public class SavedAccountViewHolder extends RecyclerView.ViewHolder {

        private TextView accoutHolderName;              /* Account holder name field*/
        private TextView bankName;                      /* Bank name field*/
        private TextView branchName;                    /* branch name field*/
        private TextView lastFour;                      /* masked account number field */
        private RelativeLayout accountLayout;

        public SavedAccountViewHolder(@NonNull View view) {
            super(view);
            accoutHolderName = view.findViewById(R.id.accountHolderName);
            bankName = view.findViewById(R.id.bankName);
            branchName = view.findViewById(R.id.branchName);
            lastFour = view.findViewById(R.id.accountNumber);
            accountLayout = view.findViewById(R.id.accountLayout);
        }
    }
}
