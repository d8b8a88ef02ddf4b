/*
 * Asks for the camera permission when it is missing and shows the scanner only once it is granted;
 * a refusal ends the screen with a message.
 */
package net.calleza.QPay.Send;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import net.calleza.QPay.R;

/**
 * Hosts ScancodeFragment, which reads a friend's QR code and then puts EnterAmountFragment in
 * R.id.fragment. The fragment starts the camera only when CAMERA is already granted, so it is added
 * once the permission is there.
 */
public class FriendScanActivity extends AppCompatActivity {

    private static final int REQUEST_CAMERA = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_scan);
        // After a recreation the fragment manager restores the scanner it held, so neither a
        // second scanner nor a second permission request is made.
        if (savedInstanceState != null) return;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            showScanner();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_CAMERA) return;
        // An empty grantResults means the request was interrupted, and it counts as a refusal.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            showScanner();
        } else {
            Toast.makeText(this, "Camera permission is needed to scan a QR code.", Toast.LENGTH_LONG).show();
            finish();
        }
    }

    private void showScanner() {
        // replace rather than add, so the container never holds two scanners.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment, new ScancodeFragment()).commit();
    }
}
