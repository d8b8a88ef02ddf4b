/*
 * Binds a list of NtcPack items to rows inflated from item_data_pack_group. Each row shows the
 * headline, the service name, the cost with an "NPR " prefix and the description, plus the shared
 * logo drawn with rounded corners. A row's buy button hands its item back through
 * OnCallBackInterface, so the owner decides what a purchase does. The adapter keeps the list and
 * the logo as given in the constructor and never changes either of them.
 */
package net.calleza.QPay.datapack.adapter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.calleza.QPay.R;
import net.calleza.QPay.datapack.model.NtcPack;

public class NTCPackageAdapter extends RecyclerView.Adapter<NTCPackageAdapter.NTCPackageViewHolder> {

    private List<NtcPack> ncellServicePackageList;
    private Bitmap logoBitmap;
    /**
     * Gets the pack whose buy button was tapped.
     */
    public interface OnCallBackInterface{
        void onClick(NtcPack ncellServicePackage);
    }

    private OnCallBackInterface onCallBackInterface;

    /**
     * The list must not be null, because getItemCount reads its size. The logo must not be null
     * either, because every bind passes it to getRoundedCornerImage.
     */
    public NTCPackageAdapter(Bitmap logoBitmap,List<NtcPack> ncellServicePackageList, OnCallBackInterface onCallBackInterface) {
        this.logoBitmap=logoBitmap;
        this.ncellServicePackageList = ncellServicePackageList;
        this.onCallBackInterface=onCallBackInterface;
    }

    @NonNull
    @Override
    public NTCPackageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new NTCPackageViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_data_pack_group,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull NTCPackageViewHolder holder, int position) {
        // Each bind replaces the click listener, so a recycled holder reports the pack it
        // currently shows.
        NtcPack ncellServicePackage=ncellServicePackageList.get(position);
        holder.headLineTextView.setText(ncellServicePackage.getPackageHeadline());
        holder.productNameTextView.setText(ncellServicePackage.getServiceName());
        holder.amountTextView.setText("NPR "+ncellServicePackage.getPackageCost());
        holder.detailsDescriptionTextView.setText(ncellServicePackage.getDescription());
        holder.buyBttn.setOnClickListener(view -> {
            onCallBackInterface.onClick(ncellServicePackage);
        });
        // A fresh rounded copy of the logo, with a corner radius of 32 pixels, is made on every
        // bind.
        holder.logoImageView.setImageBitmap(getRoundedCornerImage(logoBitmap,32.0F));

    }

    @Override
    public int getItemCount() {
        return ncellServicePackageList.size();
    }

    /**
     * Masks a copy of the bitmap to a rounded rectangle. A black rounded rectangle is drawn on a
     * transparent canvas of the same size, then the source is drawn over it in SRC_IN mode, which
     * keeps source pixels only where the mask is opaque. For a 100 by 100 logo with pixels at 32,
     * the area outside each corner's 32-pixel arc becomes transparent and the rest is copied
     * unchanged. The input bitmap is not modified.
     */
    public  Bitmap getRoundedCornerImage(Bitmap bitmap, float pixels) {
        // Get rounded corner bitmap
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();

        // Create empty temporary bitmap of specific size and config
        Bitmap output = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

        // Create a canvas to draw on the new bitmap
        Canvas c = new Canvas(output);

        // Fill this bitmap with transparent color
        c.drawARGB(0, 0, 0, 0);

        // Create an anti-aliased black paint
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.parseColor("#000000"));

        // Create a rectangle that have the bitmap size
        final Rect rect = new Rect(0, 0, w, h);

        // Create a RectF, a rectangle with float coordinates. This is need by
        // drawRoundRect() method
        final RectF rectF = new RectF(rect);

        // The same value is used for the x and y radius, so each corner is a circular arc.
        c.drawRoundRect(rectF, pixels, pixels, paint);

        // Set PorterDuffMode to SRC_IN to draw with transparency.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        c.drawBitmap(bitmap, rect, rect, paint);

        return output;
    }

    /**
     * Looks up the row views once per inflated item, so binding only sets text, a listener and an
     * image.
     */
    public class NTCPackageViewHolder extends RecyclerView.ViewHolder{
        private TextView headLineTextView,amountTextView,productNameTextView,detailsDescriptionTextView;
        private AppCompatButton buyBttn;
        private AppCompatImageView logoImageView;
        public NTCPackageViewHolder(@NonNull View itemView) {
            super(itemView);
            headLineTextView=itemView.findViewById(R.id.headLineTextView);
            amountTextView=itemView.findViewById(R.id.amountTextView);
            productNameTextView=itemView.findViewById(R.id.productNameTextView);
            detailsDescriptionTextView=itemView.findViewById(R.id.detailsDescriptionTextView);
            buyBttn=itemView.findViewById(R.id.buyBttn);
            logoImageView=itemView.findViewById(R.id.logoImageView);
        }
    }
}
