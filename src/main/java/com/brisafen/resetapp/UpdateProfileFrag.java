package com.brisafen.resetapp;

import androidx.fragment.app.Fragment;

/**
 * Shows the profile editor: a plain page with its title.
 */
public class UpdateProfileFrag extends Fragment {
    public UpdateProfileFrag() {
        super(R.layout.fragment_update_profile);
    }
}
