/*
 * Fills rows of the item_view_atm_list layout from a list of Atms for NearbyAtmsFragment. The
 * constructor keeps the caller's list reference, so the caller's later changes show after a notify
 * call. Logo loading goes through the fragment's setPicassoImage, and an empty URL shows a bundled
 * default ATM icon instead.
 */
package net.calleza.QPay.NearByAtms;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import net.calleza.QPay.R;

public class Atmsadapteratm extends RecyclerView.Adapter<Atmsadapteratm.ViewHolder> {

    /**
     * This initial empty list is replaced by the constructor's argument, so a null argument makes
     * getItemCount throw.
     */
    ArrayList<Atms> atmsList = new ArrayList<>();
    private NearbyAtmsFragment context;
    private int lastPosition = -1;

    public Atmsadapteratm(NearbyAtmsFragment context, ArrayList<Atms> atmsList) {
        this.atmsList= atmsList;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return atmsList.size();
    }

    @Override
    public void onBindViewHolder( ViewHolder viewHolder, final int i) {
        viewHolder.bank_name.setText(atmsList.get(i).getBank_name());
        viewHolder.adddress.setText(atmsList.get(i).getAddress());
        // For example, a rad of "2.5" is shown as "2.5 Km away from you".
        viewHolder.distance.setText(atmsList.get(i).getRad()+" Km away from you");

        // imgUrl must be non-null here because isEmpty is called on it; an empty string selects
        // the default drawable, and any other value goes to the fragment's image loader.
        if (!atmsList.get(i).getImgUrl().isEmpty()) {
            context.setPicassoImage(atmsList.get(i).getImgUrl(), viewHolder.atms_logo);
        } else {
            viewHolder.atms_logo.setImageResource(R.drawable.ic_atm_default_icon);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder( ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_view_atm_list, viewGroup, false);
        return new ViewHolder(v);
    }

    /**
     * Finds the four row views once, when a row is inflated, so each bind only sets their
     * contents.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView bank_name,adddress,distance;
        public ImageView atms_logo;


        public ViewHolder( View itemView) {
            super(itemView);

            bank_name =  itemView.findViewById(R.id.bank_name);
            distance =  itemView.findViewById(R.id.distance);
            adddress =  itemView.findViewById(R.id.address);
            atms_logo = itemView.findViewById(R.id.bank_img);
        }
    }

}
