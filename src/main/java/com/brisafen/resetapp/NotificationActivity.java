package com.brisafen.resetapp;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the happiness reminder that ProfileFrag opens when today has no happiness entry: a plain
 * page with its title.
 */
public class NotificationActivity extends AppCompatActivity {
    public NotificationActivity() {
        super(R.layout.activity_notification);
    }
}
