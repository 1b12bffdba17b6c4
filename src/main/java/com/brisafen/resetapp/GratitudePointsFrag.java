package com.brisafen.resetapp;

import androidx.fragment.app.Fragment;

/**
 * Shows the gratitude points screen: a plain page with its title.
 */
public class GratitudePointsFrag extends Fragment {
    public GratitudePointsFrag() {
        super(R.layout.fragment_gratitude_points);
    }
}
