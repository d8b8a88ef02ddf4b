/*
 * Binds purchased ticket records, grouped by date, into cards of a RecyclerView, in one of two
 * modes picked by a type string. In "Current" mode the whole list becomes one card. The first
 * record supplies the header and add-on games, every record adds a package row, and the counts and
 * amounts of all records are summed. In "Upcoming" mode each record gets its own card with its own
 * total and no buttons. The Current card's buttons hand the whole list to the ShowQr and AddGames
 * callbacks given to the constructor. Every card inflates the same layout, whose views the holder
 * looks up once when it is created.
 */
package net.calleza.QPay.funland;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.calleza.QPay.R;
import net.calleza.QPay.funland.model.BuyTicketPojo;

/**
 * The list, callbacks and type are stored exactly as passed, with no copy. The callbacks therefore
 * receive the same list object the caller owns.
 */
public class TicketHistoryByDateAdapter extends RecyclerView.Adapter<TicketHistoryByDateAdapter.TicketHistoryViewHolder> {
    private Context context;
    /**
     * Every record here is read by position in both modes, so it must be non-null when the adapter
     * is asked for its count.
     */
    private List<TicketByDate> buyTicketPojoList;
    private ShowQr showQr;
    private AddGames addGames;
    /**
     * Compared against "Current" and "Upcoming" only. For any other non-null value getItemCount
     * still reports the list size, but onBindViewHolder writes nothing into the holder.
     */
    private String Type;

    public TicketHistoryByDateAdapter(Context context, List<TicketByDate> buyTicketPojoList, ShowQr showQr, AddGames addGames, String type) {
        this.context = context;
        this.buyTicketPojoList = buyTicketPojoList;
        this.showQr = showQr;
        this.addGames = addGames;
        Type = type;
    }

    @Override
    public int getItemCount() {
        // Current tickets are shown combined in a single item
        if("Current".equals(Type)) {
            // Current mode always yields at most one card, whatever the list size: three records
            // give a count of 1, and an empty list gives 0.
            return buyTicketPojoList.isEmpty()? 0 : 1;
        }
        // This is the list size itself, since a size is never negative. Three records give three
        // cards.
        return buyTicketPojoList.size()>0? buyTicketPojoList.size(): 0;
    }

    @Override
    public void onBindViewHolder(@NonNull TicketHistoryViewHolder holder, int position2) {
        // The literal is on the left so a null type does not throw here. The Upcoming test below
        // calls equals on the field itself.
        if("Current".equals(Type)){
            // Only position 0 is filled in. Any other position hides the whole card.
            if(position2==0){
                // Header fields, the phase name and the add-on games come from the first record
                // only. Package rows and totals come from every record.
                TicketByDate buyTicketPojo = buyTicketPojoList.get(position2);
                holder.ticketPhaseTextView.setText(buyTicketPojo.getPhase());
                holder.purchaseDateTextView.setText(buyTicketPojo.getPurchasedDate());
                holder.validDateTextView.setText(buyTicketPojo.getValidDate());
                holder.ticketIdTextView.setText(buyTicketPojo.getTicketId());
                holder.discountAmountTextView.setText(buyTicketPojo.getDiscount());
                holder.Phase1Name.setText(buyTicketPojo.getPhase());
                holder.phase1TicketCount1.setText(buyTicketPojo.getTicketCount());
                // The total adds every add-on game price of the first record to the total amount
                // of every record.
                Double totalPrice =0.0;
                Integer totalTicketCount =0;
                // Holders are recycled, so every game row is hidden first. Otherwise a holder that
                // last showed four games would keep its stale rows when the new record has fewer.
                holder.layout1Phase1.setVisibility(View.GONE);
                holder.phase1GameLayout1.setVisibility(View.GONE);
                holder.phase1GameLayout2.setVisibility(View.GONE);
                holder.phase1GameLayout3.setVisibility(View.GONE);
                holder.phase1GameLayout4.setVisibility(View.GONE);
                // Compares a Boolean against true, so getAddMoreGames must not return null. A
                // false value leaves the game section hidden.
                if (buyTicketPojo.getAddMoreGames().equals(true)){
                    holder.layout1Phase1.setVisibility(View.VISIBLE);
                    // Every game price is added to the total, but only the first four games get a
                    // visible row. Five games at 100 each add 500 and show four rows.
                    for(int i =0; i<buyTicketPojo.getAddGameList().size();i++){
                        // The price is parsed from its string form. A non-numeric value throws
                        // NumberFormatException and stops the bind.
                        totalPrice+=Double.parseDouble(buyTicketPojo.getAddGameList().get(i).getPrice().toString());
                        if(i==0){
                            holder.phase1GameLayout1.setVisibility(View.VISIBLE);
                            holder.phase1GameName1.setText(buyTicketPojo.getAddGameList().get(i).getGameName());
                            holder.phase1GameCount1.setText(buyTicketPojo.getAddGameList().get(i).getGameCount());
                        }
                        if(i==1){
                            holder.phase1GameLayout2.setVisibility(View.VISIBLE);
                            holder.phase1GameName2.setText(buyTicketPojo.getAddGameList().get(i).getGameName());
                            holder.phase1GameCount2.setText(buyTicketPojo.getAddGameList().get(i).getGameCount());
                        }
                        if(i==2){
                            holder.phase1GameLayout3.setVisibility(View.VISIBLE);
                            holder.phase1GameName3.setText(buyTicketPojo.getAddGameList().get(i).getGameName());
                            holder.phase1GameCount3.setText(buyTicketPojo.getAddGameList().get(i).getGameCount());
                        }
                        if(i==3){
                            holder.phase1GameLayout4.setVisibility(View.VISIBLE);
                            holder.phase1GameName4.setText(buyTicketPojo.getAddGameList().get(i).getGameName());
                            holder.phase1gameCount4.setText(buyTicketPojo.getAddGameList().get(i).getGameCount());
                        }
                    }
                }
                // All six package rows are reset for the same recycling reason as the game rows
                // above.
                holder.package1Layout.setVisibility(View.GONE);
                holder.package2Layout.setVisibility(View.GONE);
                holder.package3Layout.setVisibility(View.GONE);
                holder.package4Layout.setVisibility(View.GONE);
                holder.package5Layout.setVisibility(View.GONE);
                holder.package6Layout.setVisibility(View.GONE);
                // Each record adds its ticket count and total amount, and only the first six get a
                // package row. Example: records with counts "2" and "3", amounts "500" and "750",
                // plus one game at "200" on the first record, give a count of 5 and a total of
                // 1450.0.
                for(int i =0; i<buyTicketPojoList.size();i++){
                    // Counts are parsed from their string form with parseInt. Anything that is not
                    // a whole number throws NumberFormatException.
                    totalTicketCount+=Integer.parseInt(buyTicketPojoList.get(i).getTicketCount().toString());
                    totalPrice+=Double.parseDouble(buyTicketPojoList.get(i).getTotalAmount());
                    if(i==0){
                        holder.package1Layout.setVisibility(View.VISIBLE);
                        holder.packageName1.setText(buyTicketPojoList.get(i).getTicketType());
                        holder.package1Count.setText(buyTicketPojoList.get(i).getTicketCount());
                    }
                    if(i==1){
                        holder.package2Layout.setVisibility(View.VISIBLE);
                        holder.packageName2.setText(buyTicketPojoList.get(i).getTicketType());
                        holder.package2Count.setText(buyTicketPojoList.get(i).getTicketCount());
                    }
                    if(i==2){
                        holder.package3Layout.setVisibility(View.VISIBLE);
                        holder.packageName3.setText(buyTicketPojoList.get(i).getTicketType());
                        holder.package3Count.setText(buyTicketPojoList.get(i).getTicketCount());
                    }
                    if(i==3){
                        holder.package4Layout.setVisibility(View.VISIBLE);
                        holder.packageName4.setText(buyTicketPojoList.get(i).getTicketType());
                        holder.package4Count.setText(buyTicketPojoList.get(i).getTicketCount());
                    }
                    if(i==4){
                        holder.package5Layout.setVisibility(View.VISIBLE);
                        holder.packageName5.setText(buyTicketPojoList.get(i).getTicketType());
                        holder.package5Count.setText(buyTicketPojoList.get(i).getTicketCount());

                    }
                    if(i==5){
                        holder.package6Layout.setVisibility(View.VISIBLE);
                        holder.packageName6.setText(buyTicketPojoList.get(i).getTicketType());
                        holder.package6Count.setText(buyTicketPojoList.get(i).getTicketCount());
                    }
                }
                // Concatenating with an empty string turns the summed Integer into text. Without
                // it, setText(int) would treat the number as a string resource id.
                holder.ticketCount.setText(""+totalTicketCount);
                // Double concatenation always prints a decimal part, for example "NPR 1450.0".
                holder.totalAmountTextView.setText("NPR " + totalPrice);

                // The flag is read from the first record only and must not be null. When it is
                // true, both buttons are hidden for the whole combined card.
                if (buyTicketPojo.getUnCommingTicket().equals(true)) {
                    holder.addGames.setVisibility(View.GONE);
                    holder.showQr.setVisibility(View.GONE);
                } else {
                    holder.addGames.setVisibility(View.VISIBLE);
                    holder.showQr.setVisibility(View.VISIBLE);
                }
                // Listeners are set again on each bind, so a recycled holder never keeps an older
                // list. Both callbacks get the full list, not the single header record.
                holder.addGames.setOnClickListener(v -> addGames.addGame(buyTicketPojoList));
                holder.showQr.setOnClickListener(v -> showQr.onshowQr(buyTicketPojoList));
                // The expand section is hidden in both modes.
                holder.expand.setVisibility(View.GONE);
            }
            else {
                // Reached only if the card's position is not 0. The whole card is collapsed rather
                // than showing unbound views.
                holder.wholeLayout.setVisibility(View.GONE);
            }
        }else if (Type.equals("Upcoming")){
            TicketByDate buyTicketPojo = buyTicketPojoList.get(position2);
            holder.ticketPhaseTextView.setText(buyTicketPojo.getPhase());
            holder.purchaseDateTextView.setText(buyTicketPojo.getPurchasedDate());
            double Price =0.0;
            // A null or empty game list adds nothing, so the price is just the record's total
            // amount.
            if(buyTicketPojo.getAddGameList()!=null ) {
                if(buyTicketPojo.getAddGameList().size()>0){
                    for (int i =0; i<buyTicketPojo.getAddGameList().size();i++) {
                        buyTicketPojo.getAddGameList().get(i).getPrice().toString();
                        Price +=Double.parseDouble(buyTicketPojo.getAddGameList().get(i).getPrice().toString());

                    }
                    }
            }
            // Example: games priced 150 and 50 plus a total amount of "1000" show "NPR 1200.0".
            Price+=Double.parseDouble(buyTicketPojo.getTotalAmount());
            holder.totalAmountTextView.setText( "NPR "+ Price);
            holder.validDateTextView.setText(buyTicketPojo.getValidDate());
            holder.ticketIdTextView.setText(buyTicketPojo.getTicketId());
            holder.discountAmountTextView.setText(buyTicketPojo.getDiscount());
            // The count shown is this record's own count, with no sum across the list.
            holder.ticketCount.setText(buyTicketPojo.getTicketCount());
            // Both buttons are hidden and no listeners are set, so upcoming cards offer no QR or
            // add-games action.
            holder.addGames.setVisibility(View.GONE);
            holder.showQr.setVisibility(View.GONE);
            holder.expand.setVisibility(View.GONE);
            {
                // Only the first package row is made visible. It is filled from the record at the
                // bound position, which is the same record as above.
                holder.package1Layout.setVisibility(View.VISIBLE);
                holder.packageName1.setText(buyTicketPojoList.get(position2).getTicketType());
                holder.package1Count.setText(buyTicketPojoList.get(position2).getTicketCount());
            }

        }


    }

    @NonNull
    @Override
    public TicketHistoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the item view to the parent itself.
        // Attaching it here as well would fail.
        return new TicketHistoryViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_funland_ticket_download, parent, false));
    }

    /**
     * Takes a single BuyTicketPojo, unlike the two list-based callbacks below.
     */
    public interface DownloadTicketCallback {
        void onDownloadTicket(BuyTicketPojo buyTicketPojo);
    }
    /**
     * Invoked from the Current card's QR button with the entire list of records.
     */
    public interface ShowQr {
        void onshowQr(List<TicketByDate> buyTicketPojo);
    }
    /**
     * Invoked from the Current card's add-games button with the entire list of records.
     */
    public interface AddGames {
        void addGame(List<TicketByDate> buyTicketPojo);
    }

   /**
    * Caches every view of the item layout once. Binding then only sets text and visibility and
    * never searches the view tree again.
    */
   class  TicketHistoryViewHolder extends RecyclerView.ViewHolder {
        private TextView ticketPhaseTextView;
        private TextView purchaseDateTextView;
        private TextView totalAmountTextView;
        private TextView validDateTextView;
        private TextView ticketIdTextView;
        private TextView discountAmountTextView;
        private TextView ticketCount;

        private TextView downloadPdf;
        private AppCompatButton addGames;
       private AppCompatButton showQr;
       private LinearLayout expand;
       private LinearLayout wholeLayout;

       /**
        * layout1Phase1 is the container of the add-on game rows. It is hidden or shown as a whole
        * before the single rows are handled.
        */
       private LinearLayout layout1Phase1;
       private LinearLayout layout2Phase2;
       private TextView Phase1Name;
       private TextView phase2Name;

       /**
        * There are six package slots, matching the cap of six package rows in the Current binding.
        */
       private LinearLayout package1Layout;
       private LinearLayout package2Layout;
       private LinearLayout package3Layout;
       private LinearLayout package4Layout;
       private LinearLayout package5Layout;
       private LinearLayout package6Layout;

       private TextView packageName1;
       private TextView package1Count;
       private TextView packageName2;
       private TextView package2Count;
       private TextView packageName3;
       private TextView package3Count;
       private TextView packageName4;
       private TextView package4Count;
       private TextView packageName5;
       private TextView package5Count;
       private TextView packageName6;
       private TextView package6Count;


       /**
        * There are four game slots per phase, matching the cap of four add-on games in the Current
        * binding.
        */
       private LinearLayout  phase1GameLayout1;
       private LinearLayout  phase1GameLayout2;
       private LinearLayout  phase1GameLayout3;
       private LinearLayout  phase1GameLayout4;
       private LinearLayout  phase2GameLayout1;
       private LinearLayout  phase2GameLayout2;
       private LinearLayout  phase2GameLayout3;
       private LinearLayout  phase2GameLayout4;

       private TextView phase2TicketCount2;
       private TextView phase1TicketCount1;


       private TextView phase1GameName1;
       private TextView phase1GameCount1;
       private TextView phase1GameName2;
       private TextView phase1GameCount2;
       private TextView phase1GameName3;
       private TextView phase1GameCount3;
       private TextView phase1GameName4;
       private TextView phase1gameCount4;



       private TextView phase2GameName1;
       private TextView phase2GameCount1;
       private TextView phase2GameName2;
       private TextView phase2GameCount2;
       private TextView phase2GameName3;
       private TextView phase2GameCount3;
       private TextView phase2GameName4;
       private TextView phase2gameCount4;


        /**
         * Each findViewById returns null if the id is missing from the inflated layout. The first
         * bind that touches such a field then throws NullPointerException.
         */
        public TicketHistoryViewHolder(@NonNull View itemView) {
            super(itemView);

            ticketPhaseTextView = itemView.findViewById(R.id.ticketPhaseTextView);
            purchaseDateTextView = itemView.findViewById(R.id.purchaseDateTextView);
            totalAmountTextView = itemView.findViewById(R.id.totalAmountTextView);
            validDateTextView = itemView.findViewById(R.id.validDateTextView);
            ticketIdTextView = itemView.findViewById(R.id.ticketIdTextView);
            discountAmountTextView = itemView.findViewById(R.id.discountTextView);
            ticketCount = itemView.findViewById(R.id.ticketCount);
            addGames = itemView.findViewById(R.id.addGames);
            showQr = itemView.findViewById(R.id.showQr);
            expand = itemView.findViewById(R.id.expand);
            wholeLayout = itemView.findViewById(R.id.wholeLayout);

            layout1Phase1 = itemView.findViewById(R.id.layout1Phase1);
            layout2Phase2 = itemView.findViewById(R.id.layout2Phase2);
            Phase1Name = itemView.findViewById(R.id.Phase1Name);
            phase2Name = itemView.findViewById(R.id.phase2Name);

            package1Layout = itemView.findViewById(R.id.package1Layout);
            package2Layout = itemView.findViewById(R.id.package2Layout);
            package3Layout = itemView.findViewById(R.id.package3Layout);
            package4Layout = itemView.findViewById(R.id.package4Layout);
            package5Layout = itemView.findViewById(R.id.package5Layout);
            package6Layout = itemView.findViewById(R.id.package6Layout);

            // Names and counts are kept in pairs by slot number. Binding slot n sets both members
            // of pair n and shows package layout n.
            packageName1 = itemView.findViewById(R.id.packageName1);
            package1Count = itemView.findViewById(R.id.package1Count);
            packageName2 = itemView.findViewById(R.id.packageName2);
            package2Count = itemView.findViewById(R.id.package2Count);
            packageName3 = itemView.findViewById(R.id.packageName3);
            package3Count= itemView.findViewById(R.id.package3Count);
            packageName4 = itemView.findViewById(R.id.packageName4);
            package4Count = itemView.findViewById(R.id.package4Count);
            packageName5 = itemView.findViewById(R.id.packageName5);
            package5Count = itemView.findViewById(R.id.package5Count);
            packageName6 = itemView.findViewById(R.id.packageName6);
            package6Count  = itemView.findViewById(R.id.package6Count);

            phase1GameLayout1 = itemView.findViewById(R.id.phase1GameLayout1);
            phase1GameLayout2 = itemView.findViewById(R.id.phase1GameLayout2);
            phase1GameLayout3 = itemView.findViewById(R.id.phase1GameLayout3);
            phase1GameLayout4 = itemView.findViewById(R.id.phase1GameLayout4);
            phase2GameLayout1 = itemView.findViewById(R.id.phase2GameLayout1);
            phase2GameLayout2 = itemView.findViewById(R.id.phase2GameLayout2);
            phase2GameLayout3 = itemView.findViewById(R.id.phase2GameLayout3);
            phase2GameLayout4 = itemView.findViewById(R.id.phase2GameLayout4);


            phase2TicketCount2  = itemView.findViewById(R.id.phase2TicketCount2);
            phase1TicketCount1  = itemView.findViewById(R.id.phase1TicketCount1);


            // Game slot n pairs a name view with a count view. Binding shows phase1GameLayout n
            // together with them.
            phase1GameName1 = itemView.findViewById(R.id.phase1GameName1);
            phase1GameCount1 = itemView.findViewById(R.id.phase1GameCount1);
            phase1GameName2 = itemView.findViewById(R.id.phase1GameName2);
            phase1GameCount2 = itemView.findViewById(R.id.phase1GameCount2);
            phase1GameName3 = itemView.findViewById(R.id.phase1GameName3);
            phase1GameCount3 = itemView.findViewById(R.id.phase1GameCount3);
            phase1GameName4 = itemView.findViewById(R.id.phase1GameName4);
            phase1gameCount4 = itemView.findViewById(R.id.phase1gameCount4);


            // Second-phase game views are looked up the same way as those of the first phase, slot
            // by slot.
            phase2GameName1 = itemView.findViewById(R.id.phase2GameName1);
            phase2GameCount1 = itemView.findViewById(R.id.phase2GameCount1);
            phase2GameName2 = itemView.findViewById(R.id.phase2GameName2);
            phase2GameCount2 = itemView.findViewById(R.id.phase2GameCount2);
            phase2GameName3 = itemView.findViewById(R.id.phase2GameName3);
            phase2GameCount3 = itemView.findViewById(R.id.phase2GameCount3);
            phase2GameName4 = itemView.findViewById(R.id.phase2GameName4);
            phase2gameCount4 = itemView.findViewById(R.id.phase2GameCount4);
        }
    }
}
