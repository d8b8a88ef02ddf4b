/*
 * Adapts a list of TicketByDate entries to an ExpandableListView, with one group per entry and
 * that entry's games as its children. A null entry in groups is shown as a progress row instead of
 * a ticket, and it has no children. The constructor attaches HistoryScrollListener to the list,
 * and the listener calls OnLoadMoreListener.onLoadMore when the last row scrolls into view. After
 * a call the loading flag stays set until the caller calls setLoaded or loaded, and setIsAllLoaded
 * stops further calls. Group buttons pass the bound TicketByDate to the add-games and show-QR
 * callbacks.
 */
package net.calleza.QPay.funland.historyfragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;

import java.util.ArrayList;

import net.calleza.QPay.CustumClasses.FontTextViewRegular;
import net.calleza.QPay.History.historyInterface.OnLoadMoreListener;
import net.calleza.QPay.R;
import net.calleza.QPay.funland.TicketByDate;

public class TestAdapter extends BaseExpandableListAdapter {

    /**
     * View type codes returned by getGroupType. They must stay within 0 to getGroupTypeCount() - 1
     * so that the list recycles group views by type.
     */
    private static final int VIEW_ITEM = 1;
    private static final int VIEW_PROG = 0;
    private ArrayList<TicketByDate> groups;
    private Context context;
    private HistoryScrollListener historyScrollListener;
    /**
     * Holds the value of first + visible count at the bottom position that was last handled. While
     * the same bottom stays on screen, it keeps onScroll from firing again.
     */
    private int preLast;
    /**
     * loading blocks new load requests until the caller clears it. isallDataLoaded stops requests
     * completely until loaded() resets it.
     */
    private boolean loading = false, isallDataLoaded = false;
    private OnLoadMoreListener onLoadMoreListener;
    private OnCilckAddgames onCilckAddgames;
    private OnCilckonShowQr onCilckonShowQr;

    /**
     * Replaces any scroll listener already set on the list, so paging depends on this adapter
     * staying attached to that list.
     */
    public TestAdapter(Context context, ArrayList<TicketByDate> groups, ExpandableListView expandableListView, OnLoadMoreListener onLoadMoreListener
    , OnCilckAddgames onCilckAddgames,OnCilckonShowQr onCilckonShowQr) {

        this.context = context;
        this.groups = groups;
        this.onLoadMoreListener = onLoadMoreListener;
        historyScrollListener = new HistoryScrollListener();
        expandableListView.setOnScrollListener(historyScrollListener);
        this.onCilckAddgames=onCilckAddgames;
        this.onCilckonShowQr=onCilckonShowQr;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        return groups.get(groupPosition).getAddGameList().get(childPosititon);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, final boolean isLastChild, View convertView, final ViewGroup parent) {

        // A progress group reports zero children, so child views are normally requested only for
        // ticket groups. For any other type, convertView is returned unchanged.
        int type = getGroupType(groupPosition);
        if (type == VIEW_ITEM) {
            TicketByDate.Gamelist accountHistory = (TicketByDate.Gamelist) getChild(groupPosition, childPosition);
            // Inflates only when nothing is recycled. Reused views keep their layout and only have
            // their texts rebound.
            if (null == convertView) {
                LayoutInflater infalInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = infalInflater.inflate(R.layout.child_item_for_ticket_history, null);
            }
            FontTextViewRegular gameName = (FontTextViewRegular) convertView.findViewById(R.id.name);
            FontTextViewRegular gameDescriotion = (FontTextViewRegular) convertView.findViewById(R.id.GameDescription);
            FontTextViewRegular price = (FontTextViewRegular) convertView.findViewById(R.id.Price);
            gameName.setText(accountHistory.getGameName());
            gameDescriotion.setText(accountHistory.getGameDescription());
            price.setText(accountHistory.getPrice());

        }

        return convertView;
    }

    @Override
    public int getChildrenCount(int i) {

        // A null group has no game list, so it reports 0 children and the progress row cannot
        // expand.
        ArrayList<TicketByDate.Gamelist> addGameList = groups.get(i) != null ? groups.get(i).getAddGameList() : null;
        if (addGameList == null) {
            return 0;
        }
        return addGameList.size();


    }

    @Override
    public Object getGroup(int groupItemPosit) {

        return groups.get(groupItemPosit);
    }

    @Override
    public int getGroupCount() {

        return groups.size();
    }

    @Override
    public long getGroupId(int i) {

        return i;
    }

    @Override
    public View getGroupView(int i, boolean b, View convertView, ViewGroup viewGroup) {

        TicketByDate mGroup = (TicketByDate) getGroup(i);
        int type = getGroupType(i);
        // The list passes back only a view of the same group type, so a recycled view already
        // matches the layout chosen below.
        if (null == convertView) {
            LayoutInflater infalInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (type == VIEW_ITEM) {
                convertView = infalInflater.inflate(R.layout.item_funland_ticket_download, null);
            } else {
                convertView = infalInflater.inflate(R.layout.progress_item, null);
            }
        }

        if (type == VIEW_ITEM) {
            TextView phase = (TextView) convertView.findViewById(R.id.ticketPhaseTextView);
            TextView puchaseDate = (TextView) convertView.findViewById(R.id.purchaseDateTextView);
            TextView totalAmount = (TextView) convertView.findViewById(R.id.totalAmountTextView);
            TextView validDate = (TextView) convertView.findViewById(R.id.validDateTextView);
            TextView ticketId = (TextView) convertView.findViewById(R.id.ticketIdTextView);
            TextView discount = (TextView) convertView.findViewById(R.id.discountTextView);
            TextView ticketCount = (TextView) convertView.findViewById(R.id.ticketCount);
            Button addGames = (AppCompatButton) convertView.findViewById(R.id.addGames);
            ImageView showQr = (AppCompatImageView) convertView.findViewById(R.id.showQr);
            phase.setText(mGroup.getPhase());
            puchaseDate.setText(mGroup.getPurchasedDate());
            totalAmount.setText(mGroup.getTotalAmount());
            validDate.setText(mGroup.getValidDate());
            ticketId.setText(mGroup.getTicketId());
            discount.setText(mGroup.getDiscount());
            ticketCount.setText(mGroup.getTicketCount());

            // Listeners are set again on every bind, so a recycled row always reports the group it
            // currently shows, not the one it was first inflated for.
            addGames.setOnClickListener(v -> {

             onCilckAddgames.onClick(mGroup);

            });

         showQr.setOnClickListener(v -> {

             onCilckonShowQr.onClick(mGroup);

         });


        } else {
            ProgressBar progressBar = (ProgressBar) convertView.findViewById(R.id.progressBar);
            // Tints the spinner's indeterminate drawable black by multiplying its colours.
            progressBar.getIndeterminateDrawable().setColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY);
            progressBar.setIndeterminate(true);
        }

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        return true;
    }

    @Override
    public int getGroupTypeCount() {
        return 2;
    }

    @Override
    public int getGroupType(int groupPosition) {
        // A null entry marks the progress row. Appending null to the list and notifying the
        // adapter shows a spinner at the bottom.
        return groups.get(groupPosition) != null ? VIEW_ITEM : VIEW_PROG;
    }

    public HistoryScrollListener getScrollListener() {


        return historyScrollListener;
    }

    /**
     * Clears only the loading flag. loaded() also clears the all-loaded flag, and setIsAllLoaded
     * sets it so that no further loads are requested.
     */
    public void setLoaded() {
        loading = false;
    }

    public void loaded() {
        loading = false;
        isallDataLoaded = false;
    }

    public void setIsAllLoaded() {
        this.isallDataLoaded = true;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener mOnLoadMoreListener) {
        this.onLoadMoreListener = mOnLoadMoreListener;
    }

    public interface OnCilckAddgames{
        void onClick(TicketByDate ticketByDates);
    }

    public interface OnCilckonShowQr{

        void onClick(TicketByDate ticketByDates);
    }



    public class HistoryScrollListener implements AbsListView.OnScrollListener {

        @Override
        public void onScrollStateChanged(AbsListView absListView, int i) {

        }

        @Override
        public void onScroll(AbsListView absListView, int first, int vItemCounts, int totalItemCounts) {

            // Position just past the last visible row. For example, first 10 and 5 visible give
            // 15, which equals a total of 15, so the bottom has been reached.
            int latItem = first + vItemCounts;
            if (latItem == totalItemCounts) {

                int vItemCount = absListView.getLastVisiblePosition();
                // Continuing the example, preLast stays 15 after the first trigger, so later
                // scroll events at the same bottom are ignored until the total grows.
                if (!(preLast == latItem)) {
                    //to avoid multiple calls for last item
                    if (!loading) {
                        // In the example the last visible position is 14, so the test is 15 <= 14
                        // + 5 - 1 = 18, which is true, and the load proceeds.
                        if (totalItemCounts <= (vItemCount + vItemCounts - 1)) {
                            if (!isallDataLoaded) {
                                if (onLoadMoreListener != null) {
                                    onLoadMoreListener.onLoadMore();
                                }
                            }
                        }
                    }
                    // These are set even when no listener was called, such as after
                    // setIsAllLoaded. Further loads then also wait for setLoaded or loaded.
                    preLast = latItem;
                    loading = true;
                }
            }

        }
    }


}
