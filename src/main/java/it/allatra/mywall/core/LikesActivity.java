/*
 * Screen with only a toolbar. onCreate installs the toolbar as the action bar with a back arrow
 * and the likes title. Both the arrow and system back go through onBackPressed, which starts
 * MainActivity and closes this screen.
 */
package it.allatra.mywall.core;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import it.allatra.mywall.MainActivity;
import it.allatra.mywall.R;

import java.util.Objects;

/**
 * Likes screen, opened by the heart on the home screen. Nothing records likes yet, so it shows only
 * its toolbar and goes back to MainActivity like its sibling screens.
 */
public class LikesActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_likes);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextAppearance(this, R.style.FontStyle);
        // setSupportActionBar has just installed the toolbar, so the action bar is present here.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setTitle(getString(R.string.likes));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar arrow arrives as android.R.id.home and is routed to onBackPressed, so
            // both exits behave the same.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, MainActivity.class);
        // When MainActivity is already in the task, CLEAR_TOP finishes the activities above it
        // instead of stacking another copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        // Called right after startActivity so the custom animations apply to this switch.
        overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
        finish();
    }
}
