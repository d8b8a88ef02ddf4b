/*
 * Shows the full details of one support ticket: status, service name, ticket id, description and
 * the attached image. onCreate reads the SupportModel stored under "ticket" in the fragment's
 * arguments. onCreateView fills the views from that model and colors the status text. The
 * arguments must carry the model, since onCreateView reads it without a null check.
 */
package net.calleza.QPay.FragmentCollection.GetSupport.SupportHistory;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.squareup.picasso.Picasso;

import net.calleza.QPay.R;

public class Support_Details extends Fragment {
    private SupportModel supportModel;
    private TextView statusText;
    private TextView serviceNameText;
    private TextView ticketIdText;
    private TextView descriptionText;
    private ImageView ticketImageText;
    String imageUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            supportModel = (SupportModel) getArguments().getSerializable("ticket");
        }

    }

    @SuppressLint("ResourceAsColor")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_support__details, container, false);
        statusText = view.findViewById(R.id.statusText);
        serviceNameText = view.findViewById(R.id.serviceNameText);
        ticketIdText = view.findViewById(R.id.ticketIdText);
        descriptionText = view.findViewById(R.id.descriptionText);
        ticketImageText = view.findViewById(R.id.TicketImageText);

        statusText.setText(supportModel.getStatus());
        serviceNameText.setText(supportModel.getServiceName());
        ticketIdText.setText(supportModel.getTicketId());
        descriptionText.setText(supportModel.getDescription());
        // This URL is loaded with Picasso below. A null or empty URL is passed as null, which
        // shows the placeholder instead of starting a request, and a failed load shows the same
        // placeholder.
        imageUrl = supportModel.getAttachment();
        String status = (String) statusText.getText();
        // Exact, case-sensitive match: "Solved" turns green, "Open" turns blue, and any other
        // status keeps the layout's text color.
        if (status.equals("Solved")) {
            int color = ContextCompat.getColor(getContext(), R.color.green);
            statusText.setTextColor(color);
        } else if (status.equals("Open")) {
            int color = ContextCompat.getColor(getContext(), R.color.color_blue);
            statusText.setTextColor(color);
        }

        String s = "Image URL: " + imageUrl;

        // Load image with Picasso
        Picasso.get().load(imageUrl == null || imageUrl.isEmpty() ? null : imageUrl).placeholder(R.drawable.user_photo_placeholder).error(R.drawable.user_photo_placeholder).into(ticketImageText);

        return view;
    }

}
