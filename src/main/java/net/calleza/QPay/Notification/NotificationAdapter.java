/*
 * Shows each NotificationMode as a row with title, message, formatted date and a coloured bar, and
 * lets the user delete a single row. The adapter and NotificationViewer hold the same list object,
 * so rows the fragment appends after a page load appear here once notifyDataSetChanged runs. A
 * delete click removes the row locally, starts a NotificationViewer.DeletNotificationItem task for
 * its id, refreshes the whole list and then updates the fragment's public count label, delete-all
 * menu item and empty view.
 */
package net.calleza.QPay.Notification;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import net.calleza.QPay.R;
import net.calleza.QPay.Utils.Utility;

public class NotificationAdapter  extends RecyclerView.Adapter<NotificationAdapter.NotificationHolder> {

    /**
     * The same list instance the fragment fills and clears; every change made here is seen by the
     * fragment too.
     */
    ArrayList<NotificationMode> notifications;
    /**
     * Fragment whose public views are updated after a row delete; its menuItem is only assigned
     * once the options menu has been created.
     */
    NotificationViewer viewer;







    public NotificationAdapter(ArrayList<NotificationMode> al,NotificationViewer we) {
        this.notifications = al;
        this.viewer = we;
    }

    @Override
    public int getItemCount() {
        return notifications.size();
    }

    @Override
    public void onBindViewHolder(NotificationHolder holder, @SuppressLint("RecyclerView") final int position) {

        final NotificationMode md = notifications.get(position);

        holder.title.setText(md.getTitle());
        holder.message.setText(md.getMessage());
        holder.btn.setText(Utility.dateFormatter(md.getDate()));

        // Titles are matched exactly. "Money Sent." gets a red bar and "Money Recieved." a green
        // one; any other title gets the layout's own background back.
        if (md.getTitle().equals("Money Sent.")){
            holder.colour.setBackgroundColor(Color.parseColor("#f2635f"));
        } else if (md.getTitle().equals("Money Recieved.")){
            holder.colour.setBackgroundColor(Color.parseColor("#60ba62"));
        } else {
            // A new drawable is built from the state captured when the holder was made, so a
            // recycled view that last showed red or green gets the layout background back; null
            // when the layout had none.
            holder.colour.setBackground(holder.defaultColour != null ? holder.defaultColour.newDrawable() : null);
        }

        holder.deleteItemNotifi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                 // Removing first means the size checks below already count this deletion: 5 rows
                 // become 4, and the label reads "4 Notifications".
                 notifications.remove(position);

                 // The task's onPostExecute ignores the reply, so the row stays removed locally
                 // whatever the server answers.
                 new NotificationViewer.DeletNotificationItem(md.getId(),false).execute();

                 // A full refresh rebinds every visible row, so each click listener captures its
                 // row's new position.
                 notifyDataSetChanged();

                if (notifications.size()>0){
                    viewer.no_of_notification.setText(notifications.size() + " Notifications");
                    viewer.menuItem.setVisible(true);
                    viewer.no_notification.setVisibility(View.GONE);
                } else{
                    // Once the last row is gone, the count label and the delete-all item are
                    // hidden and the empty view is shown.
                    viewer.no_of_notification.setVisibility(View.GONE);
                    viewer.menuItem.setVisible(false);
                    viewer.no_notification.setVisibility(View.VISIBLE);
                }

            }
        });

    }

    @Override
    public NotificationHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent supplies layout params, while attachToRoot is false because RecyclerView
        // attaches the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_iteam_notification,parent,false);
        NotificationHolder mod = new NotificationHolder(view);
        return mod;
    }

    public class NotificationHolder extends RecyclerView.ViewHolder{

        TextView title,message,btn,deleteItemNotifi;
        View colour;
        Drawable.ConstantState defaultColour;

        public NotificationHolder(View itemView) {
            super(itemView);

            title = (TextView)itemView.findViewById(R.id.title);
            message = (TextView)itemView.findViewById(R.id.notification);
            btn = (TextView)itemView.findViewById(R.id.notification_date);
            colour = itemView.findViewById(R.id.set_view_color);
            // The background is read once, before any bind recolours the bar, so defaultColour
            // keeps the layout's original background for later resets.
            Drawable background = colour.getBackground();
            defaultColour = background != null ? background.getConstantState() : null;

            deleteItemNotifi = (TextView)itemView.findViewById(R.id.trash);

        }
    }

}
