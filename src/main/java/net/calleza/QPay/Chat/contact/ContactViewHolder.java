/*
 * Holds a contact row's views, looked up once per row so that binding does not search the layout
 * again. The adapter toggles between firstLetterImage and roundImage, and shows chatIconLayout for
 * registered contacts.
 */
package net.calleza.QPay.Chat.contact;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import net.calleza.QPay.CustumClasses.RoundImage;
import net.calleza.QPay.R;

public class ContactViewHolder extends RecyclerView.ViewHolder{
    TextView nameText;
    TextView numberText;
    ImageView firstLetterImage;
    LinearLayout chatIconLayout;
    LinearLayout clickLayout;
    RoundImage roundImage;
    /**
     * Each view is cast to its expected type. A layout lacking one of these ids leaves that field
     * null.
     */
    public ContactViewHolder(@NonNull View itemView) {
        super(itemView);
        firstLetterImage=(ImageView) itemView.findViewById(R.id.first_letter);
        nameText=(TextView)itemView.findViewById(R.id.name);
        numberText=(TextView)itemView.findViewById(R.id.number);
        chatIconLayout=(LinearLayout)itemView.findViewById(R.id.ic_chat);
        clickLayout=(LinearLayout) itemView.findViewById(R.id.layout_click);
        roundImage=(RoundImage) itemView.findViewById(R.id.round_image);
    }
}
