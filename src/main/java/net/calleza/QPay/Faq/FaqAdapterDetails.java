/*
 * Shows each FAQ entry as a row with its question and answer, read from the Faqmodel at the bound
 * position of the list handed in by the caller. Each view holder finds its two text views once,
 * when the row layout is inflated.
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

public class FaqAdapterDetails extends RecyclerView.Adapter<FaqAdapterDetails.Viewholder> {
    Context context;
    ArrayList<Faqmodel> faqs;

    public FaqAdapterDetails(Context context, ArrayList<Faqmodel> categoryList) {
        this.context = context;
        this.faqs = categoryList;

    }

    @Override
    public int getItemCount() {
        return faqs.size();
    }

    @Override
    public void onBindViewHolder(Viewholder viewholder, int i) {

        viewholder.questionView.setText(faqs.get(i).getQuestion());

        // Question and answer come from the same entry, so a row always pairs them.
        viewholder.answerView.setText(faqs.get(i).getAnswer());


    }

    @Override
    public Viewholder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflates without attaching to the parent, since RecyclerView adds the row view itself.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.faq_line_details, viewGroup, false);

        return new Viewholder(v);
    }

    public class Viewholder extends RecyclerView.ViewHolder {
        TextView questionView, answerView;

        public Viewholder(View itemView) {
            super(itemView);
            questionView = (TextView) itemView.findViewById(R.id.question);
            answerView = (TextView) itemView.findViewById(R.id.answer);
        }
    }
}
