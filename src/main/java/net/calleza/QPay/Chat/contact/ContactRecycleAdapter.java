/*
 * Binds the fragment's contacts to list rows. Each row shows a coloured initial badge, the name
 * and the number. When the number equals a cell number in the sync list, the row also gets a chat
 * icon, the profile image if one exists, and a click handler that opens a chat through the
 * fragment. If the fragment reports no chat-list row for that contact, the handler inserts one
 * first. getFilter narrows the list the adapter binds by name or number, and the bound list is
 * replaced with the result.
 */
package net.calleza.QPay.Chat.contact;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import net.calleza.QPay.Chat.chatList.ChatModelList;
import net.calleza.QPay.CustumClasses.TextDrawable;
import net.calleza.QPay.R;

public class ContactRecycleAdapter extends RecyclerView.Adapter<ContactViewHolder> {
    ArrayList<Contact> contacts;
    /**
     * The list filtering starts from, taken from contacts on the first filter call. publishResults
     * replaces contacts, but this keeps the original list. So a query of "98" after "981" still
     * searches every contact, not the previous result.
     */
    ArrayList<Contact> filteredContacts;
    ContactFragment fragment;
    ArrayList<ContactSync> contactSyncs;
    String logTag = "alex";
    /**
     * A field, not a local, used as the loop counter in onBindViewHolder.
     */
    int index;
    int selectedIndex = 0;

    public ContactRecycleAdapter(ArrayList<Contact> contacts, ContactFragment fragment, ArrayList<ContactSync> contactSyncs) {
        this.contacts = contacts;
        this.fragment = fragment;
        this.contactSyncs = contactSyncs;
    }

    @NonNull
    @Override
    public ContactViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        Context context = viewGroup.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);

        View view = inflater.inflate(R.layout.contact_list_item, viewGroup, false);
        ContactViewHolder contactViewHolder = new ContactViewHolder(view);
        return contactViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ContactViewHolder contactViewHolder, int position) {
        // 24-hour time, so afternoon times sort after morning ones. This
        // becomes the timestamp of a newly inserted chat-list row.
        String timeStamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime());
        // The badge colour depends on the row position modulo 6; for example, position 7 gives 7 %
        // 6 = 1 and the second colour. After filtering, the same contact can therefore get a
        // different colour. The name must be non-empty, because charAt(0) is taken.
        if (position % 6 == 0) {
            TextDrawable drawable1 = TextDrawable.builder()
                    .buildRound(String.valueOf(contacts.get(position).getName().charAt(0)), Color.parseColor("#62cc65"));
            contactViewHolder.firstLetterImage.setImageDrawable(drawable1);
        } else if (position % 6 == 1) {
            TextDrawable drawable2 = TextDrawable.builder()
                    .buildRound(String.valueOf(contacts.get(position).getName().charAt(0)), Color.parseColor("#1898ab"));
            contactViewHolder.firstLetterImage.setImageDrawable(drawable2);
        } else if (position % 6 == 2) {
            TextDrawable drawable3 = TextDrawable.builder()
                    .buildRound(String.valueOf(contacts.get(position).getName().charAt(0)), Color.parseColor("#a5599d"));
            contactViewHolder.firstLetterImage.setImageDrawable(drawable3);
        } else if (position % 6 == 3) {
            TextDrawable drawable4 = TextDrawable.builder()
                    .buildRound(String.valueOf(contacts.get(position).getName().charAt(0)), Color.parseColor("#fd464b"));
            contactViewHolder.firstLetterImage.setImageDrawable(drawable4);
        } else if (position % 6 == 4) {
            TextDrawable drawable5 = TextDrawable.builder()
                    .buildRound(String.valueOf(contacts.get(position).getName().charAt(0)), Color.GRAY);
            contactViewHolder.firstLetterImage.setImageDrawable(drawable5);
        } else if (position % 6 == 5) {
            TextDrawable drawable6 = TextDrawable.builder()
                    .buildRound(String.valueOf(contacts.get(position).getName().charAt(0)), Color.parseColor("#ff5252"));
            contactViewHolder.firstLetterImage.setImageDrawable(drawable6);
        }

        contactViewHolder.nameText.setText(contacts.get(position).getName());
        contactViewHolder.numberText.setText(contacts.get(position).getNumber());
        // Resets the row to its unregistered look first, because ViewHolders are recycled.
        // Otherwise a reused row could keep another contact's image, chat icon or click handler.
        contactViewHolder.firstLetterImage.setVisibility(View.VISIBLE);
        contactViewHolder.roundImage.setVisibility(View.GONE);
        contactViewHolder.chatIconLayout.setVisibility(View.GONE);
        contactViewHolder.clickLayout.setOnClickListener(null);
        // A linear scan per bind, matching the sync entry's cell number exactly against the
        // normalized stored number.
        for (index = 0; index < contactSyncs.size(); index++) {
            if (contactSyncs.get(index).getCell_no().equals(contacts.get(position).getNumber())) {
                // The profile image replaces the badge only when the URL is non-empty. Otherwise
                // the badge stays and only the chat icon is added.
                if (contactSyncs.get(index).getImgURL() != null && !contactSyncs.get(index).getImgURL().isEmpty()) {
                    contactViewHolder.firstLetterImage.setVisibility(View.GONE);
                    contactViewHolder.roundImage.setVisibility(View.VISIBLE);
                    loadPicassoImage(contactSyncs.get(index).getImgURL(), contactViewHolder.roundImage);
                }
                contactViewHolder.chatIconLayout.setVisibility(View.VISIBLE);
                final String cellNo = contactSyncs.get(index).getCell_no();
                final String name = contactSyncs.get(index).getName();
                final String enc_cust_id = contactSyncs.get(index).getEnc_cust_id();
                final String imgUrl = contactSyncs.get(index).getImgURL();

                contactViewHolder.clickLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A count above zero means a chat-list row already exists, so the chat
                        // opens directly.
                        if (fragment.isalreadyList(enc_cust_id,cellNo) > 0) {
                            fragment.goToCoversation(imgUrl,name, enc_cust_id, cellNo);
                        } else {
                            // timeStamp was taken when the row was bound, not when it is clicked.
                            ChatModelList chatListModel = new ChatModelList(
                                    cellNo, name,
                                    enc_cust_id,
                                    imgUrl, timeStamp,
                                    "No Message", "0");
                            fragment.insertIntoRow(chatListModel);

                            fragment.goToCoversation(imgUrl, name, enc_cust_id, cellNo);
                        }

                    }
                });
                // Stops at the first match, so later sync entries with the same number are
                // ignored.
                break;
            } else {
                contactViewHolder.chatIconLayout.setVisibility(View.GONE);
                contactViewHolder.clickLayout.setClickable(true);
            }

        }
    }

    @Override
    public int getItemCount() {
        // Counts the currently bound list, which is the filtered one after a search.
        return contacts.size();
    }

    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                ArrayList<Contact> tempList = new ArrayList<Contact>();
                if (filteredContacts == null) {
                    filteredContacts = contacts;
                }
                //constraint is the result from text you want to filter against.
                if (constraint != null) {
                    if (filteredContacts != null & filteredContacts.size() > 0) {
                        for (Contact contact : filteredContacts) {
                            // The name match ignores case. The number match is a plain substring,
                            // so "98" matches any number containing 98.
                            if (contact.getName().toLowerCase().contains(constraint.toString().toLowerCase()) || contact.getNumber().contains(constraint.toString())
                            ) {
                                tempList.add(contact);
                            }
                        }
                    }
                    filterResults.values = tempList;
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence contraint, FilterResults results) {
                // Only this adapter's reference is replaced. The fragment's shared static list is
                // left unchanged.
                contacts = (ArrayList<Contact>) results.values;
                notifyDataSetChanged();
            }
        };

    }

    /**
     * Picasso loads the image asynchronously and shows the placeholder drawable if loading fails.
     * A null or empty URL leaves the view as it is.
     */
    public void loadPicassoImage(final String imgURL, ImageView imageView) {
        if (imgURL != null && !imgURL.isEmpty())
            Picasso.get().load(imgURL).error(R.drawable.header_placeholder).into(imageView);
    }
}
