package net.calleza.QPay.school;

import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import net.calleza.QPay.R;

/**
 * Host of the School and college fee payment. It opens on SchoolCollegeFragment, which replaces R.id.container with SchoolFragment on the back stack.
 * The fragments set the toolbar's R.id.title and its navigation click through getToolbar().
 */
public class SchoolActivity extends AppCompatActivity {
    private Toolbar toolbar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        TextView title = toolbar.findViewById(R.id.title);
        title.setText("School/College");
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.container, new SchoolCollegeFragment()).commit();
        }
    }

    public Toolbar getToolbar() {
        return toolbar;
    }
}
