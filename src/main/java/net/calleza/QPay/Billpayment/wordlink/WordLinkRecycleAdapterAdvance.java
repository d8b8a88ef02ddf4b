/*
 * Runs the same single-selection checkbox list over VolumeModel items, but reports to an
 * AdvanceVolumeFragment and keeps its own static lastChecked and lastCheckedPos. A click that
 * checks a box unchecks the previously remembered row in both view and model, then records the new
 * row. It also hands the new row's discounted rate to fragment.setAmount and its option id to
 * fragment.getOptionId. Each bind sets the recycled checkbox from the model's ischecked flag.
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

public class WordLinkRecycleAdapterAdvance extends RecyclerView.Adapter<WordLinkRecycleAdapterAdvance.VolumeBasedViewHolder> {


    ArrayList<VolumeModel> items;
    AdvanceVolumeFragment fragment;
    /**
     * Static, so shared by every instance of this class but separate from WordLinkRecycleAdapter's
     * own pair; reset whenever a new adapter is built for a list.
     */
    private static int lastCheckedPos = 0;
    private static CheckBox lastChecked;

    /**
     * Creating an adapter clears this class's shared selection, so the first click does not reach
     * a view from an earlier list.
     */
    public WordLinkRecycleAdapterAdvance(ArrayList<VolumeModel> items, AdvanceVolumeFragment fragment) {
        this.items = items;
        this.fragment = fragment;
        lastCheckedPos = 0;
        lastChecked = null;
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

        // The box is not set from the model before this test, so only the model state is read.
        if ((position == 0) && (items.get(0).isIschecked())) {
            lastChecked = viewHolder.checkBox;
            lastCheckedPos = 0;
        }
        viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox cb = (CheckBox) v;
                // Uses the position captured when the row was bound; every check change rebinds
                // through notifyItemChanged, which replaces this listener.
                int clickedPos = position;

                if (cb.isChecked()) {
                    if (lastChecked != null) {
                        lastChecked.setChecked(false);
                        // Example: with row 0 checked, clicking row 2 sets item 0 unchecked and
                        // refreshes it, then records 2 and sends item 2's discounted rate and
                        // option id to the fragment.
                        items.get(lastCheckedPos).setIschecked(false);
                        notifyItemChanged(lastCheckedPos);
                    }

                    lastChecked = cb;
                    lastCheckedPos = clickedPos;
                    items.get(clickedPos).setIschecked(true);
                    fragment.setAmount(items.get(clickedPos).getDiscountedRate());
                    fragment.getOptionId(items.get(clickedPos).getOptionId());
                } else {
                    // An uncheck clears only the remembered view and the model flag; the fragment
                    // keeps the last values it was sent.
                    lastChecked = null;
                    items.get(clickedPos).setIschecked(false);
                }
                notifyItemChanged(clickedPos);
            }
        });
        // This is the only place where the recycled checkbox is set from the model. setChecked
        // does not fire the click listener, so binding never reports to the fragment.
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
