/*
 * Binds a list of Insurance items to rows that show a logo loaded through Picasso and the company
 * name. A tap on a row passes that item to the InsuranceListener given at construction. The
 * adapter keeps the caller's list itself, so later changes to that list only appear after the
 * matching notify call.
 */
package net.calleza.QPay.insurance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import net.calleza.QPay.R;
import net.calleza.QPay.insurance.Insurance;

public class InsuranceGridAdapter extends RecyclerView.Adapter<InsuranceGridAdapter.InsuranceViewHolder> {

    private LayoutInflater layoutInflater;
    private InsuranceListener insuranceListener;
    private ArrayList<Insurance> insurances;
    private Context context;

    public InsuranceGridAdapter(Context context, ArrayList<Insurance> insurances, InsuranceListener insuranceListener) {
        this.context = context;
        this.insurances = insurances;
        this.insuranceListener = insuranceListener;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return insurances.size();
    }

    @Override
    public void onBindViewHolder(@NonNull InsuranceViewHolder holder, int position) {

        Insurance data = insurances.get(position);
        String imgUrl = data.getImgUrl();

        // A non-empty URL is loaded with the default logo shown while loading and on error.
        if (!imgUrl.equals("") && !imgUrl.isEmpty()) {
            Picasso.get()
                    .load(imgUrl)
                    .placeholder(R.drawable.ic_qpay_default_logo)
                    .error(R.drawable.ic_qpay_default_logo)
                    .into(holder.logoImage);
        } else {
            // Cancelling any pending load on this recycled view stops a logo meant for an earlier
            // row from arriving late and replacing the default.
            Picasso.get().cancelRequest(holder.logoImage);
            holder.logoImage.setImageResource(R.drawable.ic_qpay_default_logo);
        }
        holder.companyName.setText(data.getInsuranceName());

        // The lambda captures the item bound at this position. Rebinding the holder to another row
        // replaces the listener, so a tap always reports the row currently shown.
        holder.insuranceLayout.setOnClickListener(v -> {
            insuranceListener.onClick(data);
        });

    }


    @NonNull
    @Override
    public InsuranceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with attachToRoot false because RecyclerView adds the item view to the parent
        // itself.
        return new InsuranceGridAdapter.InsuranceViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_insurance, parent, false));
    }

    public interface InsuranceListener {
        void onClick(Insurance insurance);
    }


    class InsuranceViewHolder extends RecyclerView.ViewHolder {

        AppCompatImageView logoImage;
        TextView companyName;
        LinearLayout insuranceLayout;

        public InsuranceViewHolder(@NonNull View itemView) {
            super(itemView);
            // The views are looked up once per holder and reused on every bind.
            logoImage = itemView.findViewById(R.id.logoImageView);
            companyName = itemView.findViewById(R.id.insuranceCompanyNameTextVie);
            insuranceLayout = itemView.findViewById(R.id.insuranceLayout);
        }
    }


}
