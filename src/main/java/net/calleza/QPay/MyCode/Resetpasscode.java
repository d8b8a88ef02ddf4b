/*
 * Asks for the current passcode before it can be changed. onCreate reads the stored PIN from the
 * local database once. onViewCreated binds the keypad view, applies the font from the assets, sets
 * the prompt and attaches the text listener through bindEvents. Once four characters are entered
 * they are compared with the stored PIN. A match replaces bill_payment_container with
 * Resetpasscodefirst and passes it the entered value as "old_pin"; a mismatch puts the keypad into
 * its error state.
 */
package net.calleza.QPay.MyCode;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

import net.calleza.QPay.CustumClasses.PassCodeView;
import net.calleza.QPay.R;
import net.calleza.QPay.Sqlitedatabases.QPayCustomerDatabase;

public class Resetpasscode extends Fragment {
    private PassCodeView PassCodeView;
    TextView promptView;
    String  pin;
    QPayCustomerDatabase customerDatabase;
    /**
     * Must be called after PassCodeView is bound, as onViewCreated does.
     */
    private void bindEvents() {
        PassCodeView.setOnTextChangeListener(new PassCodeView.TextChangeListener() {
                                                @Override
                                                public void onTextChanged(String text) {
                                                    try {
                                                        // Input shorter than four characters is ignored. A
                                                        // stored PIN of any other length, or a null one,
                                                        // never matches.
                                                        if (text.length() == 4) {
                                                            if (text.equals(pin)) {
                                                                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                                                                Resetpasscodefirst resetpasscodefirst = new Resetpasscodefirst();
                                                                transaction.replace(R.id.bill_payment_container, resetpasscodefirst);

                                                                Bundle bundle = new Bundle();
                                                                // Passes the verified old PIN along so the next
                                                                // screen can use it without a second lookup.
                                                                bundle.putString("old_pin", text);
                                                                resetpasscodefirst.setArguments(bundle);
                                                                transaction.commit();
                                                            } else {
                                                                PassCodeView.setError(true);
                                                            }
                                                        }
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }


                                            }
        );

    }

    /**
     * Loads an image from the drawable folder of the assets. An IOException from open goes to the
     * caller, and the stream is closed in finally even if decoding throws. BitmapFactory returns
     * null for data it cannot decode.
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



    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        customerDatabase=new QPayCustomerDatabase(getActivity());
        customerDatabase.getReadableDatabase();
        // Read once; a PIN stored after this fragment is created is not seen by the comparison.
        pin=customerDatabase.getPin();

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.set_passcode_main, container, false);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only a released back key is acted on, but true is returned for every key event,
                // so this view consumes all of them.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    getActivity().onBackPressed();
                }
                return true;

            }
        });

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        PassCodeView = view.findViewById(R.id.set_passcode);
        promptView=view.findViewById(R.id.promptview);
        // The font is loaded from the root of the assets and applied to both the keypad and the
        // prompt.
        Typeface tpp = Typeface.createFromAsset(getActivity().getAssets(), "Lato-Bold.ttf");
        PassCodeView.setTypeFace(tpp);
        PassCodeView.setKeyTextColor(R.color.black_shade);
        promptView.setTypeface(tpp);

        // Attached only after the keypad view is bound and styled above.
        bindEvents();
        promptView.setText("Enter Old Passcode");
    }
}
