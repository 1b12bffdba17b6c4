/*
 * Plays an intro video streamed from the server with standard media controls, then opens
 * GetStartedPageTwo when playback ends, leaving this activity on the back stack. Pressing Back
 * instead records in shared preferences that the video was watched, then finishes with RESULT_OK
 * and a "hasBackPressed" extra for the caller.
 */
package com.brisafen.resetapp;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

public class GetStartedPageOne extends AppCompatActivity {
    String vidAddress = "https://appserver.example/videos/zapper_invite.mp4";
    /**
     * Parsed once, when the activity object is created.
     */
    Uri vidUri = Uri.parse(vidAddress);
    String vidDoneStat = "Yes";
    public static final String MyPREFERENCES = "MyPrefs" ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the layout named for page two, which must contain the VideoView with id myVideo.
        setContentView(R.layout.activity_get_started_page_two);
        MediaPlayer.OnCompletionListener vidCompletionListener = new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
                // Stops the player before the next screen starts.
                mp.stop();
                Intent puzzAct = new Intent(GetStartedPageOne.this, GetStartedPageTwo.class);
                startActivity(puzzAct);
            }
        };
        MediaController mediaController = new MediaController(this);
        VideoView videoView = findViewById(R.id.myVideo);
        videoView.setVideoURI(vidUri);
        mediaController.setAnchorView(videoView);

        // attaches the media controller to the videoView
        videoView.setMediaController(mediaController);

        // starts the video
        videoView.start();
        videoView.setOnCompletionListener(vidCompletionListener);
    }
    @Override
    public void onBackPressed() {
        SharedPreferences sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        // Both keys are set to "Yes", and apply writes them asynchronously before the activity
        // finishes.
        editor.putString("videoNewWatched", vidDoneStat);
        editor.putString("videowatched", vidDoneStat);
        editor.apply();
        Intent intent = new Intent();
        intent.putExtra("hasBackPressed", true);
        setResult(RESULT_OK, intent);
        finish();
    }

}
