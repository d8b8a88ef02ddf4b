/*
 * Shows nearby shops as RecyclerView rows, each with the name in upper case, the address, the
 * distance, the phone and a picture loaded through the activity's setPicassoImage. Each row's
 * overflow icon opens a popup menu whose listener keeps that row's position. One menu item calls
 * the shop's cell phone, or asks the activity for CALL_PHONE permission when it is missing. The
 * other opens NearbyShopItemMapActivity with the Shop as an extra. The list is held by reference,
 * so changes to it need the usual RecyclerView notify calls.
 */
package net.calleza.QPay.NearByShop;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.text.DecimalFormat;
import java.util.ArrayList;

import net.calleza.QPay.R;

public class ShopListAdapter extends RecyclerView.Adapter<ShopListAdapter.ViewHolder>{

    /**
     * Stored as given, not copied; getItemCount and every bind read it directly, so it must not be
     * null.
     */
    ArrayList<Shop> shops;
    private int lastPosition = -1;
    /**
     * Typed as NearbyShopListActivity rather than a plain Context because binding calls its
     * setPicassoImage and the menu calls its requestCallPermission.
     */
    private NearbyShopListActivity context;
    public ShopListAdapter(NearbyShopListActivity context, ArrayList<Shop>shops) {
        this.shops=shops;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return shops.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.txtViewTitle.setText(shops.get(position).getName().toUpperCase());
        holder.adddress.setText(shops.get(position).getAddress());
        // The "##.##" pattern keeps at most two decimals, rounds half-even and drops trailing
        // zeros: 3.14159 becomes "3.14", 2.50 becomes "2.5", and 0.5 becomes ".5" because no
        // integer digit is required.
        DecimalFormat df=new DecimalFormat("##.##");
        Double value= Double.valueOf(shops.get(position).getRad());
        holder.distance.setText(df.format(value));
        holder.phone.setText(shops.get(position).getCell_phone());
        context.setPicassoImage(shops.get(position).getUrl(),holder.merchant_pp);
        // The listener captures this bind's position, and the menu acts on shops at that index
        // when an item is chosen.
        holder.overflow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupMenu(holder.overflow,position);
            }
        });
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the view itself; parent is still passed
        // so the layout params of item_view_shop_list apply.
        View itemView= LayoutInflater.from(parent.getContext()).inflate(R.layout.item_view_shop_list,parent,false);
        ViewHolder viewHolder=new ViewHolder(itemView);
        return  viewHolder;

    }

    public class ViewHolder extends RecyclerView.ViewHolder{

        public TextView txtViewTitle;
        public TextView adddress;
        public TextView distance;
        public ImageView merchant_pp;
        public TextView phone;
        public ImageView overflow;
        LinearLayout makeCall;
        RelativeLayout itemClick;

        public ViewHolder(View itemView) {
            super(itemView);
            txtViewTitle=(TextView)itemView.findViewById(R.id.item_title);
            distance=(TextView)itemView.findViewById(R.id.item_distance);
            adddress=(TextView)itemView.findViewById(R.id.item_address);
            merchant_pp=(ImageView) itemView.findViewById(R.id.merchant_pp);
            phone=(TextView)itemView.findViewById(R.id.item_phone);
            makeCall=(LinearLayout)itemView.findViewById(R.id.make_call);
            overflow = (ImageView) itemView.findViewById(R.id.overflow);
            itemClick =(RelativeLayout) itemView.findViewById(R.id.itemClick);
        }
    }

    /**
     * Anchors a popup built from menu_submenu to the overflow icon and hands the row position to
     * its listener; it also sets the activity window background to transparent each time it opens.
     */
    private void showPopupMenu(View view,int position) {
        // inflate menu
        PopupMenu popup = new PopupMenu(context, view);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_submenu, popup.getMenu());
        popup.setOnMenuItemClickListener(new MyMenuItemClickListener(position));
        context.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        popup.show();
    }

    /**
     * Returning true marks the item handled; ids other than the two cases fall through to false.
     */
    class MyMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
        int position;
        public MyMenuItemClickListener( int position) {
            this.position = position;
        }

        @Override
        public boolean onMenuItemClick(MenuItem item) {

            switch (item.getItemId()) {
                case R.id.action_add_favourite:
                    // Dials at once when CALL_PHONE is already granted; otherwise the number goes
                    // to the activity's requestCallPermission and no call starts here.
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    intent.setData(Uri.parse("tel:" + shops.get(position).getCell_phone()));
                    if (ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                        context.startActivity(intent);
                    } else {
                        context.requestCallPermission(shops.get(position).getCell_phone());
                    }
                    return true;
                case R.id.action_play_next:
                    Intent intent1 = new Intent(context,NearbyShopItemMapActivity.class);
                    // putExtra accepts a Shop only if Shop is Serializable or Parcelable; it is
                    // sent under the key "mylist".
                    intent1.putExtra("mylist",  shops.get(position));
                    context.startActivity(intent1);
                    return true;
                default:
            }
            return false;
        }
    }
}
