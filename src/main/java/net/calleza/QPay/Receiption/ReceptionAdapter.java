/*
 * Binds a list of Reception objects to RecyclerView rows. onCreateViewHolder inflates
 * reception_row, and the holder looks up its TextViews once per created view. onBindViewHolder
 * copies the receipt at a position into those views and splits its timestamp into a date line and
 * a time line. The list is held by reference, so items the fragment adds show only after a notify
 * call or a new adapter.
 */
package net.calleza.QPay.Receiption;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import net.calleza.QPay.R;

public class ReceptionAdapter extends RecyclerView.Adapter<ReceptionAdapter.ReceptionViewholder> {
    /**
     * The caller's list is assigned, not copied, so both sides see the same items; getItemCount
     * reads its size, so it must not be null.
     */
    ArrayList<Reception> receptions;
    Context context;

    public ReceptionAdapter(Context context, ArrayList<Reception> transactions) {
        this.context = context;
        this.receptions = transactions;
    }

    @Override
    public int getItemCount() {
        return receptions.size();
    }

    @Override
    public void onBindViewHolder(ReceptionViewholder holder, int position) {
        // RecyclerView supplies positions from 0 to getItemCount() - 1, so get(position) stays in
        // range while the list is unchanged.
        holder.tidText.setText(receptions.get(position).getTid());
        holder.midText.setText(receptions.get(position).getMid());
        holder.batchNoText.setText(receptions.get(position).getBatchNo());
        holder.invoiceNoText.setText(receptions.get(position).getInvoiceNo());
        holder.cardText.setText(receptions.get(position).getCard());
        holder.expDateText.setText(receptions.get(position).getExpDate());
        holder.aprCodeText.setText(receptions.get(position).getAprCode());
        holder.crrnText.setText(receptions.get(position).getCrrn());
        holder.nameText.setText(receptions.get(position).getMerchName());
        holder.addressText.setText(receptions.get(position).getAddress());
        holder.amountTotalText.setText(receptions.get(position).getAmount());
        // Parsing and formatting use the device's default locale, so month names and the AM/PM
        // marker follow it.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String datet = receptions.get(position).getDate();
        Date date = null;
        // If the date is null or does not match the pattern, dateText and timeText are left
        // empty. The other fields are already set by then.
        holder.dateText.setText("");
        // Clearing first matters because holders are reused; a failed parse would otherwise keep
        // the previous row's date and time.
        holder.timeText.setText("");
        try {
            date = sdf.parse(datet);
            // "MMM dd, yyyy" gives an abbreviated month name, and "hh:mm a" gives a 12-hour time,
            // e.g. a time part of 13:05:00 shows as "01:05 PM".
            SimpleDateFormat sdf_new = new SimpleDateFormat("MMM dd, yyyy");
            SimpleDateFormat sdf_time = new SimpleDateFormat("hh:mm a");
            String date_new =  sdf_new.format(date);
            String  time = sdf_time.format(date);
            holder.dateText.setText(date_new);
            holder.timeText.setText(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public ReceptionViewholder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.reception_row, parent, false);
        // The holder's lookups run only here, once per created view, not on every bind.
        return new ReceptionViewholder(view);
    }

    /**
     * An inner class, so each holder keeps a reference to its adapter; all fields are set in the
     * constructor from the row layout's ids.
     */
    public class ReceptionViewholder extends RecyclerView.ViewHolder {
        TextView dateText,timeText,tidText,midText , batchNoText ,  invoiceNoText,  cardText ,   expDateText,    aprCodeText , crrnText, nameText,addressText,amountTotalText;
        public ReceptionViewholder(View itemView) {
            super(itemView);
            dateText=itemView.findViewById(R.id.date);
            timeText=itemView.findViewById(R.id.time);
            tidText = itemView.findViewById(R.id.tid);
            midText = itemView.findViewById(R.id.mid);
            batchNoText = itemView.findViewById(R.id.batch_no);
            invoiceNoText = itemView.findViewById(R.id.invoice_no);
            cardText = itemView.findViewById(R.id.card);
            expDateText = itemView.findViewById(R.id.exp_date);
            aprCodeText = itemView.findViewById(R.id.apr_code);
            crrnText = itemView.findViewById(R.id.crrn);
            nameText = itemView.findViewById(R.id.name);
            addressText = itemView.findViewById(R.id.address);
            amountTotalText=itemView.findViewById(R.id.amount_total);
        }
    }
}
