/*
 * Shows the bill-pay provider menu inside InternetPayActivity, in either television or internet
 * mode, with one clickable row per provider and a cashback badge on most rows. onCreate and
 * onResume read the mode from the host activity. onViewCreated sets the toolbar title and back
 * arrow, binds every row and badge, hides the rows that belong to the other mode, and fills or
 * hides each badge from the cashback JSON kept in GeneralPref through setCashback. A tap reaches
 * onClick, which lets the user through only when allowBonus is true; it may first write the
 * provider's code, label and name into the "Mybalance" preferences or build an argument Bundle,
 * and then swaps in the provider's screen on the back stack. When allowBonus is false, a blocking
 * dialog sends the user back instead, and Checkbonusflag asks the server for that flag when the
 * stored value is false.
 */
package net.calleza.QPay.Billpayment.Internetbillpay;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import net.calleza.QPay.Billpayment.barahi.BarahiNetFragment;
import net.calleza.QPay.Billpayment.classictech.ClassicTechFragment;
import net.calleza.QPay.Billpayment.eastlink.EastLinkFragment;
import net.calleza.QPay.Billpayment.loopnet.LoopNetworkFragment;
import net.calleza.QPay.Billpayment.ntftth.NtFtthFragment;
import net.calleza.QPay.Billpayment.ntwimax.NtWimaxFragment;
import net.calleza.QPay.Billpayment.parbhuTv.ParbhuTvFragment;
import net.calleza.QPay.Billpayment.parbhuTv.palsnet.PalsnetFragment;
import net.calleza.QPay.Billpayment.pokharainternet.PokharaInternetFragment;
import net.calleza.QPay.Billpayment.royalnetwork.RoyalNetworkFragment;
import net.calleza.QPay.Billpayment.skynet.SkyFragment;
import net.calleza.QPay.Billpayment.subisu.SubisuFragment;
import net.calleza.QPay.Billpayment.techminds.TechmindFragment;
import net.calleza.QPay.Billpayment.vianet.ViaNetFragment;
import net.calleza.QPay.Billpayment.virtualnetwork.VirtualNetworkFragment;
import net.calleza.QPay.Billpayment.webnetwork.WebNetworkFragment;
import net.calleza.QPay.Billpayment.wordlink.WordLinkFragment;
import net.calleza.QPay.CASHBACK.PrefCashBack;
import net.calleza.QPay.CustumClasses.FontTextViewRegular;
import net.calleza.QPay.CustumClasses.QPayProgressDialog;
import net.calleza.QPay.R;
import net.calleza.QPay.Sqlitedatabases.QPayCustomerDatabase;
import net.calleza.QPay.Utils.GeneralPref;
import net.calleza.QPay.Utils.LatLngPref;
import net.calleza.QPay.Utils.NetworkAPI;
import net.calleza.QPay.Utils.Utility;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The fragment is itself the View.OnClickListener for every provider row, so onClick tells the
 * rows apart by view id. checkVisible, required by FragmentVisible, returns false here.
 */
public class InternetFragment extends Fragment implements View.OnClickListener , FragmentVisible {



    EditText entryField;
    TextView amountPayText, payingNameText;
    ImageView payOptionImage;
    /**
     * Read from QPayCustomerDatabase in onViewCreated together with term_id; onViewCreated is the
     * only place either one is set.
     */
    String keyAppId;
    /**
     * resumed is true between onResume and the next onPause or onDestroy. allowBonus is the gate
     * that every case in onClick checks before it opens a provider screen.
     */
    boolean resumed, allowBonus;
    /**
     * Opened in onViewCreated on the prefsName file in private mode. The onClick cases for rows
     * that hand off through preferences write the byte_code, text and provider_name keys here.
     */
    SharedPreferences sharedPreferences;
    static String prefsName = "Mybalance";
    /**
     * Boxed Boolean that comes from InternetPayActivity.isTv(). It is unboxed in onViewCreated, so
     * it must be set in onCreate before the view exists.
     */
    Boolean isTv;
    private String balance, bytecode;
    private String term_id;
    String placeholder = "";
    private QPayCustomerDatabase QPayCustomerDatabase;
    /**
     * Each LinearLayout here is one provider row or a container in internet_fragment. The row ids
     * are the case labels in onClick, and visibility is switched per mode in onViewCreated.
     */
    private LinearLayout prabhu, scroll, dishome_epin, websurfer, skyTv,
            merotv_topup, dishome, net_tv_epin, classicTech, techMindLayout, meroTv, eastLinkLayout, pokharaInternetLayout, royalNetworkLayout, virtualNetworkLayout, webNetworkLayout, ntftthLayout, wimaxLayout, barahiNetLayout, loopNetworkLayout, palsnetLayout, wordLink, arrownet, brodlink, adsl_unlimited, adsl_volume, vianet, sim_tv, enter;
    /**
     * Only the dishome case in onClick writes these two fields. Every other case uses a local
     * Fragment and Bundle of the same names.
     */
    Fragment fragment;
    Bundle bundle;
    /**
     * Created in onViewCreated before Checkbonusflag can run, because onPreExecute shows it and
     * onPostExecute dismisses it.
     */
    QPayProgressDialog progressDialog;
    /**
     * The cashback_* layouts are the badge containers on each row. setCashback hides a badge when
     * the stored cashback JSON has no non-empty value for that row's id.
     */
    private RelativeLayout cashback_prabhu, cashback_Skynetwork, cashback_Skytv;
    private RelativeLayout cashback_subisu;
    private RelativeLayout cashback_adsl_unlimited, cashback_adsl_volume;
    private RelativeLayout cashback_dishome;
    private RelativeLayout cashback_sim_tv, cashback_wordLink, cashback_meroTv, cashback_vianet;
    private RelativeLayout cashback_merotv_topup, cashback_brodlink, cashback_net_tv_epin;
    private RelativeLayout cashback_dishome_epin, cashback_classictech, cashback_techmind;
    private RelativeLayout cashback_eastlink, cashback_pokharainternet, cashback_royalnetwork, cashback_virtualnetwork;
    private RelativeLayout cashback_webnetwork, cashback_ntftth, cashback_wimax, cashback_barahiNet, cashback_loopNetwork, cashback_palsnet;
    private RelativeLayout cashback_websurfer, cashback_arrownet;
    /**
     * The discountRate_* views receive the cashback text that setCashback reads for the matching
     * id.
     */
    private FontTextViewRegular discountRate_classictech;
    private FontTextViewRegular discountRate_techminds;
    private FontTextViewRegular discountRate_eastLink;
    private FontTextViewRegular discountRate_pokharainternet;
    private FontTextViewRegular discountRate_royalnetwork;
    private FontTextViewRegular discountRate_virtualnetwork;
    private FontTextViewRegular discountRate_webnetwork;
    private FontTextViewRegular discountRate_ntftth;
    private FontTextViewRegular discountRate_wimax;
    private FontTextViewRegular discountRate_barahiNet;
    private FontTextViewRegular discountRate_loopNetwork;
    private FontTextViewRegular discountRate_palsnet;
    private FontTextViewRegular discountRate_dishome_epin;
    private FontTextViewRegular discountRate_brodlink;
    private FontTextViewRegular discountRate_skynet, discountRate_skytv;
    private FontTextViewRegular discountRate_adsl_unlimited, discountRate_adsl_volume;
    private FontTextViewRegular discountRate_dishome;
    private FontTextViewRegular discountRate_sim_tv;
    private FontTextViewRegular cashBackPrabhuPay;
    private FontTextViewRegular discountRate_arrownet, discountRate_vianet, discountRate_websurfer;
    private FontTextViewRegular discountRate_merotv_topup;
    private FontTextViewRegular discountRate_net_tv_epin, discountRate_meroTv;
    private FontTextViewRegular discountRate_subisu;
    private FontTextViewRegular discountRate_wordLink, discountRate_worldlink;
    /**
     * The dis_* strings keep the last cashback value that setCashback placed in the matching text
     * view.
     */
    private String dis_brodlink, dis_dishome_epin, dis_net_tv_epin, dis_Syk, dis_skyTV, dis_dishome, dis_adsl_unlimited, dis_adsl_volume;
    private String dis_subisu, dis_prabhu;
    private String dis_wordLink;
    private String dis_sim_tv;
    private String dis_classictech;
    private String dis_techminds;
    private String dis_eastlink;
    private String dis_pokharainternet;
    private String dis_royalnetwork;
    private String dis_virtualnetwork;
    private String dis_webnetwork;
    private String dis_ntftth;
    private String dis_wimax;
    private String dis_barahiNet;
    private String dis_loopNetwork;
    private String dis_paslnet;
    private LinearLayout skyNeT;
    private LinearLayout subisu;
    private String dis_websurfer;
    private String dis_arrownet;
    private String dis_merotv_topup;
    private String dis_meroTv;
    private String dis_vianet;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        isTv = ((InternetPayActivity)getActivity()).isTv();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        return inflater.inflate(R.layout.internet_fragment, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        resumed = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        isTv = ((InternetPayActivity)getActivity()).isTv();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        progressDialog = new QPayProgressDialog(getActivity());
        try {
            ((InternetPayActivity)getActivity()).setVisibleFragment("main");
            // The toolbar title follows the mode: "Television Bill Pay" when isTv is true and
            // "Internet Bill Pay" otherwise.
            if (isTv) {
                ((InternetPayActivity)getActivity()).titleText.setText("Television Bill Pay");
            } else {
                ((InternetPayActivity)getActivity()).titleText.setText("Internet Bill Pay");
            }

            ((InternetPayActivity)getActivity()).toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // From the menu, the toolbar arrow finishes the whole activity instead of
                    // popping a fragment.
                    getActivity().finish();
                }
            });

            // The header strip at the top gets the cable cashback value from PrefCashBack.
            // Utility.setDiscount receives it along with the header's rate text, provider text and
            // layout.
            TextView discountRate = view.findViewById(R.id.discountRate);
            TextView serviceProvider = view.findViewById(R.id.serviceProvider);
            LinearLayout cashBackLayout = view.findViewById(R.id.cashBackLayout);
            Utility.setDiscount(discountRate,serviceProvider,new PrefCashBack(
                    getContext()).getCABLE(),cashBackLayout);
            // Must be set before any row can be tapped. The listeners are registered further down,
            // so onClick never sees this field as null.
            sharedPreferences = getActivity().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
            // Checkbonusflag runs asynchronously, so allowBonus below is read before its response
            // arrives and holds the previously stored flag. When the response arrives, Checkbonusflag
            // updates both the stored flag and this field.
            if (!GeneralPref.getAllowBonus()) {
                // The server is asked only while the stored flag is false. Once it has been stored
                // as true, this screen does not ask again.
                new Checkbonusflag().execute();
            }
            allowBonus = GeneralPref.getAllowBonus();

            // getReadableDatabase opens, or creates, the database file before the two reads that
            // follow.
            QPayCustomerDatabase = new QPayCustomerDatabase(getContext());
            QPayCustomerDatabase.getReadableDatabase();

            // term_id and keyAppId come from the customer record stored on the device.
            term_id = QPayCustomerDatabase.getCustomerID();
            keyAppId = QPayCustomerDatabase.getKeyAppId();

            // Every id looked up below must exist in the internet_fragment layout. If one is
            // missing, findViewById returns null, and the first setVisibility or setText on that
            // field throws into the catch, which stops the rest of this method.
            dishome_epin = view.findViewById(R.id.dishome_epin);
            discountRate_subisu = view.findViewById(R.id.discountRate_subisu);
            cashback_Skytv = view.findViewById(R.id.cashback_Skytv);
            discountRate_websurfer = view.findViewById(R.id.discountRate_webSurfer);
            discountRate_arrownet = view.findViewById(R.id.discountRate_arrownet);
            discountRate_dishome = view.findViewById(R.id.discountRate_dishome);
            discountRate_adsl_unlimited = view.findViewById(R.id.discountRate_adsl_unlimited);
            discountRate_adsl_volume = view.findViewById(R.id.discountRate_adsl_volume);
            discountRate_net_tv_epin = view.findViewById(R.id.discountRate_net_tv_epin);
            discountRate_brodlink = view.findViewById(R.id.discountRate_brodlink);
            discountRate_dishome_epin = view.findViewById(R.id.discountRate_dishome_epin);
            discountRate_sim_tv = view.findViewById(R.id.discountRate_simTv);
            cashback_Skynetwork = view.findViewById(R.id.cashback_Skynetwork);
            discountRate_skytv = view.findViewById(R.id.discountRate_skytv);
            discountRate_wordLink = view.findViewById(R.id.discountRate_worldlink);
            discountRate_meroTv = view.findViewById(R.id.discountRate_merotv_topup);
            skyTv = view.findViewById(R.id.sky_Tv);
            discountRate_merotv_topup = view.findViewById(R.id.discountRate_merotv_topup);
            discountRate_vianet = view.findViewById(R.id.discountRate_vianet);
            discountRate_classictech = view.findViewById(R.id.discountRate_classictech);
            discountRate_skynet = view.findViewById(R.id.discountRate_skynet);
            discountRate_techminds = view.findViewById(R.id.discountRate_techmind);
            discountRate_eastLink = view.findViewById(R.id.discountRate_eastlink);
            discountRate_pokharainternet = view.findViewById(R.id.discountRate_pokharainternet);
            discountRate_royalnetwork = view.findViewById(R.id.discountRate_royalnetwork);
            discountRate_virtualnetwork = view.findViewById(R.id.discountRate_virtualNetwork);
            discountRate_webnetwork = view.findViewById(R.id.discountRate_webnetwork);
            discountRate_ntftth = view.findViewById(R.id.discountRate_ntftth);
            discountRate_wimax = view.findViewById(R.id.discountRate_wimax);
            cashBackPrabhuPay = view.findViewById(R.id.cashBackPrabhuPay);
            discountRate_barahiNet = view.findViewById(R.id.discountRate_barahiNet);
            discountRate_loopNetwork = view.findViewById(R.id.discountRate_loopNet);
            discountRate_palsnet = view.findViewById(R.id.discountRate_palsnet);
            brodlink = view.findViewById(R.id.brodlink);
            net_tv_epin = view.findViewById(R.id.net_tv_epin);
            scroll = view.findViewById(R.id.scroll_view);
            prabhu = view.findViewById(R.id.prabhu);
            subisu = view.findViewById(R.id.sobisu);
            adsl_unlimited = view.findViewById(R.id.adsl_unlimited);
            adsl_volume = view.findViewById(R.id.adsl_volume);
            dishome = view.findViewById(R.id.dishome);
            enter = view.findViewById(R.id.enter_form);
            amountPayText = view.findViewById(R.id.amount_pay);
            payingNameText = view.findViewById(R.id.paying_name);
            payOptionImage = view.findViewById(R.id.pay_option_image);
            sim_tv = view.findViewById(R.id.simTv);
            wordLink = view.findViewById(R.id.wordLink);
            websurfer = view.findViewById(R.id.websurfer);
            arrownet = view.findViewById(R.id.arrownet);
            meroTv = view.findViewById(R.id.merotv_epin);
            vianet = view.findViewById(R.id.vianet);
            merotv_topup = view.findViewById(R.id.merotv_topup);
            classicTech = view.findViewById(R.id.classicTech);
            techMindLayout = view.findViewById(R.id.techmindLayout);
            eastLinkLayout = view.findViewById(R.id.eastLinkLayout);
            pokharaInternetLayout = view.findViewById(R.id.pokharaInternetLayout);
            royalNetworkLayout = view.findViewById(R.id.royalNetworkLayout);
            virtualNetworkLayout = view.findViewById(R.id.virtualNetworkLayout);
            webNetworkLayout = view.findViewById(R.id.webNetworkLayout);
            ntftthLayout = view.findViewById(R.id.ntftthLayout);
            wimaxLayout = view.findViewById(R.id.wimaxLayout);
            barahiNetLayout = view.findViewById(R.id.barahiNetLayout);
            loopNetworkLayout = view.findViewById(R.id.loopNetLayout);
            palsnetLayout = view.findViewById(R.id.palsnetLayout);
            cashback_prabhu = view.findViewById(R.id.cashback_prabhu);
            skyNeT = view.findViewById(R.id.skyNeT);
            cashback_subisu = view.findViewById(R.id.cashback_subisu);
            cashback_adsl_unlimited = view.findViewById(R.id.cashback_adsl_unlimited);
            cashback_adsl_volume = view.findViewById(R.id.cashback_adsl_volume);
            cashback_dishome = view.findViewById(R.id.cashback_dishome);
            cashback_sim_tv = view.findViewById(R.id.cashback_simTv);
            cashback_wordLink = view.findViewById(R.id.cashback_worldlink);
            cashback_meroTv = view.findViewById(R.id.cashback_merotv_epin);
            cashback_vianet = view.findViewById(R.id.cashback_vianet);
            cashback_merotv_topup = view.findViewById(R.id.cashback_merotv_topup);
            cashback_brodlink = view.findViewById(R.id.cashback_brodlink);
            cashback_net_tv_epin = view.findViewById(R.id.cashback_net_tv_epin);
            cashback_dishome_epin = view.findViewById(R.id.cashback_dishome_epin);
            cashback_classictech = view.findViewById(R.id.cashback_classictech);
            cashback_techmind = view.findViewById(R.id.cashback_techminds);
            cashback_eastlink = view.findViewById(R.id.cashback_eastlink);
            cashback_pokharainternet = view.findViewById(R.id.cashback_pokharainternet);
            cashback_royalnetwork = view.findViewById(R.id.cashback_royalnetwork);
            cashback_virtualnetwork = view.findViewById(R.id.cashback_virtualNetwork);
            cashback_webnetwork = view.findViewById(R.id.cashback_webnetwork);
            cashback_ntftth = view.findViewById(R.id.cashback_ntftth);
            cashback_wimax = view.findViewById(R.id.cashback_wimax);
            cashback_barahiNet = view.findViewById(R.id.cashback_barahiNet);
            cashback_loopNetwork = view.findViewById(R.id.cashback_loopNet);
            cashback_palsnet = view.findViewById(R.id.cashback_palsNet);

            // television mode hides the internet providers, internet mode hides the television ones

            if (isTv) {

                // Television mode hides the internet rows, along with dishome_epin, meroTv and
                // skyNeT. prabhu, dishome, net_tv_epin, sim_tv, merotv_topup and skyTv are not
                // touched, so they keep the visibility set in the layout.
                dishome_epin.setVisibility(View.GONE);
                subisu.setVisibility(View.GONE);
                adsl_unlimited.setVisibility(View.GONE);
                adsl_volume.setVisibility(View.GONE);
                brodlink.setVisibility(View.GONE);
                wordLink.setVisibility(View.GONE);
                websurfer.setVisibility(View.GONE);
                vianet.setVisibility(View.GONE);
                meroTv.setVisibility(View.GONE);
                arrownet.setVisibility(View.GONE);
                classicTech.setVisibility(View.GONE);
                techMindLayout.setVisibility(View.GONE);
                eastLinkLayout.setVisibility(View.GONE);
                pokharaInternetLayout.setVisibility(View.GONE);
                royalNetworkLayout.setVisibility(View.GONE);
                virtualNetworkLayout.setVisibility(View.GONE);
                webNetworkLayout.setVisibility(View.GONE);
                ntftthLayout.setVisibility(View.GONE);
                wimaxLayout.setVisibility(View.GONE);
                barahiNetLayout.setVisibility(View.GONE);
                loopNetworkLayout.setVisibility(View.GONE);
                palsnetLayout.setVisibility(View.GONE);
                skyNeT.setVisibility(View.GONE);

            } else {

                // Internet mode shows the internet rows and hides the television ones.
                // dishome_epin and techMindLayout are hidden in both modes, so neither row can be
                // tapped from either menu.
                dishome_epin.setVisibility(View.GONE);
                subisu.setVisibility(View.VISIBLE);
                adsl_unlimited.setVisibility(View.VISIBLE);
                adsl_volume.setVisibility(View.VISIBLE);
                brodlink.setVisibility(View.VISIBLE);
                wordLink.setVisibility(View.VISIBLE);
                classicTech.setVisibility(View.VISIBLE);
                techMindLayout.setVisibility(View.GONE);
                eastLinkLayout.setVisibility(View.VISIBLE);
                pokharaInternetLayout.setVisibility(View.VISIBLE);
                royalNetworkLayout.setVisibility(View.VISIBLE);
                virtualNetworkLayout.setVisibility(View.VISIBLE);
                webNetworkLayout.setVisibility(View.VISIBLE);
                ntftthLayout.setVisibility(View.VISIBLE);
                wimaxLayout.setVisibility(View.VISIBLE);
                vianet.setVisibility(View.VISIBLE);
                websurfer.setVisibility(View.VISIBLE);
                arrownet.setVisibility(View.VISIBLE);
                barahiNetLayout.setVisibility(View.VISIBLE);
                skyNeT.setVisibility(View.VISIBLE);
                loopNetworkLayout.setVisibility(View.VISIBLE);
                palsnetLayout.setVisibility(View.VISIBLE);
                meroTv.setVisibility(View.GONE);
                prabhu.setVisibility(View.GONE);
                dishome.setVisibility(View.GONE);
                net_tv_epin.setVisibility(View.GONE);
                sim_tv.setVisibility(View.GONE);
                meroTv.setVisibility(View.GONE);
                merotv_topup.setVisibility(View.GONE);
                skyTv.setVisibility(View.GONE);

            }

            // Each call parses the stored cashback JSON again and touches only its own row's
            // views, so the calls can run in any order. An id that matches no branch in
            // setCashback changes nothing. For example, with stored JSON {"301":"5%"},
            // setCashback("301") writes "5%" into discountRate_subisu, and setCashback("306")
            // finds no value and hides cashback_dishome.
            setCashback("306");
            setCashback("301");
            setCashback("302");
            setCashback("208");
            setCashback("307");
            setCashback("308");
            setCashback("309");
            setCashback("305");
            setCashback("304");
            setCashback("613");
            setCashback("616");
            setCashback("303");
            setCashback("310");
            setCashback("311");
            setCashback("312");
            setCashback("313");
            setCashback("316");
            setCashback("317");
            setCashback("318");
            setCashback("319");
            setCashback("321");
            setCashback("322");
            setCashback("323");
            setCashback("315");
            setCashback("314");
            setCashback("326");
            setCashback("328");
            setCashback("327");

            // Listeners are attached to hidden rows as well. A GONE view receives no taps, so the
            // mode alone decides which cases of onClick can run.
            merotv_topup.setOnClickListener(this);
            vianet.setOnClickListener(this);
            meroTv.setOnClickListener(this);
            wordLink.setOnClickListener(this);
            classicTech.setOnClickListener(this);
            techMindLayout.setOnClickListener(this);
            eastLinkLayout.setOnClickListener(this);
            pokharaInternetLayout.setOnClickListener(this);
            royalNetworkLayout.setOnClickListener(this);
            virtualNetworkLayout.setOnClickListener(this);
            webNetworkLayout.setOnClickListener(this);
            ntftthLayout.setOnClickListener(this);
            wimaxLayout.setOnClickListener(this);
            barahiNetLayout.setOnClickListener(this);
            loopNetworkLayout.setOnClickListener(this);
            palsnetLayout.setOnClickListener(this);

            websurfer.setOnClickListener(this);
            arrownet.setOnClickListener(this);
            sim_tv.setOnClickListener(this);
            dishome_epin.setOnClickListener(this);
            brodlink.setOnClickListener(this);
            net_tv_epin.setOnClickListener(this);
            adsl_volume.setOnClickListener(this);
            subisu.setOnClickListener(this);
            prabhu.setOnClickListener(this);
            adsl_unlimited.setOnClickListener(this);
            dishome.setOnClickListener(this);
            skyNeT.setOnClickListener(this);
            skyTv.setOnClickListener(this);
            // Makes sure the scrolling list of rows is shown.
            scroll.setVisibility(View.VISIBLE);
            // entryField is looked up by the id "id" in this layout and is not read anywhere else
            // in this class.
            entryField = view.findViewById(R.id.id);
            // Hides the soft keyboard only while some view in the activity holds focus. The token
            // comes from this fragment's view.
            if (getActivity().getCurrentFocus() != null) {
                InputMethodManager inputManager = (InputMethodManager)
                        getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        } catch (Exception e) {

            // Failures are only printed, so the menu may show with some rows unbound. No message
            // is shown to the user.
            e.printStackTrace();
        }
    }


    /**
     * Re-parses GeneralPref.getCashback() on every call and picks the branch for the given id.
     * optString returns an empty string for a missing key, so a missing key and an empty value are
     * treated the same: the row's badge is hidden. A non-empty value is cached in the row's dis_
     * field and shown in its rate view. If parsing fails, or a branch meets a null view, the
     * exception is printed and that row is left as the layout drew it.
     */
    private void setCashback(String cashbackId) {
        try {
            JSONObject data = new JSONObject(GeneralPref.getCashback());

            // Example: if the stored JSON holds "306" mapped to "2%", discountRate_dishome reads
            // "2%". If the key is absent, optString gives "", the length is 0, and
            // cashback_dishome is set to GONE.
            if (cashbackId.equals("306")) {
                if (data.optString("306").length() > 0) {
                    dis_dishome = data.optString("306");
                    discountRate_dishome.setText(dis_dishome);

                } else {
                    cashback_dishome.setVisibility(View.GONE);
                }

            } else if (cashbackId.equals("301")) {
                if (data.optString("301").length() > 0) {
                    dis_subisu = data.optString("301");
                    discountRate_subisu.setText(dis_subisu);

                } else {
                    cashback_subisu.setVisibility(View.GONE);
                }
            } else if (cashbackId.equals("302")) {
                if (data.optString("302").length() > 0) {
                    dis_vianet = data.optString("302");
                    discountRate_vianet.setText(dis_vianet);

                } else {
                    cashback_vianet.setVisibility(View.GONE);
                }
            } else if (cashbackId.equals("208")) {
                if (data.optString("208").length() > 0) {
                    dis_merotv_topup = data.optString("208");
                    discountRate_merotv_topup.setText(dis_merotv_topup);

                } else {
                    cashback_merotv_topup.setVisibility(View.GONE);
                }
            } else if (cashbackId.equals("307")) {
                if (data.optString("307").length() > 0) {
                    dis_sim_tv = data.optString("307");
                    discountRate_sim_tv.setText(dis_sim_tv);

                } else {
                    cashback_sim_tv.setVisibility(View.GONE);
                }
            } else if (cashbackId.equals("634")) {
                if (data.optString("634").length() > 0) {
                    dis_meroTv = data.optString("634");
                    discountRate_meroTv.setText(dis_meroTv);

                } else {
                    cashback_meroTv.setVisibility(View.GONE);
                }

            } else if (cashbackId.equals("618")) {
                if (data.optString("618").length() > 0) {
                    dis_dishome_epin = data.optString("618");
                    discountRate_dishome_epin.setText(dis_dishome_epin);

                } else {
                    cashback_dishome_epin.setVisibility(View.GONE);
                }
            } else if (cashbackId.equals("616")) {
                if (data.optString("616").length() > 0) {
                    dis_net_tv_epin = data.optString("616");
                    discountRate_net_tv_epin.setText(dis_net_tv_epin);

                } else {
                    cashback_net_tv_epin.setVisibility(View.GONE);
                }
            } else if (cashbackId.equals("305")) {
                if (data.optString("305").length() > 0) {
                    dis_adsl_volume = data.optString("305");
                    discountRate_adsl_volume.setText(dis_adsl_volume);

                } else {
                    cashback_adsl_volume.setVisibility(View.GONE);
                }
            } else if (cashbackId.equals("304")) {
                if (data.optString("304").length() > 0) {
                    dis_adsl_unlimited = data.optString("304");
                    discountRate_adsl_unlimited.setText(dis_adsl_unlimited);

                } else {
                    cashback_adsl_unlimited.setVisibility(View.GONE);
                }

            } else if (cashbackId.equals("613")) {
                if (data.optString("613").length() > 0) {
                    dis_brodlink = data.optString("613");
                    discountRate_brodlink.setText(dis_brodlink);

                } else {
                    cashback_brodlink.setVisibility(View.GONE);
                }
            } else if (cashbackId.equals("303")) {
                if (data.optString("303").length() > 0) {
                    dis_wordLink = data.optString("303");
                    discountRate_wordLink.setText(dis_wordLink);

                } else {
                    cashback_wordLink.setVisibility(View.GONE);
                }
            } else if (cashbackId.equals("314")) {
                if (data.optString("314").length() > 0) {
                    dis_websurfer = data.optString("314");
                    discountRate_websurfer.setText(dis_websurfer);

                } else {
                    cashback_websurfer.setVisibility(View.GONE);
                }
            } else if (cashbackId.equals("315")) {
                if (data.optString("315").length() > 0) {
                    dis_arrownet = data.optString("315");
                    discountRate_arrownet.setText(dis_arrownet);

                } else {
                    cashback_arrownet.setVisibility(View.GONE);
                }
            } else if (cashbackId.equals("310")) {
                // For this id the text view cashBackPrabhuPay is itself hidden on empty, rather
                // than a separate cashback_ container.
                if (data.optString("310").length() > 0) {
                    dis_prabhu = data.optString("310");
                    cashBackPrabhuPay.setText(dis_prabhu);

                } else {
                    cashBackPrabhuPay.setVisibility(View.GONE);
                }
            } else if (cashbackId.equals("316")) {
                if (data.optString("316").length() > 0) {
                    dis_classictech = data.optString("316");
                    discountRate_classictech.setText(dis_classictech);

                } else {
                    cashback_classictech.setVisibility(View.GONE);
                }

            } else if (cashbackId.equals("321")) {
                if (data.optString("321").length() > 0) {
                    dis_techminds = data.optString("321");
                    discountRate_techminds.setText(dis_techminds);

                } else {
                    cashback_techmind.setVisibility(View.GONE);
                }
            } else if (cashbackId.equals("322")) {
                if (data.optString("322").length() > 0) {
                    dis_eastlink = data.optString("322");
                    discountRate_eastLink.setText(dis_eastlink);

                } else {
                    cashback_eastlink.setVisibility(View.GONE);
                }
            } else if (cashbackId.equals("323")) {
                if (data.optString("323").length() > 0) {
                    dis_pokharainternet = data.optString("323");
                    discountRate_pokharainternet.setText(dis_pokharainternet);

                } else {
                    cashback_pokharainternet.setVisibility(View.GONE);
                }
            } else if (cashbackId.equals("319")) {
                if (data.optString("319").length() > 0) {
                    dis_royalnetwork = data.optString("319");
                    discountRate_royalnetwork.setText(dis_royalnetwork);

                } else {
                    cashback_royalnetwork.setVisibility(View.GONE);
                }
            } else if (cashbackId.equals("317")) {
                if (data.optString("317").length() > 0) {
                    dis_virtualnetwork = data.optString("317");
                    discountRate_virtualnetwork.setText(dis_virtualnetwork);

                } else {
                    cashback_virtualnetwork.setVisibility(View.GONE);
                }
            } else if (cashbackId.equals("318")) {
                if (data.optString("318").length() > 0) {
                    dis_webnetwork = data.optString("318");
                    discountRate_webnetwork.setText(dis_webnetwork);

                } else {
                    cashback_webnetwork.setVisibility(View.GONE);
                }
            } else if (cashbackId.equals("308")) {
                if (data.optString("308").length() > 0) {
                    dis_ntftth = data.optString("308");
                    discountRate_ntftth.setText(dis_ntftth);

                } else {
                    cashback_ntftth.setVisibility(View.GONE);
                }
            } else if (cashbackId.equals("309")) {
                if (data.optString("309").length() > 0) {
                    dis_wimax = data.optString("309");
                    discountRate_wimax.setText(dis_wimax);

                } else {
                    cashback_wimax.setVisibility(View.GONE);
                }
            } else if (cashbackId.equals("326")) {
                if (data.optString("326").length() > 0) {
                    dis_barahiNet = data.optString("326");
                    discountRate_barahiNet.setText(dis_barahiNet);

                } else {
                    cashback_barahiNet.setVisibility(View.GONE);
                }
            } else if (cashbackId.equals("327")) {
                if (data.optString("327").length() > 0) {
                    dis_paslnet = data.optString("327");
                    discountRate_palsnet.setText(dis_paslnet);

                } else {
                    cashback_palsnet.setVisibility(View.GONE);
                }
            } else if (cashbackId.equals("328")) {
                if (data.optString("328").length() > 0) {
                    dis_loopNetwork = data.optString("328");
                    discountRate_loopNetwork.setText(dis_loopNetwork);
                } else {
                    cashback_loopNetwork.setVisibility(View.GONE);
                }
            } else if (cashbackId.equals("311")) {
                if (data.optString("311").length() > 0) {
                    dis_Syk = data.optString("311");
                    discountRate_skynet.setText(dis_Syk);
                } else {
                    cashback_Skynetwork.setVisibility(View.GONE);
                }
            } else if (cashbackId.equals("312")) {
                if (data.optString("312").length() > 0) {
                    // Uses getString here, but the optString check above has already confirmed the
                    // key holds a non-empty value, so both return the same text.
                    dis_skyTV = data.getString("312");
                    discountRate_skytv.setText(dis_skyTV);
                } else {
                    cashback_Skytv.setVisibility(View.GONE);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Shown from onClick when allowBonus is false. setCancelable(false) means the dialog can only
     * be closed with its proceed button, which dismisses it and then runs the activity's back
     * handling.
     */
    public void custumdialogfailure() {
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View v = inflater.inflate(R.layout.activity_custom_dialog_bill_payment_feature_unavailable, null);

        alert.setView(v);
        alert.setCancelable(false);
        final Dialog dialog = alert.create();
        // The transparent window background lets the custom layout's own shape show instead of the
        // default dialog frame. getWindow() is available once create() has built the dialog.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        v.findViewById(R.id.proceed_txt).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                dialog.dismiss();
                // Sends the user back from the menu through the activity's back handling. From the
                // menu, that leaves this screen instead of leaving the dialog's caller open.
                getActivity().onBackPressed();

            }
        });

        // The size is applied after show(), so it replaces the size the dialog gets when it is
        // shown.
        dialog.show();
        // The values are in dp and are scaled by screen density. At density 2.0 the window becomes
        // 600 x 640 pixels, and at 2.75 it becomes 825 x 880, centred on screen.
        int width = 300;
        int height = 320;
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        float density = getResources().getDisplayMetrics().density;
        lp.width = (int) (width * density);
        lp.height = (int) (height * density);
        lp.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(lp);
    }
    /**
     * Hides the soft keyboard using the window token of the given layout. Any view attached to the
     * same window gives the same result.
     */
    public void hideSoftkey(LinearLayout linearLayout){
        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(linearLayout.getApplicationWindowToken(), 0);
    }


    /**
     * Each case first checks allowBonus, then sets up the chosen provider's screen. Rows that hand
     * off through preferences write byte_code, text and provider_name before the transaction, so
     * the new screen can read them from the same file. commit() writes synchronously, and apply()
     * updates the in-memory values at once, so both are visible by the time the next screen
     * starts.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {


            // The byte_code written for a row is the same key that setCashback uses for that row's
            // badge. Here "304" both opens ADSL Unlimited and fills discountRate_adsl_unlimited.
            case R.id.adsl_unlimited:
                if (allowBonus) {
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("byte_code", "304");
                    editor.putString("text", "ADSL Unlimited bill pay");
                    editor.putString("provider_name", "adsl");
                    editor.commit();
                    // replace() plus addToBackStack lets the back button return to this menu,
                    // rebuilding its view through onViewCreated. commit() schedules the
                    // transaction, so the title set next appears at once while the swap happens on
                    // the next frame.
                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.internet_fragment, new InternetEnterAmountFragment()).addToBackStack("fragment").commit();
                    ((InternetPayActivity)getActivity()).titleText.setText("ADSL Unlimited ");
                }  else {
                    custumdialogfailure();
                }

                break;

            // Same flow as the row above with code "305", which is also the key of this row's
            // badge. Both rows store "adsl" as provider_name and differ only in byte_code and
            // text.
            case R.id.adsl_volume:
                if (allowBonus) {
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("byte_code", "305");
                    editor.putString("text", "ASDL Volume Based bill pay");
                    editor.putString("provider_name", "adsl");
                    editor.commit();
                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.internet_fragment, new InternetEnterAmountFragment()).addToBackStack("fragment").commit();
                    ((InternetPayActivity)getActivity()).titleText.setText("ADSL Volume");
                } else {
                    custumdialogfailure();
                }

                break;
            // Writes code "316" and opens ClassicTechFragment directly, not the shared
            // amount-entry screen.
            case R.id.classicTech:
                if (allowBonus) {
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("byte_code", "316");
                    editor.putString("text", "ClassicTech internet bill pay");
                    editor.putString("provider_name", "classictech");
                    editor.commit();
                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.internet_fragment, new ClassicTechFragment()).addToBackStack("fragment").commit();
                    ((InternetPayActivity)getActivity()).titleText.setText("ClassicTech ");
                }  else {
                    custumdialogfailure();
                }
                break;

            // No preferences are written for this row. The Bundle carries one string key, with a
            // value equal to the key, and that key tells the shared WordLinkFragment which
            // provider it is serving. The arrownet and wordLink rows reuse the same fragment with
            // their own keys.
            case R.id.websurfer:
                if (allowBonus) {
                    Bundle bundle = new Bundle();
                    bundle.putString("WebSurfer", "WebSurfer");
                    Fragment fragment = new WordLinkFragment();
                    fragment.setArguments(bundle);
                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.internet_fragment, fragment).addToBackStack("fragment").commit();
                    ((InternetPayActivity)getActivity()).titleText.setText("WebSurfer ");
                } else {
                    custumdialogfailure();
                }

                break;
            // Same pattern as websurfer, with the "Arrownet" key passed to WordLinkFragment.
            case R.id.arrownet:
                if (allowBonus) {
                    Bundle bundle = new Bundle();
                    bundle.putString("Arrownet", "Arrownet");
                    Fragment fragment = new WordLinkFragment();
                    fragment.setArguments(bundle);
                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.internet_fragment, fragment).addToBackStack("fragment").commit();
                    ((InternetPayActivity)getActivity()).titleText.setText("Arrownet ");
                } else {
                    custumdialogfailure();
                }

                break;
            // The topup row and the merotv_epin row below both pass isFromMeroTv = true to
            // SelectPaymentTypeFragment and set the same title, so the two rows open identical
            // screens.
            case R.id.merotv_topup:
                if (allowBonus) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isFromMeroTv", true);
                    Fragment fragment = new SelectPaymentTypeFragment();
                    fragment.setArguments(bundle);
                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.internet_fragment, fragment).addToBackStack("fragment").commit();
                    ((InternetPayActivity)getActivity()).titleText.setText("Mero TV ");
                } else {
                    custumdialogfailure();
                }

                break;


            // Same arguments and title as the merotv_topup case.
            case R.id.merotv_epin:
                if (allowBonus) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isFromMeroTv", true);
                    Fragment fragment = new SelectPaymentTypeFragment();
                    fragment.setArguments(bundle);
                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.internet_fragment, fragment).addToBackStack("fragment").commit();
                    ((InternetPayActivity)getActivity()).titleText.setText("Mero TV ");
                } else {
                    custumdialogfailure();
                }

                break;

            // The layout id for this row is "sobisu", and that is also the provider_name written.
            // The code "301" matches the key of its badge.
            case R.id.sobisu:
                if (allowBonus) {
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("byte_code", "301");
                    editor.putString("text", "Subisu Internet bill pay");
                    editor.putString("provider_name", "sobisu");
                    editor.commit();
                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.internet_fragment, new SubisuFragment()).addToBackStack("fragment").commit();
                    ((InternetPayActivity)getActivity()).titleText.setText("Subisu");
                } else {
                    custumdialogfailure();
                }

                break;

            // Opens ParbhuTvFragment with no preferences or arguments. That fragment receives
            // nothing from this menu.
            case R.id.prabhu:
                if (allowBonus) {
                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.internet_fragment, new ParbhuTvFragment()).addToBackStack("fragment").commit();
                    ((InternetPayActivity)getActivity()).titleText.setText("Prabhu Tv");
                } else {
                    custumdialogfailure();
                }
                break;


            // Code "613" goes to the shared InternetEnterAmountFragment, as the ADSL, Net TV and
            // Sim TV rows do.
            case R.id.brodlink:
                if (allowBonus) {
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("byte_code", "613");
                    editor.putString("text", "Broadlink bill pay");
                    editor.putString("provider_name", "brodlink");
                    editor.commit();
                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.internet_fragment, new InternetEnterAmountFragment()).addToBackStack("fragment").commit();
                    ((InternetPayActivity)getActivity()).titleText.setText("Broadlink ");
                } else {
                    custumdialogfailure();
                }



                break;
            // dishome_epin and dishome pass the same isFromDishHome flag to
            // SelectPaymentTypeFragment. dishome_epin is hidden in both modes, so in practice only
            // the dishome row reaches this screen.
            case R.id.dishome_epin:
                if (allowBonus) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isFromDishHome", true);
                    Fragment fragment = new SelectPaymentTypeFragment();
                    fragment.setArguments(bundle);
                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.internet_fragment, fragment).addToBackStack("fragment").commit();
                    ((InternetPayActivity)getActivity()).titleText.setText("DishHome ");
                } else {
                    custumdialogfailure();
                }



                break;

            // The only case that stores the Bundle and Fragment in the class fields instead of
            // locals. The fields keep pointing at the last DishHome screen that was opened.
            case R.id.dishome:
                if (allowBonus) {
                    bundle = new Bundle();
                    bundle.putBoolean("isFromDishHome", true);
                    fragment = new SelectPaymentTypeFragment();
                    fragment.setArguments(bundle);
                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.internet_fragment, fragment).addToBackStack("fragment").commit();
                    ((InternetPayActivity)getActivity()).titleText.setText("DishHome ");
                } else {
                    custumdialogfailure();
                }
                break;
            // Passes isSkyTv = true, so SelectPaymentTypeFragment can tell this entry apart from
            // the DishHome and Mero TV entries.
            case R.id.sky_Tv:
                if (allowBonus) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isSkyTv", true);
                    Fragment fragment = new SelectPaymentTypeFragment();
                    fragment.setArguments(bundle);
                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.internet_fragment, fragment).addToBackStack("fragment").commit();
                    ((InternetPayActivity)getActivity()).titleText.setText("Sky TV ");
                } else {
                    custumdialogfailure();
                }

                break;

            // Writes code "311", the key of the skynet badge, and opens SkyFragment.
            case R.id.skyNeT:
                if (allowBonus) {
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("byte_code", "311");
                    editor.putString("text", "Sky Net bill pay");
                    editor.putString("provider_name", "SkyNet");
                    editor.commit();
                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.internet_fragment, new SkyFragment()).addToBackStack("fragment").commit();
                    ((InternetPayActivity)getActivity()).titleText.setText("Sky Net ");
                } else {
                    custumdialogfailure();
                }

                break;


            // The only case that saves with apply() instead of commit(). The in-memory values
            // change immediately, so InternetEnterAmountFragment reading the same preferences sees
            // "616" without waiting for the disk write.
            case R.id.net_tv_epin:
                if (allowBonus) {
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("byte_code", "616");
                    editor.putString("text", "Net TV E-Pin");
                    editor.putString("provider_name", "net_tv");
                    editor.apply();
                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.internet_fragment, new InternetEnterAmountFragment()).addToBackStack("fragment").commit();
                    ((InternetPayActivity)getActivity()).titleText.setText("Net TV ");
                } else {
                    custumdialogfailure();
                }

                break;
            // Code "307" matches this row's badge key and goes to the shared amount-entry screen.
            case R.id.simTv:
                if (allowBonus) {
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("byte_code", "307");
                    editor.putString("text", "Sim TV bill pay");
                    editor.putString("provider_name", "SimTv");
                    editor.commit();
                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.internet_fragment, new InternetEnterAmountFragment()).addToBackStack("fragment").commit();
                    ((InternetPayActivity)getActivity()).titleText.setText("Sim TV ");
                } else {
                    custumdialogfailure();
                }

                break;

            // Same WordLinkFragment hand-off as the websurfer and arrownet rows, using the
            // "WorldLink" key.
            case R.id.wordLink:
                if (allowBonus) {
                    Fragment fragment = new WordLinkFragment();
                    Bundle args = new Bundle();
                    args.putString("WorldLink", "WorldLink");


                    fragment.setArguments(args);
                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.internet_fragment, fragment).addToBackStack("fragment").commit();
                    ((InternetPayActivity)getActivity()).titleText.setText("WorldLink ");
                } else {
                    custumdialogfailure();
                }

                break;


            // Writes code "302" and opens ViaNetFragment.
            case R.id.vianet:
                if (allowBonus) {
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("byte_code", "302");
                    editor.putString("text", "Vianet internet bill pay");
                    editor.putString("provider_name", "vianet");
                    editor.commit();
                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.internet_fragment, new ViaNetFragment()).addToBackStack("fragment").commit();
                    ((InternetPayActivity)getActivity()).titleText.setText("Vianet ");
                } else {
                    custumdialogfailure();
                }

                break;


            // techMindLayout is hidden in both modes, so this case runs only if the row is made
            // visible elsewhere.
            case R.id.techmindLayout:
                if (allowBonus) {
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("byte_code", "321");
                    editor.putString("text", "TechMinds internet bill pay");
                    editor.putString("provider_name", "techminds");
                    editor.commit();
                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.internet_fragment, new TechmindFragment()).addToBackStack("fragment").commit();
                    ((InternetPayActivity)getActivity()).titleText.setText("TechMinds ");
                } else {
                    custumdialogfailure();
                }

                break;

            // Each remaining internet case writes its code, label and provider name, and then
            // opens a provider-specific fragment. Each code is also the cashback key that
            // setCashback uses for that row's badge.
            case R.id.eastLinkLayout:
                if (allowBonus) {
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("byte_code", "322");
                    editor.putString("text", "East Link internet bill pay");
                    editor.putString("provider_name", "eastlink");
                    editor.commit();
                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.internet_fragment, new EastLinkFragment()).addToBackStack("fragment").commit();
                    ((InternetPayActivity)getActivity()).titleText.setText("East Link ");
                } else {
                    custumdialogfailure();
                }

                break;
            // The provider_name stored here is "pokharaintenet", exactly as spelled, so code that
            // reads provider_name must match that spelling.
            case R.id.pokharaInternetLayout:
                if (allowBonus) {
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("byte_code", "323");
                    editor.putString("text", "Pokhara Internet internet bill pay");
                    editor.putString("provider_name", "pokharaintenet");
                    editor.commit();
                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.internet_fragment, new PokharaInternetFragment()).addToBackStack("fragment").commit();
                    ((InternetPayActivity)getActivity()).titleText.setText("Pokhara Internet ");
                } else {
                    custumdialogfailure();
                }
                break;
            // Code "319" matches setCashback's royalnetwork branch.
            case R.id.royalNetworkLayout:
                if (allowBonus) {
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("byte_code", "319");
                    editor.putString("text", "Royal Network internet bill pay");
                    editor.putString("provider_name", "royalnetwork");
                    editor.commit();
                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.internet_fragment, new RoyalNetworkFragment()).addToBackStack("fragment").commit();
                    ((InternetPayActivity)getActivity()).titleText.setText("Royal Network ");
                } else {
                    custumdialogfailure();
                }
                break;

            // Code "317" matches setCashback's virtualnetwork branch.
            case R.id.virtualNetworkLayout:
                if (allowBonus) {
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("byte_code", "317");
                    editor.putString("text", "Virtual Network internet bill pay");
                    editor.putString("provider_name", "virtualnetwork");
                    editor.commit();
                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.internet_fragment, new VirtualNetworkFragment()).addToBackStack("fragment").commit();
                    ((InternetPayActivity)getActivity()).titleText.setText("Virtual Network ");
                } else {
                    custumdialogfailure();
                }
                break;
            // Code "318" matches setCashback's webnetwork branch.
            case R.id.webNetworkLayout:
                if (allowBonus) {
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("byte_code", "318");
                    editor.putString("text", "Web Network internet bill pay");
                    editor.putString("provider_name", "webnetwork");
                    editor.commit();
                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.internet_fragment, new WebNetworkFragment()).addToBackStack("fragment").commit();
                    ((InternetPayActivity)getActivity()).titleText.setText("Web Network ");
                } else {
                    custumdialogfailure();
                }
                break;
            // Code "308" matches setCashback's ntftth branch.
            case R.id.ntftthLayout:
                if (allowBonus) {
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("byte_code", "308");
                    editor.putString("text", "NT FTTH internet bill pay");
                    editor.putString("provider_name", "ntftth");
                    editor.commit();
                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.internet_fragment, new NtFtthFragment()).addToBackStack("fragment").commit();
                    ((InternetPayActivity)getActivity()).titleText.setText("NT FTTH ");
                } else {
                    custumdialogfailure();
                }
                break;
            // Code "309" matches setCashback's wimax branch and opens NtWimaxFragment.
            case R.id.wimaxLayout:
                if (allowBonus) {
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("byte_code", "309");
                    editor.putString("text", "Wimax internet bill pay");
                    editor.putString("provider_name", "wimax");
                    editor.commit();
                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.internet_fragment, new NtWimaxFragment()).addToBackStack("fragment").commit();
                    ((InternetPayActivity)getActivity()).titleText.setText("Wimax ");
                } else {
                    custumdialogfailure();
                }
                break;
            // The barahiNetLayout row writes code "326", the key of its barahiNet badge, and
            // stores the label and name shown here before opening BarahiNetFragment.
            case R.id.barahiNetLayout:
                if (allowBonus) {
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("byte_code", "326");
                    editor.putString("text", "Prabhu Net bill pay");
                    editor.putString("provider_name", "prabhunet");
                    editor.commit();
                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.internet_fragment, new BarahiNetFragment()).addToBackStack("fragment").commit();
                    ((InternetPayActivity)getActivity()).titleText.setText("Prabhu Net ");
                } else {
                    custumdialogfailure();
                }
                break;

            // Code "328" matches setCashback's loopNetwork branch.
            case R.id.loopNetLayout:
                if (allowBonus) {
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("byte_code", "328");
                    editor.putString("text", "Loop Network bill pay");
                    editor.putString("provider_name", "loopNetwork");
                    editor.commit();
                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.internet_fragment, new LoopNetworkFragment()).addToBackStack("fragment").commit();
                    ((InternetPayActivity)getActivity()).titleText.setText("Loop Network ");
                } else {
                    custumdialogfailure();
                }
                break;
            // Code "327" matches setCashback's palsnet branch.
            case R.id.palsnetLayout:
                if (allowBonus) {
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("byte_code", "327");
                    editor.putString("text", "Palsnet bill pay");
                    editor.putString("provider_name", "palsnet");
                    editor.commit();
                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.internet_fragment, new PalsnetFragment()).addToBackStack("fragment").commit();
                    ((InternetPayActivity)getActivity()).titleText.setText("Palsnet ");
                } else {
                    custumdialogfailure();
                }
                break;
        }

    }

    @Override
    public boolean checkVisible() {
        // This fragment reports itself as not visible to any caller that uses the FragmentVisible
        // interface.
        return false;
    }



    // Requests the bonus flag from the server and stores it in GeneralPref
    public class Checkbonusflag extends AsyncTask<String, String, String> {
        /**
         * Runs on the UI thread before the request starts. The progress dialog shown here stays up
         * until onPostExecute dismisses it.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();

        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                JSONObject postData = new JSONObject();
                postData.put("appId", GeneralPref.getAppId());
                postData.put("id", GeneralPref.getCustId());
                postData.put("lat", LatLngPref.getLat());
                postData.put("lng", LatLngPref.getLng());
                String request = "doInBackground: " + postData;

                NetworkAPI networkAPI = new NetworkAPI();
                String responseXml = "doInBackground: " + networkAPI.sendHTTPData("https://prod.billpay.example/Service.svc/checkbonusflag", postData);

                NetworkAPI vs = new NetworkAPI();
                // This response string is what onPostExecute parses.
                String response = vs.sendHTTPData("https://prod.billpay.example/Service.svc/checkbonusflag", postData);
                return response;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            progressDialog.dismiss();
            String s = "" + response;
            try {
                JSONObject respone = new JSONObject(response);
                boolean success = respone.getBoolean("success");
                if (success) {
                    JSONArray data = respone.getJSONArray("data");
                    JSONObject allow = data.getJSONObject(0);
                    // This local shadows the fragment's allowBonus field, so the field is set
                    // explicitly along with GeneralPref.
                    boolean allowBonus = allow.getBoolean("AllowBonus");
                    GeneralPref.setAllowBonus(allowBonus);
                    InternetFragment.this.allowBonus = allowBonus;
                }

            } catch (Exception e) {
                e.printStackTrace();

            }

        }
    }

    /**
     * toggleSoftInputFromWindow shows the keyboard if it is hidden and hides it if it is shown, so
     * calling this twice in a row leaves the keyboard as it started. The token comes from the
     * enter layout.
     */
    public void showkeyword() {
        InputMethodManager inputManager = (InputMethodManager)
                getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.toggleSoftInputFromWindow(enter.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
    }

}
