/*
 * Keeps one fragment at a time in frame_container: onCreate puts the profile there only on a fresh
 * start, and the action bar's two items swap in a new feed or profile through loadFragment.
 */
package com.brisafen.resetapp;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

/**
 * Holds frame_container for the app's screens and opens the profile first. The action bar switches
 * between the community feed and the profile; the fragments add their own items to it.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // After a recreation the fragment manager restores the shown fragment itself; replacing it
        // here would drop that state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.frame_container, ProfileFrag.newInstance())
                    .commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.socialFeed:
                loadFragment(new SocialFrag());
                return true;
            case R.id.myProfile:
                loadFragment(ProfileFrag.newInstance());
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.frame_container, fragment);
        // Each swap is a back stack entry, so back returns to the previous screen; tapping the
        // feed item three times needs three presses to leave.
        transaction.addToBackStack(null);
        transaction.commit();
    }
}
