/*
 * Shows support tickets in a RecyclerView, one support_history_model row per SupportModel, and
 * forwards row taps to an OnItemClickListener. The adapter keeps the list it was given rather than
 * a copy, so the owner can change that list and then call notifyDataSetChanged to refresh the
 * rows. Each bound row shows the service name, ticket id, description, date and status. The status
 * button is outlined green for a "solved" ticket and light blue for any other.
 */
package net.calleza.QPay.FragmentCollection.GetSupport.SupportHistory;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import net.calleza.QPay.R;

public class SupportAdapter extends RecyclerView.Adapter<SupportAdapter.SupportViewHolder> {


    private ArrayList<SupportModel> models;
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(SupportModel model);
    }


    public SupportAdapter(ArrayList<SupportModel> models, OnItemClickListener listener) {
        this.models = models;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return models.size();
    }

    @Override
    public void onBindViewHolder(@NonNull SupportViewHolder holder, int position) {

        SupportModel model = models.get(position);

        holder.serviceNameView.setText(model.getServiceName());
        holder.ticketIdView.setText(model.getTicketId());
        holder.descriptionView.setText(model.getDescription());
        holder.dateView.setText(model.getDate());
        holder.statusButton.setText(model.getStatus());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Clearing the tint lets the stroke and text colors set below show instead of the
            // theme tint.
            holder.statusButton.setBackgroundTintList(null);
        }
        // mutate gives this button its own drawable state, so recoloring one row does not recolor
        // others that share the same background resource; the background must be a
        // GradientDrawable or the cast fails.
        GradientDrawable background = (GradientDrawable) holder.statusButton.getBackground().mutate();

        // The match is case-insensitive, so "Solved" and "SOLVED" both get the green outline; the
        // stroke width is 2 pixels.
        if (model.getStatus().equalsIgnoreCase("solved")){
            Context context = holder.itemView.getContext();
            int greenColor = ContextCompat.getColor(context, R.color.green);

            background.setStroke(2, greenColor);
            holder.statusButton.setTextColor(greenColor);
        } else {
            Context context = holder.itemView.getContext();
            // Despite its name, greenColor here holds the lightBlue color used for every
            // non-solved status.
            int greenColor = ContextCompat.getColor(context, R.color.lightBlue);
            background.setStroke(2, greenColor);
            holder.statusButton.setTextColor(greenColor);
        }
        // Set on every bind so the listener receives the model for the row's current position.
        holder.itemView.setOnClickListener(v -> listener.onItemClick(model));
    }

    @NonNull
    @Override
    public SupportViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View itemView = layoutInflater.inflate(R.layout.support_history_model, parent, false);
        return new SupportViewHolder(itemView);
    }

    public class SupportViewHolder extends RecyclerView.ViewHolder{
        TextView serviceNameView;
        TextView ticketIdView;
        Button statusButton;
        TextView descriptionView;
        TextView dateView;

        public SupportViewHolder(@NonNull View itemView) {
            super(itemView);

            serviceNameView = itemView.findViewById(R.id.serviceName);
            ticketIdView = itemView.findViewById(R.id.ticketID);
            descriptionView = itemView.findViewById(R.id.description);
            dateView = itemView.findViewById(R.id.dateTime);
            statusButton = itemView.findViewById(R.id.statusButton);

        }
    }
}
