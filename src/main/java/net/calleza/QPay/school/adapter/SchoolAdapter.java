/*
 * Displays schools with their logos and lets the user search them by name. schools holds the full
 * list, and filteredList holds the rows actually shown. The Filter from getFilter builds a new
 * filtered list on a worker thread, and publishResults swaps it in and redraws. Logos load through
 * Picasso with a default image as placeholder and on error. Tapping a row reports that row's
 * School to the SchoolClickListener.
 */
package net.calleza.QPay.school.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import net.calleza.QPay.R;
import net.calleza.QPay.school.School;

public class SchoolAdapter extends RecyclerView.Adapter<SchoolAdapter.SchoolViewHolder> implements Filterable {
    private ArrayList<School> schools;
    /**
     * Starts as the same list as schools, so every school is shown until a search result is
     * published.
     */
    private ArrayList<School> filteredList;
    private SchoolClickListener schoolClickListener;

    public SchoolAdapter(ArrayList<School> schools, SchoolClickListener schoolClickListener) {
        this.schools = schools;
        this.schoolClickListener = schoolClickListener;
        this.filteredList = schools;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence search) {
                String charString = search.toString();
                ArrayList<School> filteredList = new ArrayList<>();
                // An empty query restores the full list itself rather than a copy.
                if (charString.isEmpty()) {
                    filteredList = schools;
                } else {
                    for (School school : schools) {
                        // Matching ignores case and allows any position: a search of "acad" keeps
                        // a school named "Sunrise Academy".
                        if (school.getAppName().toUpperCase().contains(charString.toUpperCase())) {
                            filteredList.add(school);
                        }
                    }
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = filteredList;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Runs on the main thread; the whole list is redrawn because rows may have been
                // added or removed anywhere.
                filteredList = (ArrayList<School>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public int getItemCount() {
        // Counts the shown rows, not all schools.
        return filteredList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull SchoolViewHolder holder, int position) {
        holder.dpProviderNameTextView.setText(filteredList.get(position).getAppName());
        final String imageUrl = filteredList.get(position).getImageUrl();
        if (!imageUrl.equals("") && !imageUrl.isEmpty()) {
            Picasso.get().load(imageUrl).
                    placeholder(R.drawable.ic_bank_default).
                    error(R.drawable.ic_bank_default).
                    into(holder.shareImageView);

        } else {
            // Cancelling any pending load first stops a request started for an earlier row of this
            // recycled holder from overwriting the default image.
            Picasso.get().cancelRequest(holder.shareImageView);
            holder.shareImageView.setImageResource(R.drawable.ic_bank_default);
        }
        // The School is looked up in the displayed list at the moment the row is tapped.
        holder.shareLayout.setOnClickListener(view ->
                schoolClickListener.onSchoolClick(filteredList.get(position)));
    }

    @NonNull
    @Override
    public SchoolViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SchoolViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mero_share, parent, false));
    }

    class SchoolViewHolder extends RecyclerView.ViewHolder {
        private AppCompatImageView shareImageView;
        private LinearLayout shareLayout;
        private TextView dpProviderNameTextView;

        public SchoolViewHolder(@NonNull View itemView) {
            super(itemView);
            shareImageView = itemView.findViewById(R.id.shareImageView);
            shareLayout = itemView.findViewById(R.id.shareLayout);
            dpProviderNameTextView = itemView.findViewById(R.id.dpProviderNameTextView);
        }
    }

    public interface SchoolClickListener {
        public void onSchoolClick(School school);
    }
}
