package com.brisafen.resetapp;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the page after the intro video: a plain page with its title.
 */
public class GetStartedPageTwo extends AppCompatActivity {
    public GetStartedPageTwo() {
        super(R.layout.activity_get_started_page_two);
    }
}
