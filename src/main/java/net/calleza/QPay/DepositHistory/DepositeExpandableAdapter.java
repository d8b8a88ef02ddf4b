/*
 * Adapts the deposit history list to an ExpandableListView. Each non-null DepositHistoryModel is a
 * group row with its account entries as children, and a null entry is drawn as a progress row. The
 * list belongs to the caller, so entries the fragment adds or removes appear after a data change
 * notification. The constructor attaches HistoryScrollListener to the list view. When scrolling
 * reaches the end, that listener calls the OnLoadMoreListener, with loading, preLast and
 * isallDataLoaded limiting repeat calls.
 */
package net.calleza.QPay.DepositHistory;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import net.calleza.QPay.History.historyInterface.OnLoadMoreListener;
import net.calleza.QPay.R;

public class DepositeExpandableAdapter extends BaseExpandableListAdapter {
    private Context context;
    /**
     * Value of lastItem at the previous end-of-list event; a later end event with the same value
     * is ignored.
     */
    private int preLast;
    private ArrayList<DepositHistoryModel> groups;
    private HistoryScrollListener historyScrollListener;

    private OnLoadMoreListener onLoadMoreListener;
    /**
     * Set whenever a new end-of-list position is reached, and blocks load-more calls until
     * setLoaded clears it.
     */
    private boolean loading;
    /**
     * Group type values. getGroupTypeCount returns 2, so the list recycles item rows and progress
     * rows separately.
     */
    private final int VIEW_PROG = 0, VIEW_ITEM = 1;
    private String trnType;
    private boolean isallDataLoaded = false;

    public DepositeExpandableAdapter(Context context, String trnType, ArrayList<DepositHistoryModel> groups, ExpandableListView listView, OnLoadMoreListener onLoadMoreListener) {
        this.context = context;
        this.groups = groups;
        this.loading = false;
        this.onLoadMoreListener = onLoadMoreListener;
        historyScrollListener = new HistoryScrollListener();
        this.trnType = trnType;
        listView.setOnScrollListener(historyScrollListener);
    }

    @Override
    public Object getChild(int i, int i1) {
        // Index i picks the group and i1 the entry in its Items list. The list asks only for
        // children counted by getChildrenCount, which is 0 for a null placeholder group.
        return groups.get(i).getItems().get(i1);

    }

    @Override
    public long getChildId(int i, int i1) {
        return i1;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Placeholder groups report zero children, so this branch handles every child the list
        // asks for.
        if (getGroupType(groupPosition) == VIEW_ITEM) {
            DepositHistoryChild children = (DepositHistoryChild) getChild(groupPosition, childPosition);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.deposite_child, null);
            }
            TextView accountNumberView = convertView.findViewById(R.id.account_number);
            TextView holderNameView = convertView.findViewById(R.id.acc_holder_name);

            // Shows the child's account number after a fixed masked prefix; for example, an
            // account number of 1234 displays as XXXX-XXXX-XXXX-1234.
            accountNumberView.setText("XXXX-XXXX-XXXX-" + children.getAccountNumber());
            holderNameView.setText(children.getAccountName());
            return convertView;
        }
        return null;
    }

    @Override
    public int getChildrenCount(int i) {
        // A null placeholder group has no children, so it cannot be expanded.
        return groups.get(i) == null ? 0 : groups.get(i).getItems().size();
    }


    @Override
    public Object getGroup(int i) {
        return groups.get(i);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public long getGroupId(int i) {
        // Positions double as ids, which matches hasStableIds returning true.
        return i;
    }

    @Override
    public int getGroupType(int groupPosition) {
        if (groups.get(groupPosition) != null)
            return VIEW_ITEM;
        else
            return VIEW_PROG;
    }

    @Override
    public int getGroupTypeCount() {
        return 2;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // singleModel is null for a progress row and is read only in the item branch.
        DepositHistoryModel singleModel = (DepositHistoryModel) getGroup(groupPosition);
        int type = getGroupType(groupPosition);

        // A recycled convertView already has the layout for its type, because the list reuses
        // views per group type.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (type == VIEW_ITEM)
                convertView = inflater.inflate(R.layout.deposit_history_row, parent, false);
            else
                convertView = inflater.inflate(R.layout.progress_item, parent, false);
        }

        if (type == VIEW_ITEM) {
            ImageView imageView = convertView.findViewById(R.id.img_url);
            TextView bankName = convertView.findViewById(R.id.bank_name);
            TextView branchName = convertView.findViewById(R.id.bank_branch);
            TextView amount = convertView.findViewById(R.id.amount);
            TextView date = convertView.findViewById(R.id.date);

            Picasso.get().load(singleModel.getImageUrl()).placeholder(R.drawable.ic_sct_card).error(R.drawable.ic_sct_card).noFade().into(imageView);
            String accountNumber = singleModel.getAccountNumber().substring(Math.max(singleModel.getAccountNumber().length() - 4, 0));

            branchName.setText(singleModel.getBranchName());
            bankName.setText(singleModel.getInstitutionName());
            amount.setText("NPR " + singleModel.getAmount());

            String dt = singleModel.getDate();
            // The date string must match yyyy-MM-dd hh:mm:ss and is shown as the abbreviated
            // month, the day and the year. If parsing fails, the exception is printed and the date
            // text is not set.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
            Date cDate = null;
            try {
                cDate = sdf.parse(dt);
                SimpleDateFormat sdf1 = new SimpleDateFormat("MMM dd, yyyy ");
                String date_d = sdf1.format(cDate);
                date.setText(date_d);
            } catch (ParseException e) {
                e.printStackTrace();
            }

        } else {
            ProgressBar progressBar = convertView.findViewById(R.id.progressBar);
            // Tints the spinner black and keeps it indeterminate.
            progressBar.getIndeterminateDrawable().setColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY);
            progressBar.setIndeterminate(true);
        }

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        return true;
    }

    public HistoryScrollListener getScrollListener() {
        return historyScrollListener;
    }

    /**
     * Once set, the scroll listener stops calling load-more.
     */
    public void setIsAllLoaded() {
        this.isallDataLoaded = true;
    }

    /**
     * Clears the loading flag so that the next new end-of-list position can call load-more again.
     */
    public void setLoaded() {
        loading = false;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    /**
     * Detects that the list has been scrolled to its end and asks the load-more listener for more
     * rows.
     */
    public class HistoryScrollListener implements AbsListView.OnScrollListener {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Example: first visible 15 and 5 visible gives lastItem 20. With 20 items in total
            // the end is reached and lastPostion is 19; since 20 <= 19 + 5 - 1, load-more runs if
            // nothing is loading and data remains.
            final int lastItem = firstVisibleItem + visibleItemCount;
            if (lastItem == totalItemCount) {
                int lastPostion = absListView.getLastVisiblePosition();
                if (preLast != lastItem) { //to avoid multiple calls for last item
                    if (!loading && totalItemCount <= (lastPostion + visibleItemCount - 1) && !isallDataLoaded) {
                        if (onLoadMoreListener != null) {
                            onLoadMoreListener.onLoadMore();
                        }
                    }
                    // preLast and loading are updated at each new end position, even when no
                    // load-more call was made.
                    preLast = lastItem;
                    loading = true;
                }
            }
        }
    }
}
