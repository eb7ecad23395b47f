/*
 * Exercises library helpers under Robolectric against the shared test application. The helpers
 * covered are an analytics session with its properties, events and session id, a task executor
 * that serializes background work and posts main-thread work to the main looper, a wrapper around
 * the platform input-content info, and name-based resource lookups. Each test builds its objects
 * from that application context and checks them only through their public getters.
 */
package app;

import android.app.Activity;
import android.content.ClipDescription;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.inputmethod.InputContentInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import app.measurement.AnalyticsSession;
import compat.inputmethod.InputContentCompat;
import concurrent.executor.DefaultTaskExecutors;
import content.resources.GoogleAppIdLookup;
import content.resources.ResourceUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {
    /**
     * Robolectric's application instance. The session, the resource helpers and the app-id lookup
     * all see the same package through it.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void analyticsSessionReachesTheServiceAndReadsBackWhatWasSet() {
        AnalyticsSession session = AnalyticsSession.create(context, "maths", "instance-1", null, new Bundle());
        // A second create call with a different instance id returns the first session, so the
        // first call's arguments stick and the getters below still report instance-1.
        assertSame(session, AnalyticsSession.create(context, "maths", "instance-2", null, new Bundle()));
        assertEquals("maths", session.getAppName());
        assertEquals("instance-1", session.getAppInstanceId());
        // This is the same value that GoogleAppIdLookup.getGoogleAppId returns for this context in
        // the resource test.
        assertEquals("local-app-id", session.getAppId());

        session.setUserProperty("level", "4", new Bundle());
        session.setUserPropertyValue("players", "2", 2);
        session.removeUserProperty("level");
        // Only players is left once level has been removed, and its value comes back as the int 2
        // passed last, not as the string "2".
        assertEquals(Collections.singletonMap("players", 2), session.getUserProperties(null, null, false));

        Bundle property = new Bundle();
        property.putString("name", "sound");
        session.setConditionalUserProperty(property);
        assertEquals("sound", session.getConditionalUserProperties(null, null).get(0).getString("name"));
        session.clearConditionalUserProperty(property);
        // Clearing with the same bundle that was set leaves the list empty.
        assertTrue(session.getConditionalUserProperties(null, null).isEmpty());

        session.logEvent("game_end", "app", new Bundle());
        // The reported origin is the one passed to logEvent.
        assertEquals("app", session.getOrigin());
        session.setCurrentScreen(Robolectric.buildActivity(Activity.class).get(), "menu", null);
        // The screen class is the simple class name of the activity passed in, not the screen name
        // menu.
        assertEquals("Activity", session.getCurrentScreenClass());
        long id = session.getSessionId();
        session.endSession("menu");
        // Ending a session advances the id by exactly one.
        assertEquals(id + 1, session.getSessionId());
    }

    @Test
    public void backgroundTasksRunOneAtATimeInOrderAndMainTasksOnTheMainLooper() throws Exception {
        // Four threads, so the pool alone could run tasks at the same time; any overlap or
        // reordering would come from the executor.
        ExecutorService pool = Executors.newFixedThreadPool(4);
        DefaultTaskExecutors executors = new DefaultTaskExecutors(pool);
        List<Integer> order = Collections.synchronizedList(new ArrayList<>());
        AtomicInteger running = new AtomicInteger();
        for (int i = 0; i < 50; i++) {
            int task = i;
            executors.executeInBackground(() -> {
                // The counter reads 1 on entry only while no other background task is running.
                assertEquals(1, running.incrementAndGet());
                order.add(task);
                running.decrementAndGet();
            });
        }
        List<Thread> mainThread = new ArrayList<>();
        CountDownLatch posted = new CountDownLatch(1);
        // The task posts from a background thread, which shows that the main-thread executor
        // queues work on the main looper instead of running it on the caller.
        executors.getBackgroundExecutor().execute(() -> {
            executors.getMainThreadExecutor().execute(() -> mainThread.add(Thread.currentThread()));
            posted.countDown();
        });
        // The wait covers only the posting task. The posted main-thread task cannot run yet,
        // because nothing drives the main looper.
        assertTrue(posted.await(10, TimeUnit.SECONDS));
        pool.shutdown();
        // Shutting down and awaiting termination lets every queued background task finish before
        // the order is compared with 0 to 49.
        assertTrue(pool.awaitTermination(10, TimeUnit.SECONDS));
        List<Integer> expected = new ArrayList<>();
        for (int i = 0; i < 50; i++) {
            expected.add(i);
        }
        assertEquals(expected, order);
        // Robolectric's paused main looper runs posted work only when it is idled, so nothing has
        // run on the main thread yet.
        assertTrue(mainThread.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        // Idling runs the posted task once, on the main looper's own thread.
        assertEquals(List.of(Looper.getMainLooper().getThread()), mainThread);
    }

    @Test
    public void inputContentCompatWrapsAndUnwrapsThePlatformInfo() {
        Uri content = Uri.parse("content://maths/board.png");
        Uri link = Uri.parse("https://example.org/board");
        ClipDescription description = new ClipDescription("board", new String[]{"image/png"});
        // Built from its parts, the wrapper's unwrap returns a platform InputContentInfo that
        // carries the same content URI.
        InputContentCompat built = new InputContentCompat(content, description, link);
        InputContentInfo info = (InputContentInfo) built.unwrap();
        assertEquals(content, info.getContentUri());

        InputContentCompat wrapped = InputContentCompat.wrap(info);
        // Wrapping a platform object keeps that object: unwrap returns the very instance, and the
        // getters read through to it, down to the description instance given at construction.
        assertSame(info, wrapped.unwrap());
        assertEquals(content, wrapped.getContentUri());
        assertEquals(link, wrapped.getLinkUri());
        assertSame(description, wrapped.getDescription());
        // A null input gives null, not an empty wrapper.
        assertNull(InputContentCompat.wrap(null));
    }

    @Test
    public void resourceLookupsFindTheAppsStringsPackageAndAppId() {
        String pkg = ResourceUtils.getResourcePackageName(context);
        assertEquals("com.welrovel.android.mathschallenge", pkg);
        assertEquals("Maths Challenge", ResourceUtils.getStringByName("app_name", context.getResources(), pkg));
        // An unknown string name yields null rather than throwing.
        assertNull(ResourceUtils.getStringByName("no_such_string", context.getResources(), pkg));
        // With the other two arguments null, an id is found for the context. Passing android as
        // the third argument finds none.
        assertEquals("local-app-id", GoogleAppIdLookup.getGoogleAppId(context, null, null));
        assertNull(GoogleAppIdLookup.getGoogleAppId(context, null, "android"));
    }
}
