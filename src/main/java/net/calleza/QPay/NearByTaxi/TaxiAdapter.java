/*
 * Binds each taxi's merchant name, distance and phone number into an item_view card for the
 * horizontal list in NearTaxiActivity. The card's call icon dials the taxi at once when CALL_PHONE
 * is already granted. Otherwise it passes the number to the activity's requestCallPermission,
 * which asks with code 112 and dials after a grant.
 */
package net.calleza.QPay.NearByTaxi;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import net.calleza.QPay.R;

public class TaxiAdapter extends RecyclerView.Adapter<TaxiAdapter.ViewHolder>{
    /**
     * The same list object that NearTaxiActivity fills; it is not copied, so rows follow its
     * indices.
     */
    ArrayList<Taxi> taxis;
    NearTaxiActivity activity;
    public TaxiAdapter(ArrayList<Taxi>taxis,NearTaxiActivity activity) {
        this.taxis=taxis;
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return taxis.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.txtViewTitle.setText(taxis.get(position).getMerch_name());
        // Distance is shown exactly as stored, already formatted by NearTaxiActivity.
        holder.distance.setText(taxis.get(position).getDistance());
        holder.number.setText(taxis.get(position).getCell_phone());
        // The listener keeps this bind's position, and the number is read from taxis when the icon
        // is tapped, not at bind time.
        holder.makeCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_CALL);
                intent.setData(Uri.parse("tel:" + taxis.get(position).getCell_phone()));
                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                    activity.startActivity(intent);
                } else {
                   activity.requestCallPermission(taxis.get(position).getCell_phone());
                }
            }
        });
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView= LayoutInflater.from(parent.getContext()).inflate(R.layout.item_view,parent,false);
        ViewHolder viewHolder=new ViewHolder(itemView);
        return  viewHolder;

    }
    public class ViewHolder extends RecyclerView.ViewHolder{

        private TextView txtViewTitle;
        private TextView distance;
        private TextView number;
        private ImageView makeCall;
        public ViewHolder(View itemView) {
            super(itemView);
            txtViewTitle=(TextView)itemView.findViewById(R.id.item_title);
            distance=(TextView)itemView.findViewById(R.id.item_distance);
            number=(TextView)itemView.findViewById(R.id.item_number);
            makeCall=(ImageView) itemView.findViewById(R.id.item_makecall);
        }
    }
}
