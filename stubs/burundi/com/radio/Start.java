/*
 * Copies a folder's files into the music folder and indexes them. It then starts MainActivity,
 * grants the audio permission after setup, resumes the activity and prints what shows reports: the
 * no_list text when it is visible, then each row's name.
 */
package burundi.com.radio;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The start command's runner, not a test: it plays the device. The files of the folder given as
 * -Drecordings are copied into Music/radio_haiti/ and recorded in the media store stand-in, then
 * MainActivity starts, the permission request is allowed, and what the screen shows is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void run() throws IOException {
        Robolectric.setupContentProvider(MediaStoreStub.class, "media");
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), "radio_haiti");
        dir.mkdirs();
        for (File file : new File(System.getProperty("recordings")).listFiles(File::isFile)) {
            File copy = new File(dir, file.getName());
            Files.copy(file.toPath(), copy.toPath(), StandardCopyOption.COPY_ATTRIBUTES);
            MediaStoreStub.scan(RuntimeEnvironment.getApplication(), copy);
        }
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO);
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        for (String line : shows(controller.get())) {
            System.out.println(line);
        }
    }

    /** The no_list text when it shows, then each row's text in order. */
    static List<String> shows(Activity activity) {
        List<String> lines = new ArrayList<>();
        TextView noList = activity.findViewById(R.id.no_list);
        if (noList.getVisibility() == View.VISIBLE) {
            lines.add(noList.getText().toString());
        }
        RecyclerView recycler = activity.findViewById(R.id.recycler_main);
        for (int i = 0; i < recycler.getChildCount(); i++) {
            lines.add(((TextView) recycler.getChildAt(i).findViewById(R.id.name)).getText().toString());
        }
        return lines;
    }
}
