package com.brisafen.resetapp;

import androidx.fragment.app.Fragment;

/**
 * Shows the happiness screen: a plain page with its title.
 */
public class HappinessFrag extends Fragment {
    public HappinessFrag() {
        super(R.layout.fragment_happiness);
    }
}
