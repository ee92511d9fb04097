/*
 * Base class for the Robolectric screen tests. It starts one stub server for the whole test class
 * and rewrites the app's endpoint fields in Contact before every test, so every request reaches
 * that server. Because the main looper is paused, nothing a server reply posts runs until waitFor
 * or idleFor idles it, so subclasses call one of those after each action that sends a request. The
 * view finders skip anything not VISIBLE, together with its whole subtree, and report only what is
 * on screen.
 */
package net.norvanor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import net.norvanor.stub.StubServer;
import net.norvanor.utils.Contact;
import net.norvanor.utils.SharedUtils;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

/**
 * Shared set-up of the screen tests: the stub server in-process, the app's settings pointed at it,
 * and waiting for its replies on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class AppTest {
    /**
     * Shared by every test of a subclass; it is set once before the first test and stopped after
     * the last.
     */
    protected static StubServer server;

    @BeforeClass
    public static void startServer() {
        server = new StubServer().start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void pointAppAtServer() {
        // Contact's fields are static and outlive a test, so they are reset here to keep one
        // test's login or cached category lists out of the next.
        Contact.URL = server.url();
        Contact.BBSURL = server.url();
        Contact.QINIU_DOMAIN = server.url();
        // The upload host is host and port with no scheme, unlike the URL fields above.
        Contact.QINIU_UPLOAD_HOST = "127.0.0.1:" + server.port();
        Contact.userBean = null;
        Contact.pptcates = Contact.wordcates = Contact.excelcates = Contact.piccates = null;
    }

    /** Runs the main looper until the condition holds (server replies arrive there). */
    protected static void waitFor(BooleanSupplier condition) {
        // The limit is 15 seconds of wall-clock time, not looper time; each round idles the main
        // looper, then sleeps 10 ms so other threads can post their replies.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // One last idle, so work posted after the reply that met the condition also runs before
        // the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main looper's clock run on, for the screens' delayed messages. */
    protected static void idleFor(long millis) {
        // Moves the paused looper's clock forward and runs the delayed messages that fall due in
        // that span; no real time passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Logs in as the given seed user by the server's own login and keeps the token as the app does. */
    protected static String saveLogin(String name) {
        // The token goes through SharedUtils, so the screens find it where the app itself keeps
        // it.
        String token = server.login(name, "123456");
        SharedUtils.setToken(RuntimeEnvironment.getApplication(), token);
        return token;
    }

    /** The shown views with the given id under root, in layout order. */
    protected static List<View> findAll(View root, int id) {
        List<View> found = new ArrayList<>();
        collect(root, v -> v.getId() == id, found);
        return found;
    }

    /** The first shown TextView under root whose text is the given one, or null. */
    protected static TextView withText(View root, String text) {
        List<View> found = new ArrayList<>();
        // contentEquals compares the content of any CharSequence, so styled text matches as well
        // as plain strings.
        collect(root, v -> v instanceof TextView && text.contentEquals(((TextView) v).getText()), found);
        return found.isEmpty() ? null : (TextView) found.get(0);
    }

    private static void collect(View view, java.util.function.Predicate<View> match, List<View> found) {
        // An INVISIBLE or GONE view is skipped along with all its children, so only views a user
        // could see are collected.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (match.test(view)) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), match, found);
            }
        }
    }

    /** Clicks the nearest view that takes clicks, from the given one up (a list row from its text). */
    protected static void tap(View view) {
        // Walks up the parents until one has a click listener; if none does, the walk ends in an
        // exception instead of clicking nothing.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /**
     * Robolectric removes the returned intent from its queue, so the next call gives the activity
     * started after it, or null if there is none.
     */
    protected static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }
}
