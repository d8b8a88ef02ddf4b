/*
 * Binds VolumeModel items to rows of a checkbox list that keeps a single box checked and reports
 * the checked item to its VolumeFragment. Clicking an unchecked box does three things: it unchecks
 * the previous row through the static lastChecked and lastCheckedPos, marks the new item in the
 * model, and passes the item's discounted rate and option id to the fragment. Each item's
 * ischecked flag is re-applied to the recycled checkbox on every bind.
 */
package net.calleza.QPay.Billpayment.wordlink;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import net.calleza.QPay.R;

public class WordLinkRecycleAdapter extends RecyclerView.Adapter<WordLinkRecycleAdapter.VolumeBasedViewHolder> {


    ArrayList<VolumeModel> items;
    VolumeFragment fragment;
    /**
     * Static, so the last checked box and position are shared by every instance of this adapter
     * class; they are reset whenever a new adapter is built for a list.
     */
    private static int lastCheckedPos = 0;
    private static CheckBox lastChecked;

    /**
     * Building an adapter clears the shared selection, so the first click here cannot uncheck a
     * view left over from an earlier list.
     */
    public WordLinkRecycleAdapter(ArrayList<VolumeModel> items, VolumeFragment fragment) {
        this.items = items;
        this.fragment = fragment;
        lastChecked = null;
        lastCheckedPos = 0;
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(VolumeBasedViewHolder viewHolder, final int position) {
        viewHolder.rateText.setText(items.get(position).getRate());
        viewHolder.discountedRateText.setText(items.get(position).getDiscountedRate());
        viewHolder.packageText.setText(items.get(position).getVolumnPackage());
        viewHolder.checkBox.setChecked(items.get(position).isIschecked());

        // When the list arrives with its first item already checked, that row becomes the
        // remembered selection, so a later click on another row unchecks it.
        if ((position == 0) && (items.get(0).isIschecked()) && viewHolder.checkBox.isChecked()) {
            lastChecked = viewHolder.checkBox;
            lastCheckedPos = 0;
        }
        viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox cb = (CheckBox) v;
                // position is captured at bind time. Each check change calls notifyItemChanged,
                // which rebinds the row and replaces this listener.
                int clickedPos = position;

                if (cb.isChecked()) {
                    if (lastChecked != null) {
                        lastChecked.setChecked(false);
                        // Example: with row 1 checked, clicking row 3 unchecks row 1 in both view
                        // and model, records 3, and sends row 3's discounted rate to the fragment.
                        items.get(lastCheckedPos).setIschecked(false);
                        notifyItemChanged(lastCheckedPos);
                    }

                    lastChecked = cb;
                    lastCheckedPos = clickedPos;
                    items.get(clickedPos).setIschecked(true);
                    fragment.setAmount(items.get(clickedPos).getDiscountedRate());
                    fragment.getOptionId(items.get(clickedPos).getOptionId());
                } else {
                    // Unchecking only clears the selection; the fragment is not called, so it
                    // keeps the last amount and option id it was given.
                    lastChecked = null;
                    items.get(clickedPos).setIschecked(false);
                }
                notifyItemChanged(clickedPos);
            }
        });
        if (items.get(position).isIschecked()) {
            viewHolder.checkBox.setChecked(true);
        } else {
            viewHolder.checkBox.setChecked(false);

        }
    }

    @Override
    public VolumeBasedViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view;

        view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.volume_item, viewGroup, false);
        return new VolumeBasedViewHolder(view);

    }

    class VolumeBasedViewHolder extends RecyclerView.ViewHolder {
        TextView discountedRateText, packageText, rateText;
        LinearLayout volumeBasedLayout;
        CheckBox checkBox;


        public VolumeBasedViewHolder(View itemView) {
            super(itemView);

            packageText = (TextView) itemView.findViewById(R.id.volumePackage);
            discountedRateText = (TextView) itemView.findViewById(R.id.DiscountedRate);
            rateText = (TextView) itemView.findViewById(R.id.Rate);
            volumeBasedLayout = (LinearLayout) itemView.findViewById(R.id.volume_based);
            checkBox = (CheckBox) itemView.findViewById(R.id.checkbox);
        }
    }

}
