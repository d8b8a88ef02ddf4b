/*
 * Shows the customer and plan details from an internet bill lookup and starts the payment for one
 * of three providers, chosen by the "switchInternet" argument: WorldLink, WebSurfer or Arrownet.
 * onViewCreated parses the JSON passed under "wordlink", fills the shared layout and stores the
 * payable amount, the chosen plan id and the account name in fields. A plan spinner overwrites
 * amount and selectedOfficeCode each time the user picks a plan. goToPay later reads those fields
 * and runs CheckRewardAPI with a provider code. When that call hides its progress dialog, goToPay
 * opens BillPayListSheet with the fields as arguments.
 */
package net.calleza.QPay.Billpayment.wordlink;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import net.calleza.QPay.Billpayment.BillPayListSheet;
import net.calleza.QPay.Billpayment.sky.SpineerSkycableAdapter;
import net.calleza.QPay.Billpayment.vianet.Vinetmodel;
import net.calleza.QPay.CASHBACK.CheckRewardAPI;
import net.calleza.QPay.CustomerKYC.DialogInterface;
import net.calleza.QPay.CustumClasses.QPayProgressDialog;
import net.calleza.QPay.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class WordLinkPrabhuPay extends Fragment {
    TextView wordLinkText;
    ImageView wordLinkImage;
    LinearLayout paymentMessageView;
    LinearLayout userNameLayout;
    LinearLayout amountLayout;
    /**
     * userId comes from the "user_id" argument and is sent as the account for WebSurfer.
     * internetType selects the branch in both onViewCreated and goToPay; a null or unmatched value
     * skips every branch.
     */
    String userId, internetType;
    /**
     * amount and selectedOfficeCode start empty and stay empty if parsing fails or no plan has
     * been selected yet; goToPay sends whatever they hold when confirm is tapped.
     */
    String amount = "";
    String selectedOfficeCode = "";
    /**
     * Holds the provider user name for WorldLink and Arrownet, which goToPay sends as
     * "cell_number".
     */
    String cellNumber = "";
    String customerName = "";
    /**
     * Guard for goToPay: true means a new payment may start. goToPay clears it on entry and a
     * delayed task sets it back.
     */
    private boolean billPayList = true;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_worldlink_prabhupay, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getArguments() must not be null here. The "wordlink" string is only parsed inside the
        // try below, so a missing or malformed value aborts the view setup instead of crashing.
        String data = getArguments().getString("wordlink");
        userId = getArguments().getString("user_id");
        internetType = getArguments().getString("switchInternet");
        TextView cell_number = view.findViewById(R.id.customerId);
        TextView customer_name = view.findViewById(R.id.customerName);
        TextView billAmountText = view.findViewById(R.id.billAmount);
        TextView amountText = view.findViewById(R.id.amount);
        wordLinkImage = view.findViewById(R.id.iv_word_link);
        wordLinkText = view.findViewById(R.id.iv_word_text);
        paymentMessageView = view.findViewById(R.id.payment_message_view);
        amountLayout = view.findViewById(R.id.amountLayout);
        userNameLayout = view.findViewById(R.id.user_name);


        LinearLayout billAmountView = view.findViewById(R.id.billamountLayout);
        TextView message = view.findViewById(R.id.message);
        try {
            JSONObject jsonObject = new JSONObject(data);
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            // Only the first element of "data" is used; an empty array throws and skips all
            // provider setup.
            JSONObject jsonObject1 = jsonArray.getJSONObject(0);
            customer_name.setText(jsonObject1.getString("CustomerName"));
            customerName = jsonObject1.getString("CustomerName");
            // equalsIgnoreCase accepts any casing, such as "worldlink". The null check keeps an
            // absent argument from throwing, so the value falls through all three branches.
            if (internetType != null && internetType.equalsIgnoreCase("WorldLink")) {
                cell_number.setText(jsonObject1.getString("WlinkUserName"));
                // WorldLink never shows the amount field; its amount comes from the spinner or
                // from BillAmount.
                amountLayout.setVisibility(View.GONE);
                cellNumber = jsonObject1.getString("WlinkUserName");
                message.setText(jsonObject.getString("message"));
                JSONArray jsonArrays = jsonObject1.getJSONArray("RenewalPlans");


                // With renewal plans, the amount is whichever plan the spinner selects; with none,
                // the full BillAmount is paid.
                if (jsonArrays.length() > 0) {
                    billAmountView.setVisibility(View.GONE);
                    final ArrayList<Vinetmodel> vinetmodels = new ArrayList<>();


                    for (int i = 0; i < jsonArrays.length(); i++) {
                        JSONObject json = jsonArrays.getJSONObject(i);
                        Vinetmodel vinetmodel = new Vinetmodel();
                        vinetmodel.setServiceType(json.getString("PlanName"));
                        vinetmodel.setAmount(json.getString("PlanAmount"));
                        // The plan id is kept in Vinetmodel's office-code slot, and that is how
                        // selectedOfficeCode carries it to goToPay.
                        vinetmodel.setOfficeCode(json.getString("PlanId"));
                        vinetmodels.add(vinetmodel);
                    }

                    AppCompatSpinner spinner = view.findViewById(R.id.choosePlane);

                    SpineerSkycableAdapter spineerSkycableAdapter = new SpineerSkycableAdapter(getContext(), vinetmodels);
                    spinner.setAdapter(spineerSkycableAdapter);
                    // Each selection replaces amount and selectedOfficeCode without updating any
                    // text. For example, picking position 2 of plans priced 500, 1000 and 1500
                    // sets amount to "1500".
                    spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                            selectedOfficeCode = vinetmodels.get(position).getOfficeCode();
                            amount = vinetmodels.get(position).getAmount();
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {

                        }
                    });
                } else {
                    // Kept as the raw JSON string; no number parsing happens here.
                    amount = jsonObject1.getString("BillAmount");
                    billAmountView.setVisibility(View.VISIBLE);
                    billAmountText.setText(jsonObject1.getString("BillAmount"));
                }
            } else if (internetType != null && internetType.equalsIgnoreCase("WebSurfer")) {
                wordLinkText.setText("Web Surfer");
                userNameLayout.setVisibility(View.GONE);
                // Replaces the default provider logo and title in the shared layout with
                // WebSurfer's.
                wordLinkImage.setImageDrawable(getResources().getDrawable(R.drawable.websurfer));
                paymentMessageView.setVisibility(View.GONE);
                // WebSurfer and Arrownet read plans from "Plan", with the price under "Amount",
                // while WorldLink uses "RenewalPlans" and "PlanAmount". A missing key throws into
                // the catch.
                JSONArray jsonArrays = jsonObject1.getJSONArray("Plan");
                // With an empty Plan array the bill amount is paid, as for Arrownet.
                if (jsonArrays.length() > 0) {
                    billAmountView.setVisibility(View.GONE);
                    final ArrayList<Vinetmodel> vinetmodels = new ArrayList<>();


                    for (int i = 0; i < jsonArrays.length(); i++) {
                        JSONObject json = jsonArrays.getJSONObject(i);
                        Vinetmodel vinetmodel = new Vinetmodel();
                        vinetmodel.setServiceType(json.getString("PlanName"));
                        vinetmodel.setAmount(json.getString("Amount"));
                        vinetmodel.setOfficeCode(json.getString("PlanId"));
                        vinetmodels.add(vinetmodel);
                    }

                    AppCompatSpinner spinner = view.findViewById(R.id.choosePlane);

                    SpineerSkycableAdapter spineerSkycableAdapter = new SpineerSkycableAdapter(getContext(), vinetmodels);
                    spinner.setAdapter(spineerSkycableAdapter);
                    spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                            // Unlike the WorldLink listener, this one also shows the chosen price
                            // in amountText.
                            selectedOfficeCode = vinetmodels.get(position).getOfficeCode();
                            amount = vinetmodels.get(position).getAmount();
                            amountText.setText(amount);
                            String s = "amount : : " + vinetmodels.get(0).getAmount() + "plan Id" + vinetmodels.get(0).getOfficeCode();
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {
                            // When the selection is cleared, the first plan's price is used, but
                            // selectedOfficeCode keeps its last value.
                            amount = vinetmodels.get(0).getAmount();


                        }
                    });
                    // This runs before any selection callback, so it shows amount as it stands
                    // now, which is empty unless set earlier; the listener refreshes the text
                    // later.
                    amountText.setText(amount);
                    billAmountText.setText(jsonObject1.getString("BillAmount"));
                    // Unlike WorldLink, the bill amount row is shown again beside the plan choice
                    // after being hidden above.
                    billAmountView.setVisibility(View.VISIBLE);
                } else {
                    billAmountView.setVisibility(View.VISIBLE);
                    billAmountText.setText(jsonObject1.getString("BillAmount"));
                    amount = jsonObject1.getString("BillAmount");
                }
            } else if (internetType != null && internetType.equalsIgnoreCase("Arrownet")) {
                wordLinkText.setText("Arrownet");
                cell_number.setText(jsonObject1.getString("ArrowNetUserName"));
                // Arrownet sends this user name as "cell_number" in goToPay. WebSurfer parses no
                // user name and uses userId instead.
                cellNumber = jsonObject1.getString("ArrowNetUserName");
                userNameLayout.setVisibility(View.GONE);
                wordLinkImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrownet));
                paymentMessageView.setVisibility(View.GONE);
                JSONArray jsonArrays = jsonObject1.getJSONArray("Plan");

                if (jsonArrays.length() > 0) {
                    billAmountView.setVisibility(View.GONE);
                    final ArrayList<Vinetmodel> vinetmodels = new ArrayList<>();


                    for (int i = 0; i < jsonArrays.length(); i++) {
                        JSONObject json = jsonArrays.getJSONObject(i);
                        Vinetmodel vinetmodel = new Vinetmodel();
                        vinetmodel.setServiceType(json.getString("PlanName"));
                        vinetmodel.setAmount(json.getString("Amount"));
                        vinetmodel.setOfficeCode(json.getString("PlanId"));
                        vinetmodels.add(vinetmodel);
                    }

                    AppCompatSpinner spinner = view.findViewById(R.id.choosePlane);

                    SpineerSkycableAdapter spineerSkycableAdapter = new SpineerSkycableAdapter(getContext(), vinetmodels);
                    spinner.setAdapter(spineerSkycableAdapter);
                    spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                            selectedOfficeCode = vinetmodels.get(position).getOfficeCode();
                            amount = vinetmodels.get(position).getAmount();
                            amountText.setText(amount);
                        }

                        // Unlike WebSurfer, clearing the selection here leaves amount unchanged.
                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {

                        }
                    });
                    amountText.setText(amount);
                    billAmountView.setVisibility(View.VISIBLE);
                    billAmountText.setText(jsonObject1.getString("BillAmount"));
                } else {
                    billAmountView.setVisibility(View.VISIBLE);
                    billAmountText.setText(jsonObject1.getString("BillAmount"));
                    amount = jsonObject1.getString("BillAmount");
                }
            }


        } catch (Exception e) {
            // Any JSON failure lands here and setup stops at the failing step. The confirm button
            // below is still wired, so goToPay can run with the fields at their defaults.
            e.printStackTrace();
        }

        view.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToPay();
            }
        });
    }

    /**
     * Does nothing while billPayList is false, and clears the flag at once so that repeated taps
     * are ignored. The branches differ only in the code passed to CheckRewardAPI and copied as
     * "byt_code", and in which value goes in "cell_number".
     */
    public void goToPay() {
        if (billPayList) {
            billPayList = false;
            Bundle bundle = new Bundle();
            // A new dialog is made on each call; the CheckRewardAPI callbacks show it and dismiss
            // it.
            final QPayProgressDialog progressDialog = new QPayProgressDialog(getActivity());
            if (internetType != null && internetType.equalsIgnoreCase("WorldLink")) {
                new CheckRewardAPI(amount, "303", new DialogInterface() {
                    @Override
                    public void hideDialog() {
                        progressDialog.dismiss();
                        // The dialog is dismissed first, and the method then returns if the
                        // fragment is no longer attached, so getActivity() is not used after
                        // detach.
                        if (!isAdded()) return;
                        bundle.putString("money", amount);
                        bundle.putString("byt_code", "303");
                        bundle.putString("cell_number", cellNumber);
                        // The selected plan id goes under "user_id"; it stays empty when no plans
                        // were listed.
                        bundle.putString("user_id", selectedOfficeCode);
                        BillPayListSheet billPayListSheet = new BillPayListSheet();
                        billPayListSheet.setArguments(bundle);
                        // The sheet is shown through the activity's fragment manager, using this
                        // fragment's tag.
                        billPayListSheet.show(getActivity().getSupportFragmentManager(), getTag());
                    }

                    @Override
                    public void showDialog() {
                        progressDialog.show();
                    }
                }).execute();

            } else if (internetType != null && internetType.equalsIgnoreCase("WebSurfer")) {
                new CheckRewardAPI(amount, "314", new DialogInterface() {
                    @Override
                    public void hideDialog() {
                        progressDialog.dismiss();
                        if (!isAdded()) return;
                        bundle.putString("money", amount);
                        bundle.putString("byt_code", "314");
                        // WebSurfer passes the userId argument as the account, since no user name
                        // is parsed for it.
                        bundle.putString("cell_number", userId);
                        bundle.putString("user_id", selectedOfficeCode);
                        BillPayListSheet billPayListSheet = new BillPayListSheet();
                        billPayListSheet.setArguments(bundle);
                        billPayListSheet.show(getActivity().getSupportFragmentManager(), getTag());
                    }

                    @Override
                    public void showDialog() {
                        progressDialog.show();
                    }
                }).execute();
            } else if (internetType != null && internetType.equalsIgnoreCase("Arrownet")) {
                new CheckRewardAPI(amount, "315", new DialogInterface() {
                    @Override
                    public void hideDialog() {
                        progressDialog.dismiss();
                        if (!isAdded()) return;
                        bundle.putString("money", amount);
                        bundle.putString("byt_code", "315");
                        bundle.putString("cell_number", cellNumber);
                        bundle.putString("user_id", selectedOfficeCode);
                        BillPayListSheet billPayListSheet = new BillPayListSheet();
                        billPayListSheet.setArguments(bundle);
                        billPayListSheet.show(getActivity().getSupportFragmentManager(), getTag());
                    }

                    @Override
                    public void showDialog() {
                        progressDialog.show();
                    }
                }).execute();
            }

        }
        // Allow another payment attempt after a short delay
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                billPayList = true;
            }
        }, 2000);
    }
}
