package net.calleza.QPay.Intro;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import net.calleza.QPay.R;
import net.calleza.QPay.Register.SplashFragment;
import net.calleza.QPay.Utils.GeneralPref;

/**
 * Launcher. Shows SplashFragment, which decides between registration and the dashboard; the
 * registration steps replace each other in R.id.fragment. Marks the first launch as done.
 */
public class WelComeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        new GeneralPref(this).setFirstTimeLaunch(false);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment, new SplashFragment())
                    .commit();
        }
    }
}
