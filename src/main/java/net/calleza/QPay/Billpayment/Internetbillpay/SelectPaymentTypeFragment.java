/*
 * Shows a tab strip over a ViewPager whose pages depend on three boolean arguments. onCreate reads
 * isFromDishHome, isFromMeroTv and isSkyTv; onViewCreated builds the candidate page fragments and
 * calls setUpViewPager, which picks pages and their arguments by those flags. The back key on this
 * view and the host toolbar's navigation button both pop the back stack through the entry named
 * "fragment". The fragment needs its arguments set before it is created, and its host must be
 * InternetPayActivity.
 */
package net.calleza.QPay.Billpayment.Internetbillpay;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.calleza.QPay.AmountPicker.DatePickerPopWin;
import net.calleza.QPay.Billpayment.Internetbillpay.DirectRecharge.InternetEnterAmountDirectPayFragment;
import net.calleza.QPay.Billpayment.Internetbillpay.RechargePin.InternetEnterAmountrechargeEpinFragment;
import net.calleza.QPay.Billpayment.dishhomenew.DishHomeNewFragment;
import net.calleza.QPay.Billpayment.meroTv.MeroTvFragment;
import net.calleza.QPay.Billpayment.skynet.SkyTvFragment;
import net.calleza.QPay.R;

public class SelectPaymentTypeFragment extends Fragment {
    TabLayout tabLayout;
    ViewPager viewPager;
    private InternetEnterAmountDirectPayFragment internetEnterAmountDirectPayFragment;
    private InternetEnterAmountrechargeEpinFragment internetEnterAmountrechargeEpinFragment;
    Boolean isFromDishHome;
    Boolean isFromMeroTv;
    List<String> tabTitles;
    private DishHomeNewFragment dishHomeNewFragment;
    private MeroTvFragment meroTvFragment;
    Boolean isSkyTv;
    private SkyTvFragment skyTvFragment;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each key missing from the arguments reads as false.
        Bundle bundle=getArguments();
        isFromDishHome= bundle.getBoolean("isFromDishHome");
        isFromMeroTv= bundle.getBoolean("isFromMeroTv");
        isSkyTv=bundle.getBoolean("isSkyTv");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.select_payment_type, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The view must be focusable and hold focus, or the key listener below receives no back
        // key events.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acting on ACTION_UP only makes one press pop once instead of on both key down
                // and key up.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    // POP_BACK_STACK_INCLUSIVE removes the entry named "fragment" as well as every
                    // entry above it.
                    getFragmentManager().popBackStack("fragment", FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    return true;
                }
                return false;
            }
        });

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        tabLayout = view.findViewById(R.id.phone_tab_layout);
        viewPager = view.findViewById(R.id.view_pager);
        // The tabs are linked before any adapter exists and take their titles from the adapter set
        // later in setUpViewPager.
        tabLayout.setupWithViewPager(viewPager);
        internetEnterAmountDirectPayFragment = new InternetEnterAmountDirectPayFragment();
        internetEnterAmountrechargeEpinFragment = new InternetEnterAmountrechargeEpinFragment();
        dishHomeNewFragment = new DishHomeNewFragment();
        meroTvFragment = new MeroTvFragment();
        skyTvFragment = new SkyTvFragment();
        // Must run after the fragments above are created, since setUpViewPager adds them as pages.
        setUpViewPager(viewPager);

        ((InternetPayActivity) getActivity()).getToolbar().setNavigationOnClickListener(v -> getActivity().getSupportFragmentManager().popBackStack("fragment", FragmentManager.POP_BACK_STACK_INCLUSIVE));
    }

    public void setUpViewPager(ViewPager viewPager) {
        // These titles feed only the picker below; the tab labels come from the addFragment calls.
        String[] arr = getResources().getStringArray(R.array.dishome);
        tabTitles = new ArrayList<>(Arrays.asList(arr));

        // The child fragment manager ties the pages to this fragment's lifecycle rather than the
        // activity's.
        ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(getChildFragmentManager(), 2);

        // The picker is built with the titles and dismissed straight away; its pick callback has
        // no body.
        DatePickerPopWin build = new DatePickerPopWin.Builder(getActivity(), new DatePickerPopWin.OnDatePickedListener() {
            @Override
            public void onDatePickCompleted(int year, String dateDesc) {

            }
        }).textConfirm("DONE") //text of confirm button
                .textCancel("CANCEL") //text of cancel button
                .btnTextSize(16) // button text size
                .viewTextSize(25) // pick view text size
                .setValues(tabTitles)

                .build();

        DatePickerPopWin pickerPopWin = build;
        pickerPopWin.dismissPopWin();

        // DishHome takes precedence: if both isFromDishHome and isFromMeroTv are true, only this
        // branch runs.
        if (isFromDishHome) {

            Bundle bundle=new Bundle();
            bundle.putBoolean("isFromDishHome",isFromDishHome);
            internetEnterAmountDirectPayFragment.setArguments(bundle);
            // One bundle object is handed to both fragments, so both see the same isFromDishHome
            // value.
            internetEnterAmountrechargeEpinFragment.setArguments(bundle);
            // Page order is direct recharge first, e-pin second, matching the tab order.
            viewPagerAdapter.addFragment(dishHomeNewFragment, "Direct Recharge");
            viewPagerAdapter.addFragment(internetEnterAmountrechargeEpinFragment, "Recharge E-Pin");
            viewPager.setAdapter(viewPagerAdapter);
            viewPagerAdapter.notifyDataSetChanged();

        } else if (isFromMeroTv) {
            Bundle bundle=new Bundle();
            bundle.putBoolean("isFromMeroTv",isFromMeroTv);
            internetEnterAmountrechargeEpinFragment.setArguments(bundle);
            viewPagerAdapter.addFragment(meroTvFragment, "Direct Recharge");
            viewPagerAdapter.addFragment(internetEnterAmountrechargeEpinFragment, "Recharge E-Pin");
            viewPager.setAdapter(viewPagerAdapter);
            viewPagerAdapter.notifyDataSetChanged();
        }
        // This is a separate if, not an else-if: with isFromMeroTv and isSkyTv both true, the same
        // adapter ends with three tabs, "Direct Recharge", "Recharge E-Pin", "Direct Recharge",
        // and the e-pin page's arguments are replaced by the isSkyTv bundle.
        if (isSkyTv){
            Bundle bundle=new Bundle();
            bundle.putBoolean("isSkyTv",isSkyTv);
            internetEnterAmountrechargeEpinFragment.setArguments(bundle);
            viewPagerAdapter.addFragment(skyTvFragment, "Direct Recharge");
            viewPager.setAdapter(viewPagerAdapter);
            viewPagerAdapter.notifyDataSetChanged();
        }

    }
}
