/*
 * Holds references to one traffic_row's QR image and its five text views, looked up by id once
 * when the row view is created, so TrafficAdapter can fill them on every bind without repeating
 * the lookups.
 */
package net.calleza.QPay.TrafficHistory;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import net.calleza.QPay.R;

public class TrafficHolder extends RecyclerView.ViewHolder {
    ImageView qrCodeImage;
    TextView nameView, chitIdView, identificationIdView, causeView, amountView;

    public TrafficHolder(View itemView) {
        super(itemView);
        qrCodeImage = itemView.findViewById(R.id.image_code);
        nameView = itemView.findViewById(R.id.name);
        chitIdView = itemView.findViewById(R.id.chit_id);
        causeView = itemView.findViewById(R.id.cause);
        identificationIdView = itemView.findViewById(R.id.id_no);
        amountView = itemView.findViewById(R.id.amount);
    }
}
