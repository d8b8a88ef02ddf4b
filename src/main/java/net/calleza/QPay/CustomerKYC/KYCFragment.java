/*
 * Runs the customer KYC form. onViewCreated binds the views, fills the ID-type spinner and starts
 * GetAllZoneTask and KycDetailAPI. Their callbacks, getZone and getDetails, can arrive in either
 * order; loadedDetails lets whichever comes second select the saved state and, later, the saved
 * district. Choosing a state starts GetDistrictTask and choosing a district starts GetVdcTask.
 * Each picked image is shown and uploaded by SubmitImage, and its URL comes back through
 * getUrlFront, getUrlBack or getUrlPhoto. submit checks every field and sends a KYCDetailsModel
 * with SubmitKYC. showDialog and hideDialog count overlapping tasks.
 */
package net.calleza.QPay.CustomerKYC;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import net.calleza.QPay.CustumClasses.QPayProgressDialog;
import net.calleza.QPay.R;
import net.calleza.QPay.Utils.GeneralPref;
import net.calleza.QPay.Utils.Utility;

/**
 * KYC form. It loads the stored KYC record (KycDetail) and the states (getstate), loads the
 * districts of the chosen state, uploads each picked document image at once, and submits the
 * form (PostKycInfoNew). Only a KYC that is missing ("NA") or rejected ("R") can be submitted.
 */
public class KYCFragment extends Fragment implements DialogInterface, KYCLocation, Imageurl, View.OnClickListener {

    /**
     * Each ID type uses the same text as its id and its label, so a stored typeOfId such as
     * "Passport" can be matched by name in select.
     */
    private static final String[] ID_TYPES = {"Citizenship", "Passport", "Driving License"};

    private QPayProgressDialog progressDialog;
    /**
     * Number of showDialog calls not yet matched by hideDialog; the progress dialog stays open
     * while it is above zero.
     */
    private int dialogCount;

    private TextView statusText;
    private EditText customerName, dateOfBirth, occupation, fatherName, motherName, grandFatherName,
            vdcMunicipality, wardNo, identification, idIssuedFrom, idIssuedDate, emailId, address;
    private RadioGroup dobTypeGroup, genderGroup, issuedDateTypeGroup;
    private Spinner typeOfIdSpinner, stateSpinner, districtSpinner;
    private ImageView idFrontImage, idBackImage, photoImage;
    private Button submit;

    /**
     * states and districts back their spinner adapters, so they are changed in place with clear
     * and addAll, never reassigned. vdcs backs no adapter and is simply replaced in getVDC.
     */
    private final ArrayList<KYCModel> idTypes = new ArrayList<>();
    private ArrayList<KYCModel> states = new ArrayList<>();
    private ArrayList<KYCModel> districts = new ArrayList<>();
    private ArrayList<KYCModel> vdcs = new ArrayList<>();
    /**
     * null means that slot has no uploaded image; submit refuses to send until all three are set.
     */
    private String frontUrl, backUrl, photoUrl;
    /**
     * The stored record is kept so that state and district lists arriving after it can still
     * select the saved names.
     */
    private KYCDetailsModel loadedDetails;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_kyc, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        progressDialog = new QPayProgressDialog(getActivity());
        progressDialog.setCancelable(false);

        statusText = (TextView) view.findViewById(R.id.kycStatusText);
        customerName = (EditText) view.findViewById(R.id.customerName);
        dateOfBirth = (EditText) view.findViewById(R.id.dateOfBirth);
        occupation = (EditText) view.findViewById(R.id.occupation);
        fatherName = (EditText) view.findViewById(R.id.fatherName);
        motherName = (EditText) view.findViewById(R.id.motherName);
        grandFatherName = (EditText) view.findViewById(R.id.grandFatherName);
        vdcMunicipality = (EditText) view.findViewById(R.id.vdcMunicipality);
        wardNo = (EditText) view.findViewById(R.id.wardNo);
        identification = (EditText) view.findViewById(R.id.identification);
        idIssuedFrom = (EditText) view.findViewById(R.id.idIssuedFrom);
        idIssuedDate = (EditText) view.findViewById(R.id.idIssuedDate);
        emailId = (EditText) view.findViewById(R.id.emailId);
        address = (EditText) view.findViewById(R.id.address);
        dobTypeGroup = (RadioGroup) view.findViewById(R.id.dobTypeGroup);
        genderGroup = (RadioGroup) view.findViewById(R.id.genderGroup);
        issuedDateTypeGroup = (RadioGroup) view.findViewById(R.id.issuedDateTypeGroup);
        typeOfIdSpinner = (Spinner) view.findViewById(R.id.typeOfIdSpinner);
        stateSpinner = (Spinner) view.findViewById(R.id.stateSpinner);
        districtSpinner = (Spinner) view.findViewById(R.id.districtSpinner);
        idFrontImage = (ImageView) view.findViewById(R.id.idFrontImage);
        idBackImage = (ImageView) view.findViewById(R.id.idBackImage);
        photoImage = (ImageView) view.findViewById(R.id.photoImage);
        submit = (Button) view.findViewById(R.id.submitKyc);

        // Position 0 is a placeholder: submit treats position 0 or below as nothing chosen, and
        // select starts at index 1.
        idTypes.add(model("0", "Select ID Type"));
        for (String type : ID_TYPES) {
            idTypes.add(model(type, type));
        }
        typeOfIdSpinner.setAdapter(new KYCSpineerAdapter(getActivity(), idTypes));
        stateSpinner.setAdapter(new KYCSpineerAdapter(getActivity(), states));
        districtSpinner.setAdapter(new KYCSpineerAdapter(getActivity(), districts));
        stateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                // Index 0 is skipped, so only a real state starts a district load; for example,
                // picking position 3 loads the districts of states.get(3).getId().
                if (position > 0) {
                    new GetDistrictTask(KYCFragment.this, states.get(position).getId()).execute();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        districtSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                if (position > 0) {
                    // Same rule as for states: index 0 starts no VDC load.
                    new GetVdcTask(KYCFragment.this, districts.get(position).getId()).execute();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        idFrontImage.setOnClickListener(this);
        idBackImage.setOnClickListener(this);
        photoImage.setOnClickListener(this);
        submit.setOnClickListener(this);

        // Shows the status saved in preferences straight away; getDetails calls showStatus again
        // with the status from the stored record once it arrives.
        showStatus(GeneralPref.getKYC());
        new GetAllZoneTask(this).execute();
        new KycDetailAPI(this).execute();
    }

    private static KYCModel model(String id, String name) {
        KYCModel model = new KYCModel();
        model.setId(id);
        model.setName(name);
        return model;
    }

    /**
     * "NA" and "R" keep the form open for submission; any other status only shows the record.
     */
    private void showStatus(String status) {
        // A null status counts as editable, like "NA". Any other value, for example "A", hides the
        // submit button and shows the submitted message.
        boolean editable = status == null || status.equals("NA") || status.equals("R");
        if ("R".equals(status)) {
            statusText.setText("Your KYC was rejected. Please correct your details and submit again.");
        } else if (editable) {
            statusText.setText("Please fill in your KYC details.");
        } else {
            statusText.setText("Your KYC details have been submitted.");
        }
        submit.setVisibility(editable ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.idFrontImage) {
            pickImage(KYCConstant.PICK_IMAGE_FRONT_ID);
        } else if (v.getId() == R.id.idBackImage) {
            pickImage(KYCConstant.PICK_IMAGE_BACK_ID);
        } else if (v.getId() == R.id.photoImage) {
            pickImage(KYCConstant.PICK_IMAGE_ID);
        } else if (v.getId() == R.id.submitKyc) {
            submit();
        }
    }

    /**
     * Opens a chooser for any image app. The request code comes back in onActivityResult and says
     * which of the three slots was picked.
     */
    private void pickImage(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a result without a URI leaves the current preview and URL as they
        // were.
        if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        String imageType;
        ImageView target;
        if (requestCode == KYCConstant.PICK_IMAGE_FRONT_ID) {
            imageType = "front";
            target = idFrontImage;
        } else if (requestCode == KYCConstant.PICK_IMAGE_BACK_ID) {
            imageType = "back";
            target = idBackImage;
        } else if (requestCode == KYCConstant.PICK_IMAGE_ID) {
            imageType = "photo";
            target = photoImage;
        } else {
            return;
        }
        try {
            Uri uri = data.getData();
            Bitmap bitmap = Utility.getCorrectlyOrientedImage(getActivity(), uri, 1024);
            target.setImageBitmap(bitmap);
            // The URL for this slot keeps its old value until SubmitImage reports back through a
            // getUrl or setNull callback.
            new SubmitImage(Utility.bitmapToBase64(bitmap), this, imageType).execute();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), "Unable to read the image", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns the label of the checked button, or null when none of the given ids is checked, for
     * example when nothing is checked (-1). With dobBs checked in dobTypeGroup the result is "BS".
     */
    private String checked(RadioGroup group, int firstId, String first, int secondId, String second, int thirdId, String third) {
        int id = group.getCheckedRadioButtonId();
        if (id == firstId) return first;
        if (id == secondId) return second;
        // Passing 0 as thirdId marks a two-button group, and the third label is then never
        // returned.
        if (thirdId != 0 && id == thirdId) return third;
        return null;
    }

    private boolean required(EditText field, String message) {
        // Text of only spaces counts as empty. The error text and the focus go to this field.
        if (field.getText().toString().trim().isEmpty()) {
            field.setError(message);
            field.requestFocus();
            return false;
        }
        return true;
    }

    private void submit() {
        String dobType = checked(dobTypeGroup, R.id.dobAd, "AD", R.id.dobBs, "BS", 0, null);
        String gender = checked(genderGroup, R.id.male, "Male", R.id.female, "Female", R.id.other, "Other");
        String issuedDateType = checked(issuedDateTypeGroup, R.id.issuedAd, "AD", R.id.issuedBs, "BS", 0, null);
        // The || chain stops at the first empty field, so only that field gets an error, checked
        // in this order.
        if (!required(customerName, "Enter your full name")
                || !required(dateOfBirth, "Enter your date of birth")
                || !required(fatherName, "Enter your father's name")
                || !required(motherName, "Enter your mother's name")
                || !required(grandFatherName, "Enter your grandfather's name")
                || !required(occupation, "Enter your occupation")
                || !required(vdcMunicipality, "Enter your VDC/Municipality")
                || !required(wardNo, "Enter your ward no.")
                || !required(identification, "Enter your ID number")
                || !required(idIssuedFrom, "Enter where the ID was issued")
                || !required(idIssuedDate, "Enter the ID issue date")
                || !required(address, "Enter your address")) {
            return;
        }
        String email = emailId.getText().toString().trim();
        // The email is required: an empty string does not match EMAIL_ADDRESS either.
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            emailId.setError("Enter Valid Email");
            emailId.requestFocus();
            return;
        }
        if (dobType == null || gender == null || issuedDateType == null) {
            Toast.makeText(getActivity(), "Select the date types and your gender", Toast.LENGTH_SHORT).show();
            return;
        }
        if (typeOfIdSpinner.getSelectedItemPosition() <= 0) {
            Toast.makeText(getActivity(), "Select the type of your ID", Toast.LENGTH_SHORT).show();
            return;
        }
        // getDistrict resets the district spinner to 0 whenever a new state's list arrives, so a
        // district must be chosen again after each state change.
        if (stateSpinner.getSelectedItemPosition() <= 0 || districtSpinner.getSelectedItemPosition() <= 0) {
            Toast.makeText(getActivity(), "Select your state and district", Toast.LENGTH_SHORT).show();
            return;
        }
        // URLs can also come from the stored record through showImage, so a loaded record can be
        // sent again without picking new pictures.
        if (frontUrl == null || backUrl == null || photoUrl == null) {
            Toast.makeText(getActivity(), "Upload both sides of your ID and your photo", Toast.LENGTH_SHORT).show();
            return;
        }

        KYCDetailsModel details = new KYCDetailsModel();
        details.setCustomerName(customerName.getText().toString().trim());
        // Since an ID type's id is its label, the label text is what is sent, for example "Driving
        // License".
        details.setTypeOfId(idTypes.get(typeOfIdSpinner.getSelectedItemPosition()).getId());
        details.setDateOfBirth(dateOfBirth.getText().toString().trim());
        details.setDateOfBirthType(dobType);
        details.setGender(gender);
        details.setOccupation(occupation.getText().toString().trim());
        details.setFatherName(fatherName.getText().toString().trim());
        details.setMotherName(motherName.getText().toString().trim());
        details.setGrandFatherName(grandFatherName.getText().toString().trim());
        // Spinner positions index the lists directly, because each adapter was built on the same
        // list object.
        KYCModel state = states.get(stateSpinner.getSelectedItemPosition());
        details.setStateId(state.getId());
        details.setState(state.getName());
        KYCModel district = districts.get(districtSpinner.getSelectedItemPosition());
        details.setDistrictId(district.getId());
        details.setDistrict(district.getName());
        String vdc = vdcMunicipality.getText().toString().trim();
        details.setVdcMunicipality(vdc);
        // The VDC id is only set when the typed name matches a loaded VDC name, ignoring case. If
        // several names match, the last one wins; with no match, the id is never set.
        for (KYCModel model : vdcs) {
            if (model.getName().equalsIgnoreCase(vdc)) {
                details.setVdcMunicipalityId(model.getId());
            }
        }
        // The ward number field is sent as the tole value.
        details.setTole(wardNo.getText().toString().trim());
        details.setIdentification(identification.getText().toString().trim());
        details.setIdIssuedFrom(idIssuedFrom.getText().toString().trim());
        details.setIdIssuedDate(idIssuedDate.getText().toString().trim());
        details.setIdIssuedDateType(issuedDateType);
        details.setIdFrontUrl(frontUrl);
        details.setIdBackUrl(backUrl);
        details.setPhotoUrl(photoUrl);
        details.setEmailId(email);
        details.setAddress(address.getText().toString().trim());
        new SubmitKYC(this, details).execute();
    }

    @Override
    public void showDialog() {
        dialogCount++;
        // isShowing prevents a second show while the dialog is already open.
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    @Override
    public void hideDialog() {
        // Math.max keeps an extra hideDialog call from driving the count below zero. With two
        // tasks: show, show gives 2; the first hide leaves 1 and the dialog stays; the second hide
        // reaches 0 and dismisses it.
        dialogCount = Math.max(0, dialogCount - 1);
        if (dialogCount == 0 && progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void getZone(ArrayList<KYCModel> modelArrayList) {
        states.clear();
        states.addAll(modelArrayList);
        ((KYCSpineerAdapter) stateSpinner.getAdapter()).notifyDataSetChanged();
        // If the stored record has already arrived, its state is selected now. Otherwise
        // getDetails selects it later. The selection fires the state listener and so starts
        // GetDistrictTask.
        if (loadedDetails != null) {
            select(stateSpinner, states, loadedDetails.getState());
        }
    }

    @Override
    public void getDistrict(ArrayList<KYCModel> kycModels) {
        districts.clear();
        districts.addAll(kycModels);
        ((KYCSpineerAdapter) districtSpinner.getAdapter()).notifyDataSetChanged();
        // Returning to the placeholder drops any district left from the previous state before the
        // saved district is looked up in the new list.
        districtSpinner.setSelection(0);
        if (loadedDetails != null) {
            select(districtSpinner, districts, loadedDetails.getDistrict());
        }
    }

    @Override
    public void getDistrictAll(ArrayList<KYCModel> kycModels) {
        // The full district list is handled the same way as the districts of one state.
        getDistrict(kycModels);
    }

    @Override
    public void getVDC(ArrayList<KYCModel> kycModels) {
        // Used only to match the typed VDC name in submit; no spinner shows this list.
        vdcs = kycModels;
    }

    /**
     * Matches by name ignoring case, starting at 1 so the placeholder never matches. If nothing
     * matches, the spinner keeps its current selection.
     */
    private static void select(Spinner spinner, ArrayList<KYCModel> models, String name) {
        for (int i = 1; i < models.size(); i++) {
            if (models.get(i).getName().equalsIgnoreCase(name)) {
                spinner.setSelection(i);
                return;
            }
        }
    }

    /**
     * Fills the form with the stored record.
     */
    @Override
    public void getDetails(KYCDetailsModel kycDetails) {
        // Saved before the selections below, so state and district lists that arrive later can
        // still pick the saved names.
        loadedDetails = kycDetails;
        customerName.setText(kycDetails.getCustomerName());
        dateOfBirth.setText(kycDetails.getDateOfBirth());
        occupation.setText(kycDetails.getOccupation());
        fatherName.setText(kycDetails.getFatherName());
        motherName.setText(kycDetails.getMotherName());
        grandFatherName.setText(kycDetails.getGrandFatherName());
        vdcMunicipality.setText(kycDetails.getVdcMunicipality());
        wardNo.setText(kycDetails.getTole());
        identification.setText(kycDetails.getIdentification());
        idIssuedFrom.setText(kycDetails.getIdIssuedFrom());
        idIssuedDate.setText(kycDetails.getIdIssuedDate());
        emailId.setText(kycDetails.getEmailId());
        address.setText(kycDetails.getAddress());
        check(dobTypeGroup, kycDetails.getDateOfBirthType(), "AD", R.id.dobAd, "BS", R.id.dobBs);
        check(issuedDateTypeGroup, kycDetails.getIdIssuedDateType(), "AD", R.id.issuedAd, "BS", R.id.issuedBs);
        if ("Male".equalsIgnoreCase(kycDetails.getGender())) genderGroup.check(R.id.male);
        else if ("Female".equalsIgnoreCase(kycDetails.getGender())) genderGroup.check(R.id.female);
        else if ("Other".equalsIgnoreCase(kycDetails.getGender())) genderGroup.check(R.id.other);
        select(typeOfIdSpinner, idTypes, kycDetails.getTypeOfId());
        // Does nothing if the states have not arrived yet; getZone selects the saved state when
        // they do.
        select(stateSpinner, states, kycDetails.getState());
        frontUrl = showImage(kycDetails.getIdFrontUrl(), idFrontImage);
        backUrl = showImage(kycDetails.getIdBackUrl(), idBackImage);
        photoUrl = showImage(kycDetails.getPhotoUrl(), photoImage);
        showStatus(kycDetails.getKycStatus());
    }

    private static void check(RadioGroup group, String value, String first, int firstId, String second, int secondId) {
        if (first.equalsIgnoreCase(value)) group.check(firstId);
        else if (second.equalsIgnoreCase(value)) group.check(secondId);
    }

    private static String showImage(String url, ImageView target) {
        // The text "null" is treated the same as a missing or empty URL, and the slot stays unset.
        if (url == null || url.isEmpty() || url.equals("null")) {
            return null;
        }
        // Picasso loads the picture in the background and sets it on the view when ready.
        Picasso.get().load(url).into(target);
        return url;
    }

    @Override
    public void getUrlFront(String url) {
        frontUrl = url;
    }

    @Override
    public void getUrlBack(String url) {
        backUrl = url;
    }

    @Override
    public void getUrlPhoto(String url) {
        photoUrl = url;
    }

    @Override
    public void setNullFront() {
        // A failed upload clears both the URL and the preview, so submit asks for this picture
        // again.
        frontUrl = null;
        idFrontImage.setImageDrawable(null);
        Toast.makeText(getActivity(), "Upload failed. Please pick the image again.", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void setNullBack() {
        backUrl = null;
        idBackImage.setImageDrawable(null);
        Toast.makeText(getActivity(), "Upload failed. Please pick the image again.", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void setNullPhoto() {
        photoUrl = null;
        photoImage.setImageDrawable(null);
        Toast.makeText(getActivity(), "Upload failed. Please pick the image again.", Toast.LENGTH_SHORT).show();
    }

    /**
     * Success dialog; proceed closes the KYC screen.
     */
    public void custumdialogSucess(String dialogTitle, String dialogMessage) {
        showResultDialog(R.layout.custum_dialog_invitefriends, dialogTitle, dialogMessage, true);
    }

    /**
     * Failure dialog; the form stays for another try.
     */
    public void custumdialogfailure(String dialogTitle, String dialogMessage) {
        showResultDialog(R.layout.custum_dialog_invitefriends_fail, dialogTitle, dialogMessage, false);
    }

    private void showResultDialog(int layout, String dialogTitle, String dialogMessage, boolean close) {
        View view = getLayoutInflater().inflate(layout, null);
        TextView title = (TextView) view.findViewById(R.id.title);
        TextView message = (TextView) view.findViewById(R.id.dialog_msg);
        title.setText(dialogTitle);
        message.setText(dialogMessage);
        AlertDialog dialog = new AlertDialog.Builder(getActivity()).setView(view).setCancelable(false).create();
        // A transparent window background lets the inflated layout's own background give the
        // dialog its look.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The dialog is not cancelable, so proceed_txt is what closes it. After a success, it also
        // finishes the activity.
        view.findViewById(R.id.proceed_txt).setOnClickListener(v -> {
            dialog.dismiss();
            if (close) {
                getActivity().finish();
            }
        });
        dialog.show();
    }
}
