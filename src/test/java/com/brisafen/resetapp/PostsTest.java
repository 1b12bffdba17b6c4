/*
 * Robolectric tests of the my-posts list opened from maya's profile, and of the post editor
 * reached from a row's dots menu. The helpers build on each other: row waits until a position is
 * loaded and bound, text reads a TextView under a root, and openPost uses row to open a row's menu
 * and returns the editor once its texts have arrived. Each test checks the screen and also the
 * backend's in-memory posts or its record of requested pages, so list, editor and backend must
 * agree after each step.
 */
package com.brisafen.resetapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import standin.Backend;

public class PostsTest extends AppTest {

    /**
     * Waits first for the item count, because a position past the loaded rows has no holder to
     * find. It then scrolls and waits for a holder, since RecyclerView binds holders only for
     * positions it has laid out.
     */
    static View row(MainActivity main, int position) throws InterruptedException {
        RecyclerView list = main.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter().getItemCount() > position);
        list.scrollToPosition(position);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Picks "Edit" in the dots menu of a row of my posts and waits for the post's texts. */
    static EditDeleteSavedPostFrag openPost(MainActivity main, int position) throws InterruptedException {
        row(main, position).findViewById(R.id.dots).performClick();
        // The popup is taken from Robolectric's record of the latest one shown, and its click
        // listener is called directly with the menu1 item instead of through a view click.
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.menu1));
        EditDeleteSavedPostFrag post = (EditDeleteSavedPostFrag) shown(main);
        // A non-empty publisher text is taken as the sign that the post's content has arrived and
        // been shown.
        waitFor(() -> text(post.getView(), R.id.textViewPublisher).length() > 0);
        return post;
    }

    /**
     * The first page holds 10 rows because each posts request returns at most 10 cards. Row 1 is a
     * gratitude post, so its card shows the Gratitude label and an empty story, and the stor block
     * is hidden.
     */
    @Test
    public void myPostsLoadPageByPageAndMyPostsMenuOpensItsEditor() throws Exception {
        MainActivity main = fromMayasProfile(R.id.posts);
        RecyclerView list = main.findViewById(R.id.recyclerView);
        View newest = row(main, 0);
        assertEquals(10, list.getAdapter().getItemCount());
        assertEquals("maya", text(newest, R.id.textViewName));
        assertEquals("Caught a cold", text(newest, R.id.textViewPublisher));
        assertEquals("Rested and read two books.", text(newest, R.id.textViewStory));
        assertEquals("12 Dec 2026", text(newest, R.id.date));
        View gratitude = row(main, 1);
        assertEquals("Gratitude", text(gratitude, R.id.swdywT));
        assertEquals("", text(gratitude, R.id.textViewStory));
        assertEquals(View.GONE, gratitude.findViewById(R.id.stor).getVisibility());

        // Scrolling to row 9, the last row of page one, asks for page 2. That page covers rows 10
        // to 19 of the date-sorted list but only one row exists there, so the count stops at 11.
        list.scrollToPosition(9);
        waitFor(() -> list.getAdapter().getItemCount() == 11);
        assertEquals("02 Nov 2026", text(row(main, 10), R.id.date));

        // Opening the newest post stores its id 111 under pid and passes the category and the
        // Saved status to the editor as arguments.
        EditDeleteSavedPostFrag post = openPost(main, 0);
        assertEquals("111", prefs().getString("pid", null));
        assertEquals("reset", post.getArguments().getString("catType"));
        assertEquals("Saved", post.getArguments().getString("status"));
        assertEquals("Rested and read two books.", text(post.getView(), R.id.textViewStory));
    }

    /**
     * Page 3 starts at row 20, past the 11 posts, so it comes back as an empty array. After that,
     * three more trips between the first and last rows must not ask for any page again, which
     * leaves exactly pages 1, 2 and 3 recorded.
     */
    @Test
    public void scrollingAsksForEachPageOnceAndStopsAtTheEnd() throws Exception {
        MainActivity main = fromMayasProfile(R.id.posts);
        RecyclerView list = main.findViewById(R.id.recyclerView);
        long dispatchers = dispatchers();
        row(main, 9);
        waitFor(() -> list.getAdapter().getItemCount() == 11);
        for (int i = 0; i < 3; i++) {
            row(main, 0);
            row(main, 10);
            waitForReplies();
        }
        assertEquals("[1, 2, 3]", backend.pages.toString());
        assertEquals(dispatchers, dispatchers());
    }

    /**
     * Binding the gratitude row's holder again with position 0, a reset post, must undo what the
     * gratitude bind changed. The Reset label and a visible stor block have to return, because a
     * reused holder keeps whatever the last bind set.
     */
    @Test
    public void aRowReboundFromAGratitudePostShowsItsStoryAgain() throws Exception {
        MainActivity main = fromMayasProfile(R.id.posts);
        RecyclerView list = main.findViewById(R.id.recyclerView);
        View gratitude = row(main, 1);
        ((SavedCardAdapter) list.getAdapter()).onBindViewHolder((SavedCardAdapter.ViewHolder) list.getChildViewHolder(gratitude), 0);
        assertEquals("Reset", text(gratitude, R.id.swdywT));
        assertEquals(View.VISIBLE, gratitude.findViewById(R.id.stor).getVisibility());
    }

    /**
     * Update, share and delete are done in turn on the newest post, and each ends in an alert
     * whose OK is clicked before the next step. The backend's copy changes each time: re is
     * rewritten, status becomes Share, and then the post is removed.
     */
    @Test
    public void editShareAndDeleteEachEndInTheirDialog() throws Exception {
        MainActivity main = fromMayasProfile(R.id.posts);
        EditDeleteSavedPostFrag post = openPost(main, 0);
        long dispatchers = dispatchers();
        ((TextView) post.getView().findViewById(R.id.textViewPublisher)).setText("Caught a bad cold");
        post.getView().findViewById(R.id.upProf).performClick();
        assertEquals("Post Updated", alertMessage());
        assertEquals("Caught a bad cold", Backend.find(backend.posts, "rn", "111").getString("re"));
        clickOk(ShadowDialog.getLatestDialog());
        assertEquals(SavedDataFrag.class, shown(main).getClass());

        post = openPost(main, 0);
        post.getView().findViewById(R.id.updateShared).performClick();
        assertEquals("Post Shared", alertMessage());
        assertEquals("Share", Backend.find(backend.posts, "rn", "111").getString("status"));
        clickOk(ShadowDialog.getLatestDialog());

        post = openPost(main, 0);
        // Once the post is shared, the reopened editor hides the share button.
        assertEquals(View.GONE, post.getView().findViewById(R.id.updateShared).getVisibility());
        post.getView().findViewById(R.id.del).performClick();
        assertEquals("Post Deleted", alertMessage());
        assertNull(Backend.find(backend.posts, "rn", "111"));
        clickOk(ShadowDialog.getLatestDialog());
        assertEquals(SavedDataFrag.class, shown(main).getClass());
        assertEquals(dispatchers, dispatchers());
    }

    /**
     * The update is clicked and the editor popped before its reply is handled. The backend still
     * applies the change, and the list screen stays shown.
     */
    @Test
    public void aReplyThatComesAfterILeftThePostShowsNothing() throws Exception {
        MainActivity main = fromMayasProfile(R.id.posts);
        EditDeleteSavedPostFrag post = openPost(main, 0);
        ((TextView) post.getView().findViewById(R.id.textViewPublisher)).setText("Caught a bad cold");
        post.getView().findViewById(R.id.upProf).performClick();
        main.getSupportFragmentManager().popBackStackImmediate();
        waitForReplies();
        assertEquals("Caught a bad cold", Backend.find(backend.posts, "rn", "111").getString("re"));
        assertEquals(SavedDataFrag.class, shown(main).getClass());
    }

    /**
     * Row 3 is a shared gratitude post. Its editor hides the share button and the story field, and
     * titles itself Gratitude.
     */
    @Test
    public void aSharedGratitudePostHidesShareAndTheStory() throws Exception {
        EditDeleteSavedPostFrag post = openPost(fromMayasProfile(R.id.posts), 3);
        assertEquals("gratitude", post.getArguments().getString("catType"));
        assertEquals(View.GONE, post.getView().findViewById(R.id.updateShared).getVisibility());
        assertEquals("Gratitude", text(post.getView(), R.id.unametitle));
        assertEquals(View.GONE, post.getView().findViewById(R.id.textViewStory).getVisibility());
    }
}
