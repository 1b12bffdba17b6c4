/*
 * Drives the community feed through MainActivity against the test backend: feed signs a user in
 * and opens SocialFrag, pick chooses an item from a row's dots menu, and the tests cover likes,
 * reused rows, reports, editing and deleting one's own post, failed requests and the adapter's
 * name filter.
 */
package com.brisafen.resetapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import standin.Backend;

public class FeedTest extends AppTest {

    /**
     * MainActivity opens the profile first, so the socialFeed item is tapped and the assertion
     * checks the feed really replaced it.
     */
    static MainActivity feed(String name, String id) throws InterruptedException {
        signedIn(name, id);
        MainActivity main = main();
        shadowOf(main).clickMenuItem(R.id.socialFeed);
        assertEquals(SocialFrag.class, shown(main).getClass());
        return main;
    }

    /** Picks an item of the dots menu of a feed row. */
    static void pick(MainActivity main, int position, int item) throws InterruptedException {
        // The PopupMenu that the dots click shows is looked up and its own listener called with
        // the chosen item, as a tap on it would.
        PostsTest.row(main, position).findViewById(R.id.dots).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
    }

    /** The message of the AlertDialog on screen, once one shows. */
    static String dialogMessage() throws InterruptedException {
        // Reads the standard android.R.id.message view, so it suits dialogs built with a plain
        // message, not the custom_alert_layout ones read by alertMessage.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /** Whether the like button shows the liked icon, which is red. */
    static boolean liked(TextView like) {
        // Samples the pixel at x 40, y 50 of the left compound drawable, which must be a
        // BitmapDrawable.
        return ((BitmapDrawable) like.getCompoundDrawables()[0]).getBitmap().getPixel(40, 50) == 0xffe53935;
    }

    @Test
    public void theFeedShowsEveryonesSharedPostsAndLikeThenUnlikeFlipsTheCount() throws Exception {
        // tom, id 8, sees six posts with lena's at the top; each tap's reply sets both the button
        // text and the post's stat and likes.
        MainActivity main = feed("tom", "8");
        RecyclerView list = main.findViewById(R.id.recyclerView);
        View newest = PostsTest.row(main, 0);
        assertEquals(6, list.getAdapter().getItemCount());
        assertEquals("lena", PostsTest.text(newest, R.id.textViewName));
        assertEquals("08 Dec 2026", PostsTest.text(newest, R.id.date));
        TextView like = newest.findViewById(R.id.newLike);
        assertEquals("0", like.getText().toString());
        // Counted before any like, so the last assertion can show that liking starts no further
        // Volley network threads.
        long dispatchers = dispatchers();

        like.performClick();
        waitFor(() -> like.getText().toString().equals("1"));
        CardAdapter adapter = (CardAdapter) list.getAdapter();
        SocialData post = adapter.posts.get(0);
        assertEquals("True", post.getStat());
        assertTrue(liked(like));
        like.performClick();
        waitFor(() -> like.getText().toString().equals("0"));
        assertEquals("False", post.getStat());
        assertEquals("0", post.getLikes());
        // Rebinding redraws the icon from the stored stat, showing the unlike reached the data and
        // not only the view.
        adapter.onBindViewHolder((CardAdapter.ViewHolder) list.getChildViewHolder(newest), 0);
        assertFalse(liked(like));
        assertEquals(dispatchers, dispatchers());
    }

    @Test
    public void aRecycledRowShowsOnlyItsNewPost() throws Exception {
        // A reused holder must show only the post it is now bound to, even when a like reply for
        // its earlier post arrives late.
        MainActivity main = feed("tom", "8");
        RecyclerView list = main.findViewById(R.id.recyclerView);
        CardAdapter adapter = (CardAdapter) list.getAdapter();
        View row = PostsTest.row(main, 0);
        CardAdapter.ViewHolder holder = (CardAdapter.ViewHolder) list.getChildViewHolder(row);
        assertEquals("Gratitude", PostsTest.text(row, R.id.swdywT));
        adapter.onBindViewHolder(holder, 3);
        assertEquals("Reset", PostsTest.text(row, R.id.swdywT));
        assertEquals("Story", PostsTest.text(row, R.id.stor));
        adapter.onBindViewHolder(holder, 0);

        // With no view cache, rows scrolled off go back to the pool, so row 0's holder is rebound
        // while its like request is still out.
        list.setItemViewCacheSize(0);
        holder.btn.performClick();
        // The user scrolls on until the row's holder is reused for another post.
        for (int i = 0; i < 20 && holder.getAdapterPosition() <= 0; i++) {
            list.scrollBy(0, row.getHeight() / 2);
        }
        int now = holder.getAdapterPosition();
        SocialData other = adapter.posts.get(now);
        waitFor(() -> adapter.posts.get(0).getStat().equals("True"));
        // After the reply for post 0 changed that post's data, the holder still shows the likes of
        // the post it now displays.
        assertEquals(other.getLikes(), holder.btn.getText().toString());
        adapter.onBindViewHolder(holder, now);
        assertEquals(other.getStat().equals("True"), liked(holder.btn));
        adapter.onBindViewHolder(holder, 0);
        assertEquals("1", holder.btn.getText().toString());
        assertTrue(liked(holder.btn));
    }

    @Test
    public void reportingAnotherUsersPostThanksTheReporter() throws Exception {
        MainActivity main = feed("tom", "8");
        // Row 0 is lena's post, not tom's, so menu2 opens a list of reasons; the second is picked,
        // and the backend records post id, reporter and reason.
        pick(main, 0, R.id.menu2);
        AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
        choice.getListView().performItemClick(null, 1, 1);
        assertEquals("Thank you for making the RESET community safe.", dialogMessage());
        assertEquals("[301|tom|It's vulgar]", backend.reports.toString());
    }

    @Test
    public void myFeedPostOpensItsEditorWhereEditAndDeleteEndInTheirDialog() throws Exception {
        MainActivity main = feed("maya", "7");
        // Row 4 is maya's own post 104; menu1 stores its id under pid and opens the editor, which
        // loads the post, hence the wait.
        pick(main, 4, R.id.menu1);
        EditDeletePostFrag post = (EditDeletePostFrag) shown(main);
        assertEquals("104", prefs().getString("pid", null));
        waitFor(() -> PostsTest.text(post.getView(), R.id.textViewPublisher).equals("Missed the race"));
        ((TextView) post.getView().findViewById(R.id.textViewStory)).setText("Ran it alone, in the rain.");
        post.getView().findViewById(R.id.upProf).performClick();
        assertEquals("Post Updated", dialogMessage());
        assertEquals("Ran it alone, in the rain.", Backend.find(backend.posts, "rn", "104").getString("story"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> shown(main) instanceof SocialFrag);

        // For her own post menu2 opens the same editor, where del removes the post.
        pick(main, 4, R.id.menu2);
        EditDeletePostFrag again = (EditDeletePostFrag) shown(main);
        again.getView().findViewById(R.id.del).performClick();
        assertEquals("Post Deleted", dialogMessage());
        assertNull(Backend.find(backend.posts, "rn", "104"));
    }

    @Test
    public void aFailedEditOrDeleteClosesItsProgressAndSaysSo() throws Exception {
        MainActivity main = feed("maya", "7");
        pick(main, 4, R.id.menu1);
        EditDeletePostFrag post = (EditDeletePostFrag) shown(main);
        waitFor(() -> PostsTest.text(post.getView(), R.id.textViewPublisher).equals("Missed the race"));
        serverDown();
        // With the server out of reach, each button must close its progress dialog once the
        // request fails and show exactly one toast.
        for (int button : new int[]{R.id.upProf, R.id.del}) {
            int toasts = ShadowToast.shownToastCount();
            post.getView().findViewById(button).performClick();
            Dialog progress = ShadowDialog.getLatestDialog();
            waitFor(() -> !progress.isShowing());
            assertEquals(toasts + 1, ShadowToast.shownToastCount());
            assertEquals("Could not load data. Please try later", ShadowToast.getTextOfLatestToast());
        }
        assertEquals("Missed the race", Backend.find(backend.posts, "rn", "104").getString("re"));
    }

    @Test
    public void theFilterHandsTheAdapterTheNamedPosts() throws Exception {
        MainActivity main = feed("tom", "8");
        RecyclerView list = main.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter().getItemCount() == 6);
        CardAdapter adapter = (CardAdapter) list.getAdapter();
        // A post named only by a space is left out for an empty query.
        SocialData unnamed = new SocialData();
        unnamed.setName(" ");
        adapter.posts.add(unnamed);
        adapter.filterList("");
        waitFor(() -> adapter.filteredPosts != null && adapter.filteredPosts.size() == 6);
        assertEquals(-1, adapter.filteredPosts.indexOf(unnamed));

        // The list handed out before the second filter keeps its six posts, so filterList gives
        // the adapter a new list instead of changing the old one.
        List<SocialData> shownList = adapter.filteredPosts;
        SocialData named = new SocialData();
        named.setName("ana");
        adapter.posts.add(named);
        adapter.filterList("");
        waitFor(() -> adapter.filteredPosts.size() == 7);
        assertEquals(6, shownList.size());
    }
}
