package com.brisafen.resetapp;

import androidx.fragment.app.Fragment;

/**
 * Shows the how-to videos screen: a plain page with its title.
 */
public class HowToVideosFrag extends Fragment {
    public HowToVideosFrag() {
        super(R.layout.fragment_how_to_videos);
    }
}
