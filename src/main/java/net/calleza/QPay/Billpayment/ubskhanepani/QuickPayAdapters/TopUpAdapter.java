/*
 * Turns an array of comma-joined strings into RecyclerView rows, one row per entry, each showing a
 * customer id and region with a pay button. The constructor splits every entry once, up front,
 * into parallel region and customer-id arrays indexed like the input. onBindViewHolder reads those
 * arrays by position. A tap on a row's pay button hands that row's position to the OnQuickPay
 * listener given to the constructor.
 */
package net.calleza.QPay.Billpayment.ubskhanepani.QuickPayAdapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import net.calleza.QPay.Billpayment.ubskhanepani.OnQuickPay;
import net.calleza.QPay.R;

public class TopUpAdapter extends RecyclerView.Adapter<TopUpAdapter.ViewHolder> {
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView headingView,customerIdView,regionView,payButton;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            headingView = itemView.findViewById(R.id.heading);
            customerIdView = itemView.findViewById(R.id.customer_id);
            regionView = itemView.findViewById(R.id.reagion);
            payButton = itemView.findViewById(R.id.pay);
        }
    }

    private Object[] data = null;
    private String[] custId;
    private  String[] regionId;
    private String[] byte_code;
    private String[] fetchedData;
    private String[] splited;
    private  Object[] strings;

    OnQuickPay quickPayListener;
    public TopUpAdapter(String[] s,OnQuickPay quickPayListener) {

        strings = s;
        this.quickPayListener = quickPayListener;
        data = s;
        if (s != null) {
            fetchedData = new String[s.length];
            regionId = new String[s.length];
            custId = new String[s.length];

            // Each entry is split on commas: the first part becomes the region and the second the
            // customer id, the same order QuickPayDto.toString writes. An entry with no comma
            // throws after its region is stored, so the catch leaves that row's customer id null.
            for (int i = 0; i < data.length; i++) {
                try {
                    fetchedData[i] = data[i].toString();
                    splited = fetchedData[i].split(",");
                    regionId[i] = splited[0];
                    custId[i] = splited[1];


                    String  TAG = " data : " + fetchedData[i];

                } catch (Exception e) {
                }


            }

            String  TAG = " data : " + data;

        }

    }



    @Override
    public int getItemCount() {
        return data.length;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {


        // The two parts are shown in reverse order: an entry "5,1234" is displayed as "1234,5".
        holder.customerIdView.setText(custId[position] + "," + regionId[position]);
        holder.payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the position captured when this row was bound.
                quickPayListener.onQuickPay(position);
            }
        });

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_quick_nea, parent, false);

        return new ViewHolder(view);
    }
}
