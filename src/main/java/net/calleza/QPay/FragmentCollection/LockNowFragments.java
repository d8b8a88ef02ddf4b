/*
 * Lock screen that asks for the four-digit passcode saved in the customer database. The saved pin
 * is read once in onCreate and compared each time the passcode view's text reaches four
 * characters. A match sets the pin flag through updateFlagPin and closes the task's activities
 * with finishAffinity. A mismatch puts the view into its error state. Back replaces the container
 * with MainFragment. getAssetImage is a static helper that loads a drawable from the assets.
 */
package net.calleza.QPay.FragmentCollection;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

import net.calleza.QPay.CustumClasses.PassCodeView;
import net.calleza.QPay.R;
import net.calleza.QPay.Sqlitedatabases.QPayCustomerDatabase;

public class LockNowFragments extends Fragment {

    private PassCodeView PassCodeView;
    TextView promptView;
    String savedPin;
    private QPayCustomerDatabase QPayCustomerDatabase;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QPayCustomerDatabase= new QPayCustomerDatabase(getActivity());
        QPayCustomerDatabase.getReadableDatabase();
        // Read once per fragment creation, so a pin stored later is not seen until the fragment is
        // created again.
        savedPin=QPayCustomerDatabase.getPin();

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.set_passcode_main, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {

                    try {
                        MainFragment mainfrag = new MainFragment();
                        FragmentManager fragmentManager = getFragmentManager();
                        // Swaps MainFragment into the R.id.fragment container and resets the
                        // activity title. Any failure is only logged, and the key is still
                        // consumed.
                        fragmentManager.beginTransaction()
                                .replace(R.id.fragment, mainfrag)
                                .commit();
                getActivity().setTitle("PayApp");
                    }catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        super.onViewCreated(view, savedInstanceState);

        PassCodeView = (PassCodeView) view.findViewById(R.id.set_passcode);
        promptView = (TextView) view.findViewById(R.id.promptview);
        // createFromAsset throws at runtime if the font file is missing from the assets.
        Typeface LatoLight = Typeface.createFromAsset(getActivity().getAssets(), "Lato-Bold.ttf");
        PassCodeView.setTypeFace(LatoLight);
        PassCodeView.setKeyTextColor(R.color.black_shade);
        promptView.setTypeface(LatoLight);
        // The listener is attached before the prompt and title are set, so typing is handled as
        // soon as the view shows.
        bindEvents();
        promptView.setText("Enable Passcode");
        getActivity().setTitle("Lock Now");
    }

    private void bindEvents() {
        PassCodeView.setOnTextChangeListener(new PassCodeView.TextChangeListener() {
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onTextChanged(String text) {
                try {
                    // Only exactly four characters are compared. Shorter input waits, and input of
                    // any other length is ignored.
                    if (text.length() == 4) {
                        if (text.equals(savedPin)) {

                            // Passes the literal string with its quotes and spaces as it stands,
                            // then closes the app's activities.
                            QPayCustomerDatabase.updateFlagPin(" '1' ");


                            //System.runFinalizersOnExit(true);
                            // finishAffinity closes this activity and the activities below it in
                            // the task that share its affinity.
                            getActivity().finishAffinity();

                        } else {
                            PassCodeView.setError(true);
                        }

                    }
                }catch (Exception e)
                {
                    e.printStackTrace();
                }

            }
        });

    }


    /**
     * Opens assets/drawable/<filename> through a buffer and decodes it. The finally block closes
     * the stream even if decoding throws. A missing file raises IOException to the caller, and
     * undecodable data gives a null bitmap inside the drawable.
     */
    public static Drawable getAssetImage(Context context, String filename) throws IOException {
        AssetManager assets = context.getResources().getAssets();
        InputStream buffer = new BufferedInputStream((assets.open("drawable/" + filename)));
        try {
            Bitmap bitmap = BitmapFactory.decodeStream(buffer);
            return new BitmapDrawable(context.getResources(), bitmap);
        } finally {
            buffer.close();
        }
    }




}
