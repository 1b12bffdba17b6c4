/*
 * Robolectric tests of the profile screen in MainActivity. They cover loading the user id and
 * counts, the score colour stored under scoreVal, replies that arrive late, fail or hold odd
 * values, and the screens and actions its views and menu open. Most tests sign maya in under id 7
 * and wait for the counts before acting. The backend answers from its in-memory users and posts,
 * so the counts and colours follow from the score and posts stored there.
 */
package com.brisafen.resetapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import standin.Backend;

public class ProfileTest extends AppTest {

    @Test
    public void theFirstProfileAfterSignInLooksUpTheIdAndShowsTheCounts() throws Exception {
        prefs().edit().putString("USER_NAME", "maya").putString("PASSWORD", "sunrise").putString("dToken", "")
                .putString("videowatched", "Yes").commit();
        MainActivity main = main();
        waitForCounts(main);
        assertEquals("7", prefs().getString("userID", null));
        assertEquals("maya", ((TextView) main.findViewById(R.id.username)).getText().toString());
        assertEquals("7", ((TextView) main.findViewById(R.id.resetCount)).getText().toString());
        assertEquals("4", ((TextView) main.findViewById(R.id.gratitudeCount)).getText().toString());
        assertEquals("#58d63b", prefs().getString("scoreVal", null));
    }

    /**
     * With the server down no counts arrive, so My posts opens with a pCount of 0.
     */
    @Test
    public void myPostsOpenBeforeTheProfileArrives() throws Exception {
        signedIn("maya", "7");
        serverDown();
        MainActivity main = main();
        main.findViewById(R.id.posts).performClick();
        assertEquals(SavedDataFrag.class, shown(main).getClass());
        assertEquals(0, shown(main).getArguments().getInt("pCount"));
    }

    /**
     * The profile opened from the menu is popped before its replies are handled. Those late
     * replies must leave the first fragment shown, as the same instance as before.
     */
    @Test
    public void aProfileThatArrivesAfterILeftItShowsNothing() throws Exception {
        signedIn("maya", "7");
        MainActivity main = main();
        waitForCounts(main);
        ProfileFrag first = (ProfileFrag) shown(main);
        shadowOf(main).clickMenuItem(R.id.myProfile);
        assertNotSame(first, shown(main));
        main.getSupportFragmentManager().popBackStackImmediate();
        waitForReplies();
        assertSame(first, shown(main));
    }

    /**
     * An empty score leaves scoreVal unset while the reset count still shows.
     */
    @Test
    public void aScoreThatIsNoNumberStillShowsTheCounts() throws Exception {
        Backend.find(backend.users, "id", "7").put("score", "");
        signedIn("maya", "7");
        MainActivity main = main();
        waitForReplies();
        assertEquals("7", ((TextView) main.findViewById(R.id.resetCount)).getText().toString());
        assertNull(prefs().getString("scoreVal", null));
    }

    /**
     * The backend's checkHappiness.php answers Empty unless the user has an entry dated today, and
     * that answer starts NotificationActivity.
     */
    @Test
    public void noHappinessEntryTodayOpensTheNotification() throws Exception {
        signedIn("maya", "7");
        MainActivity main = main();
        waitFor(() -> started(main).contains(".NotificationActivity"));
    }

    /**
     * Each pair sits just on one side of a band edge: below 50 gives #555555, 50 to 249 #f6f617,
     * 250 to 999 #58d63b, 1000 to 4999 #007ff4, 5000 to 14999 #6b00f4, and 15000 and up #FF0000.
     */
    @Test
    public void theScoreColourFollowsTheBands() throws Exception {
        signedIn("maya", "7");
        MainActivity main = main();
        waitForCounts(main);
        ProfileFrag profile = (ProfileFrag) shown(main);
        String[][] bands = {{"49", "#555555"}, {"50", "#f6f617"}, {"249", "#f6f617"}, {"250", "#58d63b"},
                {"999", "#58d63b"}, {"1000", "#007ff4"}, {"4999", "#007ff4"}, {"5000", "#6b00f4"},
                {"14999", "#6b00f4"}, {"15000", "#FF0000"}};
        for (String[] band : bands) {
            Backend.find(backend.users, "id", "7").put("score", band[0]);
            // scoreVal is set to none before each fetch, so the wait can tell the new colour apart
            // from the previous one.
            prefs().edit().putString("scoreVal", "none").commit();
            profile.getProfileData();
            waitFor(() -> !"none".equals(prefs().getString("scoreVal", null)));
            // The band's score is the assertion message, so a failure names its band.
            assertEquals(band[0], band[1], prefs().getString("scoreVal", null));
        }
    }

    /**
     * The backend leaves out Profile_Image for a user without an image. The test expects an alert
     * while the gratitude count still shows, and the alert's OK must clear the login and start
     * only SplashActivity.
     */
    @Test
    public void aProfileWithoutImageAsksToLoginAgainAndClearsTheLogin() throws Exception {
        signedIn("lena", "9");
        MainActivity main = main();
        assertEquals("Could not load data.\nPlease login again", alertMessage());
        assertEquals("1", ((TextView) main.findViewById(R.id.gratitudeCount)).getText().toString());
        started(main);
        clickOk(ShadowDialog.getLatestDialog());
        assertNull(prefs().getString("USER_NAME", null));
        assertNull(prefs().getString("PASSWORD", null));
        assertNull(prefs().getString("userID", null));
        assertEquals("[.SplashActivity]", started(main).toString());
    }

    /**
     * Each listed view must open its screen, which is popped before the next one is tried. Once
     * the counts have loaded, My posts gets a pCount of 11.
     */
    @Test
    public void theProfileMenuOpensEachScreen() throws Exception {
        signedIn("maya", "7");
        MainActivity main = main();
        waitForCounts(main);
        Object[][] screens = {{R.id.profIMG, UpdateProfilePhotoFrag.class}, {R.id.editProfile, UpdateProfileFrag.class},
                {R.id.howto, HowToVideosFrag.class}, {R.id.resetP, ResetPointsFrag.class},
                {R.id.resetPoints, ResetPointsFrag.class}, {R.id.happyLayout, HappinessFrag.class},
                {R.id.happiness, HappinessFrag.class}, {R.id.gratLayout, GratitudePointsFrag.class},
                {R.id.gratitudePoints, GratitudePointsFrag.class}, {R.id.posts, SavedDataFrag.class}};
        for (Object[] screen : screens) {
            main.findViewById((Integer) screen[0]).performClick();
            assertEquals(screen[1], shown(main).getClass());
            main.getSupportFragmentManager().popBackStackImmediate();
        }
        main.findViewById(R.id.posts).performClick();
        assertEquals(11, shown(main).getArguments().getInt("pCount"));
        main.getSupportFragmentManager().popBackStackImmediate();
        shadowOf(main).clickMenuItem(R.id.action_search);
        assertEquals(UpdateProfileFrag.class, shown(main).getClass());
        main.getSupportFragmentManager().popBackStackImmediate();

        started(main);
        // Tell a friend starts a chooser whose wrapped share intent carries text containing RESET.
        main.findViewById(R.id.tellFriend).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("RESET"));

        // The main looper is idled before the back key so that pending work has run. It is idled
        // again after the positive button so that the finish is applied before it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        AlertDialog close = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Close App?", ((TextView) close.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        close.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());

        // The activity is already finishing, but its views still respond. Logging out clears the
        // stored name and id and starts SplashActivity.
        main.findViewById(R.id.logoutButton).performClick();
        assertNull(prefs().getString("USER_NAME", null));
        assertNull(prefs().getString("userID", null));
        assertTrue(started(main).contains(".SplashActivity"));
    }
}
