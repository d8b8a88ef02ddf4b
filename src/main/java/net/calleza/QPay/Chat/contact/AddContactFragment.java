/*
 * Shows a hint and a scan button for adding a contact. If camera permission is already held, the
 * button opens ScanContactFragment at once. Otherwise it asks for the permission, and
 * onRequestPermissionsResult opens the scanner on grant or shows a toast on refusal. The toolbar
 * title is set through the host AddContactActivity.
 */
package net.calleza.QPay.Chat.contact;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import net.calleza.QPay.R;

/**
 * First page of AddContactActivity: a friend is added by scanning their QPay QR code. The camera
 * permission is asked for here, since ScanContactFragment only starts the camera when it is
 * already granted.
 */
public class AddContactFragment extends Fragment {
    /**
     * Request code that comes back in onRequestPermissionsResult, so this fragment can tell its
     * camera request apart from any other.
     */
    private static final int REQUEST_CAMERA = 113;

    public AddContactFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.add_contact_fragment, container, false);
        TextView hint = view.findViewById(R.id.add_contact_hint);
        hint.setText("Scan your friend's QPay QR code to add them to your chat list.");
        Button scan = view.findViewById(R.id.scan_contact);
        scan.setText("Scan QR code");
        scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    openScanner();
                } else {
                    // Asked through the fragment's requestPermissions, so the answer is delivered
                    // to this fragment's onRequestPermissionsResult.
                    requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
                }
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The title is set through the host activity; the cast below throws ClassCastException if
        // this fragment sits in any activity other than AddContactActivity.
        super.onViewCreated(view, savedInstanceState);
        ((AddContactActivity) getActivity()).setTitleToolbar("Add Contact");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CAMERA) {
            // An empty grantResults array comes back when the request is interrupted; it is
            // handled like a refusal.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openScanner();
            } else {
                Toast.makeText(getContext(), "Allow camera access to scan a QR code.", Toast.LENGTH_LONG).show();
            }
        }
    }

    private void openScanner() {
        // The scanner replaces this page in the same container, and the transaction is not added
        // to the back stack.
        getParentFragmentManager().beginTransaction().replace(R.id.contact_fragment, new ScanContactFragment()).commit();
    }
}
