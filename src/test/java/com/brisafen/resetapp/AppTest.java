package com.brisafen.resetapp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.android.volley.NetworkDispatcher;
import com.android.volley.Request;
import com.android.volley.RequestQueue;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.Backend;

/** Runs each test against a fresh backend stand-in, seeded from stubs/standin/seed.json. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    Backend backend;
    /** The requests of this test whose replies have not been delivered yet. */
    final Set<Request<?>> pending = ConcurrentHashMap.newKeySet();
    final RequestQueue.RequestEventListener tracker = (request, event) -> {
        if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) pending.add(request);
        if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) pending.remove(request);
    };

    @Before
    public void startBackend() throws Exception {
        backend = Backend.start();
        AppRequestQueue.get(RuntimeEnvironment.getApplication()).addRequestEventListener(tracker);
    }

    @After
    public void stopBackend() {
        AppRequestQueue.get(RuntimeEnvironment.getApplication()).removeRequestEventListener(tracker);
        backend.stop();
    }

    /** Idles the main looper until every request of this test has had its reply delivered. */
    void waitForReplies() throws InterruptedException {
        waitFor(pending::isEmpty);
    }

    /** The running network threads of Volley's request queues. */
    static long dispatchers() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    /** Leaves the backend out of reach, so each request fails. */
    static void serverDown() {
        System.clearProperty(Backend.ADDRESS);
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefs", 0);
    }

    /** The preferences a sign-in leaves, with the userID that ProfileFrag stores. */
    static void signedIn(String name, String id) {
        prefs().edit().putString("USER_NAME", name).putString("PASSWORD", "pw").putString("dToken", "")
                .putString("videowatched", "Yes").putString("userID", id).commit();
    }

    static MainActivity main() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static void waitForCounts(MainActivity main) throws InterruptedException {
        waitFor(() -> main.findViewById(R.id.resetCount) != null
                && ((TextView) main.findViewById(R.id.resetCount)).getText().length() > 0);
    }

    /** Signs maya in, waits for her profile and taps one of its views. */
    static MainActivity fromMayasProfile(int id) throws InterruptedException {
        signedIn("maya", "7");
        MainActivity main = main();
        waitForCounts(main);
        main.findViewById(id).performClick();
        shown(main);
        return main;
    }

    /** Idles the main looper, where Volley delivers replies, until done holds. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        boolean ok = done.getAsBoolean();
        for (int i = 0; i < 400 && !ok; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            ok = done.getAsBoolean();
        }
        assertTrue("no reply in time", ok);
    }

    /** The class names of the activities started from activity so far. */
    static List<String> started(Activity activity) {
        List<String> names = new ArrayList<>();
        for (Intent i = shadowOf(activity).getNextStartedActivity(); i != null; i = shadowOf(activity).getNextStartedActivity()) {
            names.add(i.getComponent() == null ? i.getAction() : i.getComponent().getShortClassName());
        }
        return names;
    }

    static Fragment shown(FragmentActivity activity) {
        activity.getSupportFragmentManager().executePendingTransactions();
        return activity.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    /** The message of the custom_alert_layout dialog on screen, once one shows. */
    static String alertMessage() throws InterruptedException {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.msg) != null);
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.msg)).getText().toString();
    }

    static void clickOk(Dialog dialog) {
        dialog.findViewById(R.id.okButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
