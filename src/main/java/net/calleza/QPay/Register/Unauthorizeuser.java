package net.calleza.QPay.Register;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import net.calleza.QPay.Intro.WelComeActivity;
import net.calleza.QPay.R;
import net.calleza.QPay.Sqlitedatabases.QPayCustomerDatabase;

/**
 * Shown on the dashboard when the server no longer accepts this device for the account
 * (resp_code "UA"). Registering again sets the registration flag back to "I", so the start screen
 * asks for the phone number and the account is reactivated on this device.
 */
public class Unauthorizeuser extends Fragment {

    public Unauthorizeuser() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.unauthorize_user, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Button registerAgain = (Button) view.findViewById(R.id.register_again);
        registerAgain.setOnClickListener(v -> {
            new QPayCustomerDatabase(getActivity()).updateFlag(" 'I' ");
            Intent intent = new Intent(getActivity(), WelComeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        });
    }
}
