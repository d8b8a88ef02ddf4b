/*
 * Collects a support ticket from the user, made of a service picked from a spinner, a written
 * description and an uploaded image, and submits it. The service list loads asynchronously on
 * creation and is placed behind a grey placeholder entry at position 0. A picked image returns
 * through onActivityResult, which shows a thumbnail and starts an upload whose result arrives
 * through the TicketImageUrl callbacks and is held in the image field. The proceed button runs
 * three checks in order before building a SupportModel and handing it to GetSupportAsync, whose
 * success callback shows a dialog that closes the screen.
 */
package net.calleza.QPay.FragmentCollection.GetSupport;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.List;

import net.calleza.QPay.FragmentCollection.GetSupport.SupportHistory.SupportModel;
import net.calleza.QPay.R;
import net.calleza.QPay.Utils.Utility;
import net.calleza.QPay.setting.ContainerActivity;

/**
 * Implementing TicketImageUrl lets the image upload report back. getImageSupport stores the
 * uploaded result, and setNullSupportPhoto resets the preview.
 */
public class GetSupport extends AppCompatActivity implements TicketImageUrl {
    Spinner serviceSpinner;
    private EditText description;
    private FrameLayout frameLayout;
    private ImageView backImageView,historySupport;
    /**
     * Request code for the image chooser; onActivityResult ignores results that carry any other
     * code.
     */
    public static int SUPPORT_IMAGE = 6;
    private ImageView imagelayout;
    private TextInputLayout imageerror;
    /**
     * Stays null until getImageSupport is called. isValidUrl blocks submission while it is null,
     * and its value is sent as the ticket attachment.
     */
    private String image;
    private LinearLayout linearLayout;
    private List<ServiceModel> serviceModels;
    private Button proceed;
    SupportModel supportModel;
    /**
     * Screen density, read once in onCreate, used to scale the 64 dp thumbnail size to pixels.
     */
    private float mDensity;
    private String selectedServiceId;

    @SuppressLint("MissingInflatedId")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_support);
        mDensity = getResources().getDisplayMetrics().density;

        serviceSpinner = findViewById(R.id.selectService);
        description = findViewById(R.id.serviceDescription);
        imagelayout = findViewById(R.id.imagelayout);
        proceed = findViewById(R.id.proceedBtn);
        frameLayout = findViewById(R.id.frameLayout);
        linearLayout = findViewById(R.id.linearLayout);
        imageerror = findViewById(R.id.imageerror);
        backImageView = findViewById(R.id.backImageView);
        historySupport=findViewById(R.id.historySuport);

        // The back arrow behaves like the system back button.
        backImageView.setOnClickListener(view -> {
            onBackPressed();
        });
        historySupport.setOnClickListener(view -> {
            // Opens ContainerActivity and passes the screen tag string as the fragment_tag extra.
            Intent containerActivity = new Intent(this, ContainerActivity.class);
            containerActivity.putExtra("fragment_tag","Ticket Support History");
            startActivity(containerActivity);
        });

        // The spinner stays empty until the service list returns. The proceed checks read its
        // position, so it is the placeholder added by the callback that makes position 0 mean no
        // choice.
        fetchServicesFromAPI();

        frameLayout.setOnClickListener(view -> {
            // Clears any earlier missing-image error before the chooser opens.
            imageerror.setError(null);
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            // ACTION_GET_CONTENT with an image MIME type lets any content provider supply the
            // picture. The result comes back to onActivityResult under SUPPORT_IMAGE.
            startActivityForResult(Intent.createChooser(intent, "Select Picture"), SUPPORT_IMAGE);
        });

        proceed.setOnClickListener(view -> {
            // Checks run in order and stop at the first failure: service, then description, then
            // image, so only one message shows at a time.
            if(isServiceSelected()){
                if(checkError()){
                    if(isValidUrl()){
                        // The adapter holds ServiceModel objects, so the selected item casts
                        // directly. Position 0 is the placeholder with an empty id, and
                        // isServiceSelected has already rejected it.
                        ServiceModel selectedService = (ServiceModel) serviceSpinner.getSelectedItem();
                        if (selectedService != null) {
                            supportModel = new SupportModel();
                            supportModel.setServiceId(selectedService.getServiceId()); // Get service ID
                            supportModel.setDescription(description.getText().toString());
                            // Sends whatever getImageSupport last stored, not the local bitmap.
                            supportModel.setAttachment(image);
                            GetSupportAsync getSupportAsync = new GetSupportAsync(GetSupport.this, supportModel, new GetSupportAsync.OnSupportTaskCompleted() {
                                // The failure text from the task is not shown; the user sees only
                                // a short generic toast.
                                @Override
                                public void onSupportTaskCompletedFailure(String result) {
                                    // Handle failure
                                    Toast.makeText(GetSupport.this, "Sorry ", Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onSupportTaskCompletedSuccess(String result) {
                                    // The server's success text becomes the dialog body, and the
                                    // dialog's button also leaves this screen.
                                    custumdialogSucess("Done",result);
                                }
                            });
                            // Each click creates a fresh task, because an AsyncTask instance can
                            // be executed only once.
                            getSupportAsync.execute(); // Call the execute method to start the AsyncTask
                        }   else {
                            Toast.makeText(this, "Please select a service", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });
    }

    /**
     * Starts a GetTicketService task; its callback fills the spinner when it runs. A null or empty
     * result leaves the spinner without entries and shows a toast.
     */
    private void fetchServicesFromAPI() {
        GetTicketService getSupportService = new GetTicketService(this, new GetTicketService.GetTicketServiceCallback() {
            @Override
            public void onServicesFetched(List<ServiceModel> services) {
                if (services != null && !services.isEmpty()) {
                    // Add "Choose Service" as the default option
                    ServiceModel defaultService = new ServiceModel("", "Choose Service");
                    // The placeholder goes first so that its index is 0, the value
                    // isServiceSelected and checkError treat as no selection. Example: three
                    // fetched services give a four-item list, with the real services at positions
                    // 1 to 3.
                    List<ServiceModel> modifiedServices = new ArrayList<>();
                    modifiedServices.add(defaultService);
                    modifiedServices.addAll(services);

                    // Set up the ArrayAdapter with custom logic
                    ArrayAdapter<ServiceModel> adapter = new ArrayAdapter<ServiceModel>(
                            GetSupport.this,
                            android.R.layout.simple_spinner_item,
                            modifiedServices) {
                        // Both overrides force the placeholder text and grey colour for position 0
                        // only. Every other row uses the default ArrayAdapter rendering, which
                        // shows each ServiceModel through its toString.
                        @Override
                        public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                            // Show the first item ("Choose Service") as a grey hint
                            if (position == 0) {
                                TextView view = (TextView) super.getDropDownView(position, convertView, parent);
                                view.setText("Choose Service");
                                view.setTextColor(Color.GRAY);
                                return view;
                            }
                            return super.getDropDownView(position, convertView, parent);
                        }

                        @Override
                        @NonNull
                        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                            // Set the text for the default spinner selection
                            if (position == 0) {
                                TextView view = (TextView) super.getView(position, convertView, parent);
                                view.setText("Choose Service");
                                view.setTextColor(Color.GRAY);
                                return view;
                            }
                            return super.getView(position, convertView, parent);
                        }
                    };

                    // Drop-down rows use the platform dropdown layout, while the closed spinner
                    // uses simple_spinner_item.
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    serviceSpinner.setAdapter(adapter);

                    // Set the default selection to "Choose Service" without animation
                    serviceSpinner.setSelection(0, false);
                } else {
                    Toast.makeText(GetSupport.this, "Failed to fetch services", Toast.LENGTH_SHORT).show();
                }
            }
        });
        getSupportService.execute();
    }

    /**
     * Fails when the description is empty or shorter than four characters, or when the placeholder
     * service is still selected. On failure the error is shown on the description field and focus
     * moves there. Example: "abc" (3 characters) fails and "abcd" passes.
     */
    private boolean checkError() {
        if (description.getText().toString() == null || description.getText().toString().isEmpty() || description.length() < 4 || serviceSpinner.getSelectedItemPosition() == 0) {
            description.setError("Please describe the problem you are facing.");
            description.requestFocus();
            return false;
        }
        return true;
    }

    private boolean isServiceSelected() {
        if (serviceSpinner.getSelectedItemPosition() == 0) { // Check if default option is still selected
            Toast.makeText(this, "Please select a service", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Passes once getImageSupport has set image. Otherwise it makes the image error field visible
     * and shows the upload prompt.
     */
    private boolean isValidUrl() {
        if (image != null) {
            return true;
        } else {
            imageerror.setVisibility(View.VISIBLE);
            imageerror.setError("Please upload an image.");
            return false;
        }
    }

    /**
     * Shows a non-cancellable dialog built from a custom layout. Its only exit is the proceed_txt
     * button, which dismisses the dialog and then runs back navigation.
     */
    public void custumdialogSucess(String header, String message) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View alertDialogView = inflater.inflate(R.layout.custum_dialog_invitefriends, null);
        TextView content = (TextView) alertDialogView.findViewById(R.id.dialog_msg);
        TextView erro_header = (TextView) alertDialogView.findViewById(R.id.title);
        erro_header.setText(header);
        content.setText(message);
        dialogBuilder.setView(alertDialogView);
        dialogBuilder.setCancelable(false);
        final Dialog dialog = dialogBuilder.create();
        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialogView.findViewById(R.id.proceed_txt).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                onBackPressed();
            }
        });
        // The window size is applied after show(). The 300 by 320 dp box becomes 900 by 960 px at
        // density 3.0.
        dialog.show();
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        float density = getResources().getDisplayMetrics().density;
        int dpWidthInPx = (int) (300 * density);
        int dpHeightInPx = (int) (320 * density);
        lp.width = dpWidthInPx;
        lp.height = dpHeightInPx;
        lp.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(lp);
    }

    @Override
    public void getImageSupport(String encode) {
        // Called with the upload result. The string stored here is what the ticket sends as
        // supportImageUrl.
        image = encode;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only confirmed results for this request. A cancelled chooser leaves the earlier
        // image state as it was.
        if (requestCode == SUPPORT_IMAGE && resultCode == RESULT_OK) {
            if (data != null) {
                imagelayout.setVisibility(View.VISIBLE);
                Uri selectedImage;
                Bitmap bitmap;
                try {
                    selectedImage = data.getData();
                    // Decodes the full-size picture from the returned content URI. A missing URI
                    // or an unreadable stream throws and lands in the catch.
                    bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImage);
                    Bitmap resized = null;
                    if (bitmap != null && bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
                        // Falls back to density 1 when none was read. Example: density 2.75 gives
                        // (int)(64 × 2.75) = 176 px for the thumbnail.
                        float bitmapDensity = mDensity > 0.0f ? mDensity : 1.0f;
                        int dimension = (int) (64.0 * bitmapDensity);
                        resized = Utility.changeBitmapToThumbnail(this,bitmap, dimension);
                    }
                    if (resized != null) {
                        // The prompt layout is hidden and the thumbnail is shown in its place.
                        linearLayout.setVisibility(View.INVISIBLE);
                        imagelayout.setImageBitmap(resized);
                        // The full bitmap, not the thumbnail, is Base64-encoded for upload. This
                        // activity, which implements TicketImageUrl, is passed as the last
                        // argument.
                        SubmitImageAsync submitImageAsync = new SubmitImageAsync(Utility.bitmapToBase64(bitmap), this, "image",this);
                        submitImageAsync.execute();
                    }
                } catch (Exception e) {
                    // An image that cannot be read is ignored
                }
            }
        }
    }


    @Override
    public void setNullSupportPhoto() {
        imagelayout.setVisibility(View.VISIBLE);
        linearLayout.setVisibility(View.INVISIBLE);
        imagelayout.setImageDrawable(getResources().getDrawable(R.drawable.user_photo_placeholder));
    }
}
