/*
 * Robolectric tests of SplashActivity: signing in, its error dialogs, skipping the form when
 * already signed in, the first-run intro video and the forgot-password form. splash() builds a
 * SplashActivity through its setup lifecycle, and signIn fills its two fields and clicks login.
 * Most tests first store videowatched as Yes, since without it the splash starts the intro
 * instead, as theFirstRunPlaysTheIntroVideo shows.
 */
package com.brisafen.resetapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.widget.EditText;
import android.widget.VideoView;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SignInTest extends AppTest {

    static SplashActivity splash() {
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    static void signIn(SplashActivity splash, String name, String password) {
        ((EditText) splash.findViewById(R.id.userName)).setText(name);
        ((EditText) splash.findViewById(R.id.password)).setText(password);
        splash.findViewById(R.id.buttonLogin).performClick();
    }

    /**
     * A good login stores the name and password with an empty dToken, finishes the splash and
     * starts MainActivity.
     */
    @Test
    public void signInStoresTheLoginAndOpensMain() throws Exception {
        prefs().edit().putString("videowatched", "Yes").commit();
        SplashActivity splash = splash();
        signIn(splash, "maya", "sunrise");
        waitFor(splash::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertEquals("maya", prefs().getString("USER_NAME", null));
        assertEquals("sunrise", prefs().getString("PASSWORD", null));
        assertEquals("", prefs().getString("dToken", null));
    }

    /**
     * An empty password is refused before any request is sent. moonrise does not match maya's
     * stored password, so the backend answers Wrong, no login is stored and no activity starts.
     */
    @Test
    public void anEmptyFieldOrAWrongPasswordShowsADialog() throws Exception {
        prefs().edit().putString("videowatched", "Yes").commit();
        SplashActivity splash = splash();
        signIn(splash, "maya", "");
        assertEquals("Please enter your user name and password", alertMessage());
        clickOk(ShadowDialog.getLatestDialog());
        signIn(splash, "maya", "moonrise");
        assertEquals("Wrong user name or password", alertMessage());
        assertNull(prefs().getString("USER_NAME", null));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void aSignedInUserGoesStraightToMain() {
        signedIn("maya", "7");
        SplashActivity splash = splash();
        assertTrue(splash.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * The intro is started for a result. Completing the video starts page two, and going back
     * marks the video as watched and returns RESULT_OK with hasBackPressed set.
     */
    @Test
    public void theFirstRunPlaysTheIntroVideo() {
        ShadowActivity.IntentForResult intro = shadowOf(splash()).getNextStartedActivityForResult();
        assertEquals(GetStartedPageOne.class.getName(), intro.intent.getComponent().getClassName());

        ActivityController<GetStartedPageOne> controller = Robolectric.buildActivity(GetStartedPageOne.class, intro.intent).setup();
        GetStartedPageOne video = controller.get();
        VideoView view = video.findViewById(R.id.myVideo);
        // Robolectric plays no video, so the completion listener is called by hand.
        shadowOf(view).getOnCompletionListener().onCompletion(new MediaPlayer());
        assertEquals(GetStartedPageTwo.class.getName(), shadowOf(video).getNextStartedActivity().getComponent().getClassName());

        video.onBackPressed();
        assertEquals("Yes", prefs().getString("videowatched", null));
        assertEquals(Activity.RESULT_OK, shadowOf(video).getResultCode());
        Intent result = shadowOf(video).getResultIntent();
        assertTrue(result.getBooleanExtra("hasBackPressed", false));
        assertTrue(video.isFinishing());
    }

    /**
     * maya@ sets the layout's error while it is typed, and sending it shows the same text in a
     * dialog without any request. A valid address is sent, recorded by the backend and
     * acknowledged with a toast.
     */
    @Test
    public void forgotPasswordChecksTheAddressThenPostsIt() throws Exception {
        prefs().edit().putString("videowatched", "Yes").commit();
        SplashActivity splash = splash();
        splash.findViewById(R.id.forgotPass).performClick();
        splash.getSupportFragmentManager().executePendingTransactions();
        EditText email = splash.findViewById(R.id.input_name);
        TextInputLayout layout = splash.findViewById(R.id.input_layout_name);

        email.setText("maya@");
        assertEquals(splash.getString(R.string.err_msg_email), String.valueOf(layout.getError()));
        splash.findViewById(R.id.buttonUserLogin).performClick();
        assertEquals(splash.getString(R.string.err_msg_email), alertMessage());
        assertTrue(backend.resetRequests.isEmpty());
        clickOk(ShadowDialog.getLatestDialog());

        email.setText("maya@example.com");
        assertNull(layout.getError());
        splash.findViewById(R.id.buttonUserLogin).performClick();
        waitFor(() -> "Please Check Your Email".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("[maya@example.com]", backend.resetRequests.toString());

        // The second send is made and the form popped before its reply arrives. The backend still
        // records it, but no second toast is shown.
        splash.findViewById(R.id.buttonUserLogin).performClick();
        splash.getSupportFragmentManager().popBackStackImmediate();
        waitForReplies();
        assertEquals(2, backend.resetRequests.size());
        assertEquals(1, ShadowToast.shownToastCount());
    }
}
