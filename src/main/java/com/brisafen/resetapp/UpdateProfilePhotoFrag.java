package com.brisafen.resetapp;

import androidx.fragment.app.Fragment;

/**
 * Shows the profile photo screen: a plain page with its title.
 */
public class UpdateProfilePhotoFrag extends Fragment {
    public UpdateProfilePhotoFrag() {
        super(R.layout.fragment_update_profile_photo);
    }
}
