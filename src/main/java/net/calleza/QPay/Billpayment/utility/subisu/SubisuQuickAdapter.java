/*
 * Lists saved quick-pay entries, showing each entry's customer id with a pay button. Tapping the
 * button hands that entry's SubisuPojo to the SubisuQuickInterface, which the fragment uses to
 * start a payment with the entry's stored amount and phone.
 */
package net.calleza.QPay.Billpayment.utility.subisu;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.calleza.QPay.R;

import org.json.JSONObject;

public class SubisuQuickAdapter extends RecyclerView.Adapter<SubisuQuickAdapter.subisuViewHolder> {
    private JSONObject jsondata;
    private String jsonString;
    SubisuQuickInterface clickListener;

    List<SubisuPojo> pojos;


    /**
     * The list reference is kept as given, and item count and binding read it directly.
     */
    public SubisuQuickAdapter(List<SubisuPojo> pojos, SubisuQuickInterface clickListener) {
        this.pojos = pojos;
        this.clickListener=clickListener;
    }

    @Override
    public int getItemCount() {
        return pojos.size();
    }

    @NonNull
    @Override
    public subisuViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new subisuViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_quick_nea, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final subisuViewHolder subisuViewHolder, final int i) {

        SubisuPojo pojo= pojos.get(i);
        subisuViewHolder.customerIdText.setText(pojo.getCustmerId());
        // The lambda captures this entry's pojo, so a tap reports the entry bound at that time
        // instead of looking up a position later.
        subisuViewHolder.payButton.setOnClickListener(view->{ clickListener.subisuQuick(pojo);});

    }
    public class subisuViewHolder extends RecyclerView.ViewHolder {

        TextView customerIdText;
        TextView payButton;

        public subisuViewHolder(View view) {
            super(view);
            customerIdText = view.findViewById(R.id.customer_id);
            payButton =  view.findViewById(R.id.pay);
        }
    }
}
