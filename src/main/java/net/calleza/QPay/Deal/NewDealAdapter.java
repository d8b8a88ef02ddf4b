/*
 * Binds a list of GetdealData into two row layouts. Items whose feature flag is 1 get the featured
 * layout and FlagViewHolder; all others get the plain layout and Myviewholder. getItemViewType
 * picks the type, onCreateViewHolder inflates the matching layout, and onBindViewHolder casts the
 * holder to that type and fills it. Tapping a row opens DealDeatails with the whole list and the
 * row index. The call button hands the phone number to the hosting AllActivityNew. The share
 * button screenshots the window, saves it as a PNG and offers it with text through the system
 * share sheet.
 */
package net.calleza.QPay.Deal;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.glide.slider.library.SliderTypes.BaseSliderView;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import net.calleza.QPay.CustumClasses.FontTextViewRegular;
import net.calleza.QPay.R;

public class NewDealAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements AdapterView.OnItemClickListener {
    private Context mContext;

    private ArrayList<GetdealData> items = new ArrayList<>();
    private GestureDetector gestureDetector;

    public NewDealAdapter(Context context, ArrayList<GetdealData> items) {

        // Stable ids let RecyclerView match rows across data changes by getItemId instead of by
        // position. setHasStableIds throws once an observer is attached, so it is called here in
        // the constructor.
        setHasStableIds(true);
        this.mContext = context;
        this.items = items;
    }

    /**
     * Writes bm as a PNG into a Screenshots folder on external storage, creating the folder if
     * needed. It returns the File whether or not the write succeeded; a failure is only printed.
     * The quality argument 90 has no effect for PNG, which is lossless.
     */
    private static File saveBitmap(Bitmap bm, String fileName) {
        final String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Screenshots";
        File dir = new File(path);
        if (!dir.exists())
            dir.mkdirs();
        File file = new File(dir, fileName);
        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(file);
            bm.compress(Bitmap.CompressFormat.PNG, 90, fOut);
            fOut.flush();
            fOut.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fOut != null) {
                try {
                    fOut.close();
                } catch (Exception ignored) {
                }
            }
        }
        return file;
    }

    private Bitmap screenShot(View view) {

        // createBitmap throws IllegalArgumentException when the view has zero width or height, so
        // the view must already be laid out. The view is drawn at its current size into a
        // full-colour ARGB_8888 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }
private void startDetailsActivity(int position,GetdealData getdealData){
    // DealDeatails receives the entire list under "details" and the index under "position", so it
    // can show any deal from the list, not only this one.
    Intent i = new Intent(mContext, DealDeatails.class);
    i.putExtra("details", items);
    i.putExtra("position", position);
    mContext.startActivity(i);
}
    /**
     * title goes into the subject and the first line of the text, and url follows after a blank
     * line. For example, title "Cafe" and url "20% off" give the text "Cafe\n\n20% off". Both
     * callers pass the establishment name and the deal description.
     */
    public void Share(String title, String url, LinearLayout mainContainer) {


        // Captures the root view of the container, so the whole visible window is shared, not only
        // the row.
        Bitmap f = screenShot(mainContainer.getRootView());
        // The file name is fixed, so each share overwrites the previous image.
        File finalFile = saveBitmap(f, "mantis_image.png");
        String filepath = "filepath: " + finalFile.getAbsolutePath();


        final Uri yourUri = FileProvider.getUriForFile(mContext,
                mContext.getApplicationContext()
                        .getPackageName() + ".my.package.name.provider",
                new File(finalFile.getAbsolutePath()));


        final Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(
                Intent.EXTRA_SUBJECT,
                title);
        intent.putExtra(Intent.EXTRA_TEXT, title + "\n\n" + url);
        intent.putExtra(Intent.EXTRA_STREAM, yourUri);
        intent.setType("image/*");
        // Without this flag, the receiving app could not open the content URI.
        intent.addFlags(
                Intent.FLAG_GRANT_READ_URI_PERMISSION);
        mContext.startActivity(Intent.createChooser(
                intent, "share via"));
    }

    public GetdealData getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // The id comes from the item's hashCode, so it follows the item rather than its position
        // as the list changes.
        return getItem(position).hashCode();
    }

    @Override
    public int getItemViewType(int positions) {

        // Feature flag 1 maps to view type 0 (the featured layout), and any other value maps to
        // type 1. onCreateViewHolder relies on these same two numbers.
        if ((items.get(positions).getFeatureFlag()) == 1) {

            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final GetdealData currentItem = items.get(position);
        // Keeps this holder from being recycled for other rows.
        holder.setIsRecyclable(false);

        // Any exception during binding is printed, and the row stays partly filled; examples are
        // an empty establishment name or a holder of the wrong type. Exceptions thrown later
        // inside the click listeners are not caught here.
        try {
            System.out.println("img url " + currentItem.getImgUrl1());
            if (currentItem.getFeatureFlag() == 1) {
                BaseSliderView.OnSliderClickListener listen = new BaseSliderView.OnSliderClickListener() {
                    @Override
                    public void onSliderClick(BaseSliderView slider) {
                        startDetailsActivity(position,currentItem);
                    }
                };
                // The cast holds because getItemViewType returned 0 for this row, and
                // onCreateViewHolder built a FlagViewHolder for type 0.
                final FlagViewHolder holder1 = (FlagViewHolder) holder;
                // When f is null or empty, the image_error drawable is shown instead of a network
                // load.
                if (currentItem.f != null && !currentItem.f.isEmpty()) {
                    Picasso.get().load(currentItem.f).error(R.drawable.image_error).into(((FlagViewHolder) holder).mainImage);
                } else
                    Picasso.get().load(R.drawable.image_error).into(((FlagViewHolder) holder).mainImage);

                ((FlagViewHolder) holder).title.setText(currentItem.getDealDesc());


                ((FlagViewHolder) holder).shareButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Share uses holder1's container only to reach the window's root view for
                        // the screenshot.
                        Share(currentItem.getEstbName(), currentItem.getDealDesc(), holder1.mainContainer);
                    }
                });



                ((FlagViewHolder) holder).name.setText(currentItem.getEstbName().substring(0, 1).toUpperCase() + currentItem.getEstbName().substring(1));
                ((FlagViewHolder) holder).phone.setText(currentItem.getLocPhone());
                ((FlagViewHolder) holder).makeCall.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((AllActivityNew) mContext).call(currentItem.getLocPhone());
                    }
                });
                // The null test comes first, so equals and isEmpty are never called on null. A
                // rate of "15.00" is shown as "15.00%\nOff", while "0.00" or an empty rate hides
                // the badge.
                if (currentItem.getDisc_rate() == null || currentItem.getDisc_rate().equals("0.00") || currentItem.getDisc_rate().isEmpty()) {
                    ((FlagViewHolder) holder).discountRate.setVisibility(View.GONE);
                } else {
                    ((FlagViewHolder) holder).discountRate.setVisibility(View.VISIBLE);
                    ((FlagViewHolder) holder).discountRate.setText(currentItem.getDisc_rate() + "%\nOff");
                }
                ((FlagViewHolder) holder).address.setText(currentItem.x);

            } else {
                // Types other than 0 were built as Myviewholder in onCreateViewHolder.
                Myviewholder mag = (Myviewholder) holder;
                mag.title.setText(currentItem.getAddress());
                mag.phone.setText(currentItem.getLocPhone());
                // Picasso rejects an empty path but accepts null, which loads nothing; so an empty
                // URL is turned into null.
                Picasso.get().load(TextUtils.isEmpty(currentItem.getImgUrl1()) ? null : currentItem.getImgUrl1()).into(mag.mainImage);
                // A distance of "3.2" is shown as "3.2 KM"; a null or empty distance hides the
                // whole miles row.
                if (currentItem.getDistance() != null && !TextUtils.isEmpty(currentItem.getDistance())) {

                    mag.milesLayout.setVisibility(View.VISIBLE);
                    mag.milesText.setText(currentItem.getDistance() + " KM");
                } else mag.milesLayout.setVisibility(View.GONE);

                mag.name.setText(currentItem.getEstbName().substring(0, 1).toUpperCase() + currentItem.getEstbName().substring(1));
                // The title, the name and the image all open the same details screen for this
                // position.
                mag.title.setOnClickListener(v -> {
                    startDetailsActivity(position,currentItem);
                });
                mag.name.setOnClickListener(v -> {
                    startDetailsActivity(position,currentItem);
                });
                Picasso.get().load(TextUtils.isEmpty(currentItem.f) ? null : currentItem.f).into(mag.mainImage);
                mag.mainImage.setOnClickListener(v -> {
                    startDetailsActivity(position,currentItem);
                });
                mag.makeCall.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((AllActivityNew) mContext).call(currentItem.getLocPhone());
                    }
                });
                mag.shareButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Share(currentItem.getEstbName(), currentItem.getDealDesc(), mag.mainContainer);
                    }
                });
                String discountText = "dinscount rate : " + currentItem.getDisc_rate().substring(0, 2).replace(".", "") + "%\nOFF";

            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // viewType 0 comes from getItemViewType for featured items; every other value gets the
        // plain layout.
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_iteam_dealfinal_feture, parent, false);
            holder = new FlagViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_iteam_dealfinal, parent, false);

            holder = new Myviewholder(view);
        }
        return holder;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
    }

    /**
     * Holds the views of the plain list_iteam_dealfinal layout. The phone text is read from the
     * no_flag id, as in the featured layout.
     */
    public class Myviewholder extends RecyclerView.ViewHolder {

        ImageView mainImage;
        TextView title;
        ImageView shareButton;
        TextView name;
        LinearLayout makeCall;
        TextView milesText;
        LinearLayout mainContainer, milesLayout;
        TextView phone;


        public Myviewholder(View itemView) {
            super(itemView);
            mainImage = (ImageView) itemView.findViewById(R.id.mainImage);
            title = (TextView) itemView.findViewById(R.id.title);
            phone = (TextView) itemView.findViewById(R.id.no_flag);

            shareButton = (ImageView) itemView.findViewById(R.id.share);
            name = (TextView) itemView.findViewById(R.id.name);
            makeCall = (LinearLayout) itemView.findViewById(R.id.make_call);
            mainContainer = (LinearLayout) itemView.findViewById(R.id.main_container);
            milesLayout = (LinearLayout) itemView.findViewById(R.id.milesLayout);
            milesText = (TextView) itemView.findViewById(R.id.milesTextView);
        }
    }

    /**
     * Holds the views of the featured layout. Its call button has the id make_call_flag, where the
     * plain layout uses make_call, and its phone view is a FontTextViewRegular.
     */
    public class FlagViewHolder extends RecyclerView.ViewHolder {
        TextView address;
        ImageView mainImage;
        TextView title;
        ImageView shareButton;
        TextView name;
        LinearLayout makeCall;
        FontTextViewRegular phone;
        LinearLayout mainContainer;
        TextView discountRate;
        TextView milesText;
        LinearLayout milesLayout;

        public FlagViewHolder(View itemView) {
            super(itemView);
            address = itemView.findViewById(R.id.address);
            discountRate = (TextView) itemView.findViewById(R.id.discount_rate_details_flag);
            mainImage = (ImageView) itemView.findViewById(R.id.mainImage);
            shareButton = (ImageView) itemView.findViewById(R.id.share);
            title = (TextView) itemView.findViewById(R.id.title);
            name = (TextView) itemView.findViewById(R.id.name);
            makeCall = (LinearLayout) itemView.findViewById(R.id.make_call_flag);
            phone = (FontTextViewRegular) itemView.findViewById(R.id.no_flag);
            mainContainer = (LinearLayout) itemView.findViewById(R.id.main_container);
            milesLayout = (LinearLayout) itemView.findViewById(R.id.milesLayout);
            milesText = (TextView) itemView.findViewById(R.id.milesTextView);


        }
    }
}
