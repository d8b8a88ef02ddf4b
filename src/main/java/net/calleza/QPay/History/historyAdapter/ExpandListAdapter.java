/*
 * Binds transaction history to an ExpandableListView. Each non-null Group is a header row that
 * shows name, amount, date, a sign colour, rebates, a PDF download link and a letter avatar. Its
 * Child items show address, payment method, amount and account details. A null entry in the groups
 * list is drawn as a spinner row instead. The constructor installs HistoryScrollListener on the
 * list, which calls OnLoadMoreListener.onLoadMore when the last row comes into view. The caller
 * then reports back through setLoaded, setIsAllLoaded and loaded, which set or clear the flags
 * that gate the next request.
 */
package net.calleza.QPay.History.historyAdapter;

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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;

import net.calleza.QPay.CustumClasses.TextDrawable;
import net.calleza.QPay.History.historyAPI.DownoadPdfAsync;
import net.calleza.QPay.History.historyInterface.OnLoadMoreListener;
import net.calleza.QPay.History.historyModel.Child;
import net.calleza.QPay.History.historyModel.Group;
import net.calleza.QPay.R;

public class ExpandListAdapter extends BaseExpandableListAdapter {

    private Context context;
    private String trnType;
    private ArrayList<Group> groups;
    private OnLoadMoreListener onLoadMoreListener;
    private HistoryScrollListener historyScrollListener;
    /**
     * Holds the value of firstVisibleItem + visibleItemCount from the last bottom-of-list check,
     * so staying at the same bottom position does not fire another load.
     */
    private int preLast;
    /**
     * Group view types returned by getGroupType; they must stay within 0 to getGroupTypeCount() -
     * 1, which is 0 and 1 here.
     */
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;


    private int visibleThreshold = 20;
    private int currentPage = 0;
    private int previousTotal = 20;
    /**
     * loading is set once the bottom is reached and cleared by setLoaded or loaded;
     * isallDataLoaded blocks further requests until loaded() clears it.
     */
    private boolean loading = false;
    private boolean isallDataLoaded = false;


    public ExpandListAdapter(Context context, String trnType, ArrayList<Group> groups, ExpandableListView expandableListView, OnLoadMoreListener onLoadMoreListener) {
        this.context = context;
        this.groups = groups;
        this.onLoadMoreListener = onLoadMoreListener;
        this.historyScrollListener = new HistoryScrollListener();
        this.trnType = trnType;
        // Registering here replaces any scroll listener already set on the list, so load-more
        // detection starts as soon as the adapter is built.
        expandableListView.setOnScrollListener(this.historyScrollListener);

    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        ArrayList<Child> chList = groups.get(groupPosition).getItems();
        return chList.get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }


    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Children are drawn only for real groups, because null placeholder groups report zero
        // children in getChildrenCount.
        if (getGroupType(groupPosition) == VIEW_ITEM) {
            final Child child = (Child) getChild(groupPosition, childPosition);
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // A recycled convertView keeps its inflated layout, so each call only refreshes
                // the field values below.
                convertView = inflater.inflate(R.layout.child_iteam_final, null);
            }
            TextView address = (TextView) convertView.findViewById(R.id.address);
            TextView mname = (TextView) convertView.findViewById(R.id.name);
            TextView mob = (TextView) convertView.findViewById(R.id.gatwy);
            TextView amount = (TextView) convertView.findViewById(R.id.amount);
            TextView txnsc = (TextView) convertView.findViewById(R.id.trnsc_id);
            TextView accountDetails = (TextView) convertView.findViewById(R.id.accountDetailsTextView);
            LinearLayout accountDetailsLayout = (LinearLayout) convertView.findViewById(R.id.accountDetailsLayout);
            address.setText(child.getAddress().toString());
            mname.setText(child.getMerch_name());
            mob.setText(child.getPaymentMethod());
            amount.setText("NPR " + child.getTxn_amt());
            // The transaction-id field shows the child's phone value, which the history fragment
            // fills with the CRRN.
            txnsc.setText(child.getPhone());
            // The else branch matters on recycled views, which may still show account details from
            // an earlier child.
            if (!(child.getPaymentAccountDetails().isEmpty())) {
                accountDetailsLayout.setVisibility(View.VISIBLE);
                accountDetails.setText(child.getPaymentAccountDetails());
            } else {
                accountDetailsLayout.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null group is the loading placeholder and has no children.
        if (groups.get(groupPosition) == null) {
            return 0;
        }
        ArrayList<Child> chList = groups.get(groupPosition).getItems();
        return chList.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }


    @Override
    public int getGroupType(int position) {
        // Null entries mark the progress row; for example, groups [g0, g1, null] give types 1, 1,
        // 0.
        if (groups.get(position) != null) {
            return VIEW_ITEM;
        } else {
            return VIEW_PROG;
        }
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids equal positions, and hasStableIds returns true, so the list treats a group's
        // position as its identity.
        return groupPosition;
    }


    @Override
    public int getGroupTypeCount() {
        return 2;
    }


    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View v, ViewGroup parent) {
        Group group = (Group) getGroup(groupPosition);
        View vi = v;
        int Type = getGroupType(groupPosition);
        // A non-null v is reused as is, which relies on the list recycling views by the type from
        // getGroupType, so a progress layout does not reach the item branch.
        if (v == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            if (Type == VIEW_ITEM) {
                vi = inflater.inflate(R.layout.group_iteam_final, null);
            } else {
                vi = inflater.inflate(R.layout.progress_item, null);
            }

        }
        if (Type == VIEW_ITEM) {
            ImageView txnImage = (ImageView) vi.findViewById(R.id.trns);
            TextView date = (TextView) vi.findViewById(R.id.dateTime);
            TextView txnamt = (TextView) vi.findViewById(R.id.txnmnt);
            TextView Mername = (TextView) vi.findViewById(R.id.name);
            TextView indicator = (TextView) vi.findViewById(R.id.indicator);
            TextView surchargeRebateTextView = (TextView) vi.findViewById(R.id.SurchargeRebate);
            TextView RebateAmount = (TextView) vi.findViewById(R.id.Rebate);
            TextView downPdfView = (TextView) vi.findViewById(R.id.downloadPdf);

            Mername.setText(group.getMerch_name());
            txnamt.setText(group.getTxn_amt());
            date.setText(group.getTxn_date());


            try {
                // The PDF link shows only when a file code is present; a click starts
                // DownoadPdfAsync with the STAN, CRRN and file code of the group captured for this
                // row.
                if (!(group.getFileCode().equals("")) && !(group.getFileCode().isEmpty())) {
                    downPdfView.setVisibility(View.VISIBLE);
                } else {
                    downPdfView.setVisibility(View.GONE);
                }
                downPdfView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new DownoadPdfAsync(group.getStan(), group.getCrrn(), group.getFileCode(), context).execute();

                    }
                });

                // Rebate strings are parsed as numbers. A value that does not parse throws, lands
                // in the catch below, and skips the rest of this block, including sign colour and
                // avatar, for this row.
                if (Double.parseDouble(group.getSurchargeRebate()) > 0) {
                    surchargeRebateTextView.setVisibility(View.VISIBLE);
                    surchargeRebateTextView.setText("Surcharge Rebate : NPR " + group.getSurchargeRebate());
                } else {
                    surchargeRebateTextView.setVisibility(View.GONE);
                }

                if (Double.parseDouble(group.getRebate()) > 0) {
                    RebateAmount.setVisibility(View.VISIBLE);
                    RebateAmount.setText("Cash Back : NPR " + group.getRebate());
                } else {
                    RebateAmount.setVisibility(View.GONE);
                }

                // PU, BP, TS and FTS are shown as outgoing, in red with a minus sign; every other
                // type is shown in green with a plus.
                if (group.getTxn_Type().equals("PU") || group.getTxn_Type().equals("BP") || group.getTxn_Type().equals("TS") || group.getTxn_Type().equals("FTS")) {
                    txnamt.setTextColor(Color.parseColor("#fd464b"));
                    indicator.setTextColor(Color.parseColor("#fd464b"));
                    indicator.setText("-");
                } else {
                    txnamt.setTextColor(Color.parseColor("#43A047"));
                    indicator.setTextColor(Color.parseColor("#43A047"));
                    indicator.setText("+");
                }
                // The avatar colour cycles with position. For example, groupPosition 7 gives 7 % 6
                // = 1 and a #1898ab circle with the first letter of the merchant name. An empty
                // name throws in charAt and is caught below.
                if (groupPosition % 6 == 0) {


                    txnImage.setImageDrawable(TextDrawable.builder()

                            .buildRound(String.valueOf(group.getMerch_name().charAt(0)),Color.parseColor("#62cc65")));
                } else if (groupPosition % 6 == 1) {


                    txnImage.setImageDrawable(TextDrawable.builder()
                            .buildRound(String.valueOf(group.getMerch_name().charAt(0)), Color.parseColor("#1898ab")));
                } else if (groupPosition % 6 == 2) {

                    txnImage.setImageDrawable(TextDrawable.builder()
                            .buildRound(String.valueOf(group.getMerch_name().charAt(0)), Color.parseColor("#a5599d")));

                } else if (groupPosition % 6 == 3) {
                    txnImage.setImageDrawable(TextDrawable.builder()
                            .buildRound(String.valueOf(group.getMerch_name().charAt(0)), Color.parseColor("#fd464b")));
                } else if (groupPosition % 6 == 4) {
                    txnImage.setImageDrawable(TextDrawable.builder()
                            .buildRound(String.valueOf(group.getMerch_name().charAt(0)), Color.GRAY));
                } else if (groupPosition % 6 == 5) {
                    txnImage.setImageDrawable(TextDrawable.builder()
                            .buildRound(String.valueOf(group.getMerch_name().charAt(0)), Color.parseColor("#ff5252")));
                }


            } catch (Exception e) {
                e.printStackTrace();
            }

            // This block has its own try so that PU rows still get the red minus styling when the
            // block above stopped early on an exception.
            try {

                if (group.getTxn_Type().equals("PU")) {


                    txnamt.setText(group.getTxn_amt());
                    txnamt.setTextColor(Color.parseColor("#fd464b"));
                    indicator.setTextColor(Color.parseColor("#fd464b"));
                    indicator.setText("-");


                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            ProgressBar progressBar = (ProgressBar) vi.findViewById(R.id.progressBar);
            // Multiplying the spinner drawable by black tints it dark; it stays indeterminate
            // because no progress value is known.
            progressBar.getIndeterminateDrawable().setColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY);
            progressBar.setIndeterminate(true);

        }
        return vi;
    }


    @Override
    public boolean hasStableIds() {
        return true;
    }


    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {

        return true;
    }


    public HistoryScrollListener getScrollListener() {
        return this.historyScrollListener;
    }


    /**
     * Clears both flags, so calling it after setIsAllLoaded undoes the all-loaded state and lets
     * scrolling request more again.
     */
    public void loaded() {
        loading = false;
        isallDataLoaded = false;
    }

    /**
     * Blocks further onLoadMore calls until loaded() clears the flag.
     */
    public void setIsAllLoaded() {
        this.isallDataLoaded = true;

    }

    /**
     * Clears only loading and leaves isallDataLoaded as it is.
     */
    public void setLoaded() {
        loading = false;
    }

    public interface OnPdfClickListener {
        void onClick(Group group);

    }

    //Call back methods
    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    public class HistoryScrollListener implements AbsListView.OnScrollListener {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // lastInScreen equals totalItemCount only when the final row is on screen; for
            // example, first 15, visible 5, total 20 gives 20 == 20.
            int lastInScreen = firstVisibleItem + visibleItemCount;
            if (lastInScreen == totalItemCount) {
                int total = view.getLastVisiblePosition();
                if (preLast != lastInScreen) { //to avoid multiple calls for last item
                    // In that example the last visible position is 19, and 20 <= 19 + 5 - 1 holds,
                    // so the load fires if no load is running and not all data is loaded.
                    if (!loading && totalItemCount <= (total + visibleItemCount - 1) && !isallDataLoaded) {
                        if (onLoadMoreListener != null) {
                            onLoadMoreListener.onLoadMore();
                        }
                    }
                    // Both are updated even when no load fired, so the next request at this bottom
                    // waits until the row count changes and loading is cleared.
                    preLast = lastInScreen;
                    loading = true;
                }
            }


        }
    }
}
