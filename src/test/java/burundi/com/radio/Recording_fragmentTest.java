/*
 * Robolectric tests that drive MainActivity against MediaStoreStub, registered for the "media"
 * authority, and a radio_haiti folder under the public music directory. record creates a file,
 * stamps its modification time and indexes it. start optionally grants the audio permission, sets
 * the activity up and idles the main looper, and Start.shows then reads back what the screen
 * lists. The tests cover ordering by modification time, subfolders and files whose index row
 * outlived them, permission handling on API level 30 and on the default level, pull-to-refresh,
 * and deletes that succeed or fail.
 */
package burundi.com.radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import burundi.com.radio.fragments.Recording_fragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class Recording_fragmentTest {
    Application app = RuntimeEnvironment.getApplication();
    /**
     * Start copies into this same folder, so both see recordings under Music/radio_haiti.
     */
    File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), "radio_haiti");

    @Before
    public void setUp() {
        // Runs before each test, so every record call and the fragment's queries reach a freshly
        // created in-memory index.
        Robolectric.setupContentProvider(MediaStoreStub.class, "media");
    }

    File record(String path, long modified) throws IOException {
        File file = new File(dir, path);
        file.getParentFile().mkdirs();
        file.createNewFile();
        // The expected order rests on this time: in the listing test, 3000000000000L,
        // 2000000000000L and 1000000000000L come out as new, middle and old.
        file.setLastModified(modified);
        MediaStoreStub.scan(app, file);
        return file;
    }

    ActivityController<MainActivity> start(boolean granted) {
        if (granted) {
            shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO);
        }
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Lets the fragment's posted work run, for up to 200 ms of main-looper time, before any
        // assertion reads the screen.
        idle();
        return controller;
    }

    void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /**
     * Clicks the delete control of every laid-out row whose name matches, then idles so that any
     * reload triggered by the delete has run; rows that are not among the recycler's current
     * children are not reached.
     */
    void tapDelete(MainActivity activity, String name) {
        RecyclerView recycler = activity.findViewById(R.id.recycler_main);
        for (int i = 0; i < recycler.getChildCount(); i++) {
            View row = recycler.getChildAt(i);
            if (((TextView) row.findViewById(R.id.name)).getText().toString().equals(name)) {
                row.findViewById(R.id.delete).performClick();
            }
        }
        idle();
    }

    @Test
    public void startShowsTheRecordingsScreen() {
        MainActivity activity = start(true).get();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof Recording_fragment);
        assertTrue(activity.findViewById(R.id.recycler_main).isShown());
    }

    @Test
    public void listsRecordingsNewestFirstWithoutSubfoldersOrGoneFiles() throws IOException {
        record("old.mp3", 1000000000000L);
        record("new.mp3", 3000000000000L);
        record("middle.mp3", 2000000000000L);
        record("sub/nested.mp3", 4000000000000L);
        // nested.mp3 sits in a subfolder, and gone.mp3 keeps its index row without its file;
        // neither may show, even though gone.mp3 is the newest.
        record("gone.mp3", 5000000000000L).delete();
        assertEquals(Arrays.asList("new.mp3", "middle.mp3", "old.mp3"), Start.shows(start(true).get()));
    }

    @Test
    public void listsRecordingsWithTheStoragePermissionOnAndroid11() throws IOException {
        // Pretends to run on API level 30; start(false) grants nothing more, so the listing relies
        // on the two storage permissions granted below.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 30);
        record("a.mp3", 1000000000000L);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertEquals(Collections.singletonList("a.mp3"), Start.shows(start(false).get()));
    }

    @Test
    public void showsNoRecordingsFoundWhenThereAreNone() {
        assertEquals(Collections.singletonList(app.getString(R.string.no_recordings_found)), Start.shows(start(true).get()));
    }

    @Test
    public void asksForThePermissionAndLoadsOnceGranted() throws IOException {
        record("a.mp3", 1000000000000L);
        ActivityController<MainActivity> controller = start(false);
        MainActivity activity = controller.get();
        assertEquals(Manifest.permission.READ_MEDIA_AUDIO, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // Before the grant nothing shows at all, not even the no_list text.
        assertEquals(Collections.emptyList(), Start.shows(activity));
        // The dialog's answer resumes the screen, which must not ask again.
        Object request = shadowOf(activity).getLastRequestedPermission();
        controller.pause().resume();
        idle();
        assertSame(request, shadowOf(activity).getLastRequestedPermission());

        // Granting and then resuming plays the user allowing the dialog, and that resume must load
        // the list.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO);
        controller.pause().resume();
        idle();
        assertEquals(Collections.singletonList("a.mp3"), Start.shows(activity));
    }

    @Test
    public void pullToRefreshShowsNewRecordingsAndDropsRemovedOnes() throws IOException {
        MainActivity activity = start(true).get();
        Recording_fragment fragment = (Recording_fragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipe_refresh);
        File added = record("a.mp3", 1000000000000L);
        // Set by hand as a swipe would set it; the assertion after the refresh checks that the
        // fragment turns it off.
        swipe.setRefreshing(true);
        fragment.onRefresh();
        idle();
        assertEquals(Collections.singletonList("a.mp3"), Start.shows(activity));
        assertFalse(swipe.isRefreshing());

        added.delete();
        fragment.onRefresh();
        idle();
        assertEquals(Collections.singletonList(app.getString(R.string.no_recordings_found)), Start.shows(activity));
    }

    @Test
    public void deletingARecordingRemovesItsFileAndReloads() throws IOException {
        File old = record("old.mp3", 1000000000000L);
        record("new.mp3", 2000000000000L);
        MainActivity activity = start(true).get();
        tapDelete(activity, "old.mp3");
        assertFalse(old.exists());
        assertEquals(Collections.singletonList("new.mp3"), Start.shows(activity));

        tapDelete(activity, "new.mp3");
        assertEquals(Collections.singletonList(app.getString(R.string.no_recordings_found)), Start.shows(activity));
    }

    @Test
    public void aFailedDeleteReloadsNothing() throws IOException {
        File old = record("old.mp3", 1000000000000L);
        record("new.mp3", 2000000000000L);
        MainActivity activity = start(true).get();
        // The file disappears while the list still shows it, so delete() returns false, and the
        // listing, old.mp3 included, stays unchanged.
        old.delete();
        tapDelete(activity, "old.mp3");
        assertEquals(Arrays.asList("new.mp3", "old.mp3"), Start.shows(activity));
    }
}
