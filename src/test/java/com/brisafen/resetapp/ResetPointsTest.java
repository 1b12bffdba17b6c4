/*
 * Robolectric tests of the reset points screen. They cover the level, the points still needed and
 * the progress bar derived from the user's score, the per-category counts for a chosen month, and
 * a reply that arrives after leaving. The next level's threshold is the bar's maximum, so 300
 * points shows Level 3, a bar of 300 out of 1000, and 700 more points.
 */
package com.brisafen.resetapp;

import static org.junit.Assert.assertEquals;

import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;

import standin.Backend;

public class ResetPointsTest extends AppTest {

    static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void resetPointsShowTheLevelAndTheCategoriesOfThePickedMonth() throws Exception {
        MainActivity main = fromMayasProfile(R.id.resetP);
        waitFor(() -> text(main, R.id.score).equals("Level 3 | 300 points"));
        assertEquals("700 more points to next level!", text(main, R.id.moreTo));
        ProgressBar bar = main.findViewById(R.id.bar);
        assertEquals(1000, bar.getMax());
        assertEquals(300, bar.getProgress());

        ((Spinner) main.findViewById(R.id.chooseYear)).setSelection(0);
        ((Spinner) main.findViewById(R.id.chooseMonth)).setSelection(10);
        int[] bars = {R.id.financeProg, R.id.businessProg, R.id.healthProg, R.id.relationshipProg, R.id.othersProg};
        waitFor(() -> {
            String counts = "";
            for (int id : bars) {
                counts += ((ProgressBar) main.findViewById(id)).getProgress() + " ";
            }
            return counts.equals("1 1 2 1 1 ");
        });
        assertEquals(30, ((ProgressBar) main.findViewById(R.id.healthProg)).getMax());
    }

    @Test
    public void eachLevelStartsAtItsThreshold() throws Exception {
        MainActivity main = fromMayasProfile(R.id.resetP);
        ResetPointsFrag points = (ResetPointsFrag) shown(main);
        waitFor(() -> text(main, R.id.score).startsWith("Level 3"));
        String[][] levels = {{"0", "Level 1 | 0 points", "50 more points to next level!"},
                {"49", "Level 1 | 49 points", "1 more points to next level!"},
                {"50", "Level 2 | 50 points", "200 more points to next level!"},
                {"250", "Level 3 | 250 points", "750 more points to next level!"},
                {"1000", "Level 4 | 1000 points", "4000 more points to next level!"},
                {"5000", "Level 5 | 5000 points", "10000 more points to next level!"},
                {"14999", "Level 5 | 14999 points", "1 more points to next level!"},
                {"15000", "Level 6 | 15000 points", ""}};
        for (String[] level : levels) {
            Backend.find(backend.users, "id", "7").put("score", level[0]);
            points.getLevelData();
            waitFor(() -> text(main, R.id.score).equals(level[1]));
            assertEquals(level[2], text(main, R.id.moreTo));
            assertEquals(Integer.parseInt(level[0]), ((ProgressBar) main.findViewById(R.id.bar)).getProgress());
        }
    }

    @Test
    public void leavingBeforeAnEmptyReplyArrivesShowsNothing() throws Exception {
        // userID 99 is stored after the profile loads, so the points screen asks for that id. The
        // screen is popped before its empty reply is handled, and the profile must stay shown.
        signedIn("maya", "7");
        MainActivity main = main();
        waitForCounts(main);
        prefs().edit().putString("userID", "99").commit();
        main.findViewById(R.id.resetP).performClick();
        assertEquals(ResetPointsFrag.class, shown(main).getClass());
        main.getSupportFragmentManager().popBackStackImmediate();
        waitForReplies();
        assertEquals(ProfileFrag.class, shown(main).getClass());
    }
}
