/*
 * Adapter that lists phone numbers in the call-selection dialog of ContactUsFragment. Each row
 * shows one number, and a tap hands that number to the fragment's phoneCall.
 */
package net.calleza.QPay.FragmentCollection;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import net.calleza.QPay.R;

public class ContactAdapter extends RecyclerView.Adapter<ContactAdapter.ContactViewHolder> {
    /**
     * The caller's list itself, not a copy, so the row count follows that list.
     */
    ArrayList<ContactModel> contacts;
    ContactUsFragment fragment;

    public ContactAdapter (ArrayList<ContactModel> modelArrayList, ContactUsFragment fragment){
        this.contacts = modelArrayList;
        this.fragment = fragment;
    }
    @Override
    public int getItemCount() {
        return contacts.size();
    }

    @Override
    public void onBindViewHolder(ContactViewHolder holder, final int position) {


        holder.contact_item.setText(contacts.get(position).getPhone());
        holder.contact_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bound position picks the number, and phoneCall opens the dialer and closes
                // the dialog.
                fragment.phoneCall(contacts.get(position).getPhone());
            }
        });

    }
    @Override
    public ContactViewHolder onCreateViewHolder(ViewGroup parent,
                                                int viewType) {
        View itemView = LayoutInflater.
                from(parent.getContext()).
                inflate(R.layout.contact_item, parent, false);

        return new ContactViewHolder(itemView);
    }

    public class ContactViewHolder extends RecyclerView.ViewHolder {

        public ContactViewHolder(View itemView) {
            super(itemView);
            // Looks the row's TextView up once per holder so binding does not search again.
            contact_item = itemView.findViewById(R.id.contact_item);


        }
        public TextView contact_item;

    }
}
