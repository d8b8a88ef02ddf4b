/*
 * Shows FAQ category names as a vertical list. The caller passes a list of Faqmodel entries, each
 * row's view holder looks up its text view once, and binding copies the category name of the entry
 * at that position into it.
 */
package net.calleza.QPay.Faq;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import net.calleza.QPay.R;

public class FaqAdapter extends RecyclerView.Adapter<FaqAdapter.Viewholder> {
    Context context;
    ArrayList<Faqmodel> faqs;

    public FaqAdapter(Context context, ArrayList<Faqmodel> categoryList) {
        this.context = context;
        // Keeps a reference to the caller's list, so the row count follows later changes to that
        // same list.
        this.faqs = categoryList;

    }

    @Override
    public int getItemCount() {
        return faqs.size();
    }

    @Override
    public void onBindViewHolder(Viewholder viewholder, int i) {

        viewholder.categoryView.setText(faqs.get(i).getCategory_name());


    }

    @Override
    public Viewholder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.faq_line, viewGroup, false);

        return new Viewholder(v);
    }

    public class Viewholder extends RecyclerView.ViewHolder {
        TextView categoryView;

        public Viewholder(View itemView) {
            super(itemView);
            categoryView = itemView.findViewById(R.id.text_question);
        }
    }
}
