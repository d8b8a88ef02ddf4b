/*
 * Shows the user's linked bank accounts in a RecyclerView, with one inflated row per LinkedBank
 * holding the account name, number, bank name and a Picasso-loaded logo. Each row's view holder
 * wires two taps, one on the delete button and one on the row layout. Both look up the row's
 * current adapter position and pass the matching LinkedBank to one of the two callbacks given to
 * the constructor. The adapter keeps the caller's list by reference, so binding and both tap
 * handlers read that same shared list.
 */
package net.calleza.QPay.LinkAccount;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import net.calleza.QPay.CustumClasses.FontTextViewRegular;
import net.calleza.QPay.CustumClasses.FontTextViewbold;
import net.calleza.QPay.R;

import org.jetbrains.annotations.NotNull;

public class LinkedBankAdapter extends RecyclerView.Adapter<LinkedBankAdapter.LinkedBankViewHolder> {

    private Context context;
    /**
     * Kept by reference and never copied, so the caller must notify the adapter after changing it
     * for positions to stay in step.
     */
    private ArrayList<LinkedBank> linkedBanks;
    /**
     * These fields share their names with the nested interface types. In the expression
     * LinkedBankClickListener.onclick(...) the simple name resolves to the field, because Java
     * prefers a variable over a type when a name is ambiguous.
     */
    private LinkedBankClickListener LinkedBankClickListener;
    private DeleteBankClickListener DeleteBankClickListener;

    public LinkedBankAdapter(ArrayList<LinkedBank> linkedBanks, Context context, LinkedBankClickListener clickListener, DeleteBankClickListener deleteClistener) {
        this.context = context;
        this.linkedBanks = linkedBanks;
        LinkedBankClickListener = clickListener;
        DeleteBankClickListener = deleteClistener;
    }

    @Override
    public int getItemCount() {
        return linkedBanks.size();
    }

    @Override
    public void onBindViewHolder(@NonNull @NotNull LinkedBankViewHolder holder, int position) {
        LinkedBank linkedBank = linkedBanks.get(position);
        holder.accountName.setText(linkedBank.getAccountName());
        holder.accountNumber.setText(linkedBank.getAccountNo());
        holder.bankName.setText(linkedBank.getBankName());
        final String logo_url = linkedBank.getLogoUrl();
        // No load is started for a null URL, so the image view is left as it already is.
        if (logo_url != null) {
            Picasso.get().load(logo_url).into(holder.bankLogo);
        }
    }

    @NonNull
    @NotNull
    @Override
    public LinkedBankViewHolder onCreateViewHolder(@NonNull @NotNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches rows itself; passing parent still
        // lets the row's layout parameters resolve against it.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.linked_bank_account, parent, false);
        return new LinkedBankViewHolder(view);
    }

    /**
     * A non-static inner class, so the click handlers can read the adapter's list and listener
     * fields directly.
     */
    class LinkedBankViewHolder extends RecyclerView.ViewHolder {

        AppCompatImageView bankLogo;
        FontTextViewbold bankName;
        FontTextViewRegular accountName;
        FontTextViewRegular accountNumber;
        AppCompatImageButton deleteButton;
        LinearLayout linkedAccountLayout;

        public LinkedBankViewHolder(@NonNull @NotNull View itemView) {
            super(itemView);
            bankLogo = itemView.findViewById(R.id.bankLogo);
            bankName = itemView.findViewById(R.id.bankName);
            accountName = itemView.findViewById(R.id.accountName);
            accountNumber = itemView.findViewById(R.id.accountNumber);
            deleteButton = itemView.findViewById(R.id.deleteButton);
            linkedAccountLayout = itemView.findViewById(R.id.linked_Account);

            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = getAdapterPosition();
                    // getAdapterPosition returns NO_POSITION after a row is removed or while an
                    // update is pending, so the tap is ignored rather than indexing the list with
                    // -1.
                    if (position == RecyclerView.NO_POSITION) return;
                    DeleteBankClickListener.onDeleteClick(linkedBanks.get(position));
                }
            });
            linkedAccountLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) return;
                    LinkedBankClickListener.onclick(linkedBanks.get(position));
                }
            });
        }
    }

    /**
     * Implemented by the host to act on a delete tap; the adapter itself never removes items.
     */
    public interface DeleteBankClickListener {
        void onDeleteClick(LinkedBank linkedBank);
    }

    public interface LinkedBankClickListener {
        void onclick(LinkedBank linkedBank);
    }
}
