/*
 * Lists audio recordings from the shared music collection's radio_haiti folder, newest first, in a
 * RecyclerView with swipe-to-refresh. Each load queries the MediaStore audio table, keeps a row's
 * file only if it still exists on disk, and shows a "no recordings" text when nothing is left.
 * Before loading, the permission for the running API level is checked, and if it is missing a
 * runtime request with code 200 is made instead of loading. View creation, a swipe, an adapter
 * callback carrying "true", and a resume with the permission already granted all lead into this
 * same check-then-load path.
 */
package burundi.com.radio.fragments;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import burundi.com.radio.R;
import burundi.com.radio.adapters.Music_adapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Serves as its own swipe listener and as the adapter's Valuechange callback, which loadRecordings
 * registers on each new adapter so the adapter can ask for a reload.
 */
public class Recording_fragment extends Fragment implements  SwipeRefreshLayout.OnRefreshListener, Music_adapter.Valuechange {
    /**
     * Set in onAttach and used for permission checks and the content resolver, so it is null until
     * the fragment is attached.
     */
    FragmentActivity fragmentActivity;
    /**
     * The same list object is cleared and refilled on every load and is handed to each new
     * adapter.
     */
    ArrayList<File> recordings = new ArrayList<>();
    RecyclerView recycler_main;
    SwipeRefreshLayout swipe_refresh;
    /**
     * Only permissions[0] and audioPermissions[0] are checked before a request, but the whole
     * array is requested.
     */
    private String[] permissions =
            {Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.INTERNET,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private String[] audioPermissions =
            {Manifest.permission.READ_MEDIA_AUDIO,
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.INTERNET};
    TextView no_list;
    public Recording_fragment() {
    }

    @Override
    public void onAttach(@NonNull Context context) {
        // The cast throws ClassCastException if the host context is not a FragmentActivity, and it
        // runs before super so the field is set first.
        fragmentActivity = (FragmentActivity) context;
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_fragment, container, false);
        // Must run before any loadRecordings call, because loading writes to the views found here
        // and ends the spinner this starts.
        assignids(view);

        boolean granted = checkStoragePermission();

        if (granted) {
            loadRecordings();
        } else {
            // API 33 and up keys the request on READ_MEDIA_AUDIO (audioPermissions). API 23 to 32
            // keys it on READ_EXTERNAL_STORAGE (permissions). Both use request code 200.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (fragmentActivity != null && isAdded()) {
                    if (ContextCompat.checkSelfPermission(fragmentActivity, audioPermissions[0]) != PackageManager.PERMISSION_GRANTED)
                    {
                        requestPermissions(audioPermissions, 200);
                    }
                }
            } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1 && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                if (fragmentActivity != null && isAdded()) {
                    if (ContextCompat.checkSelfPermission(fragmentActivity, permissions[0]) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(permissions, 200);
                    }
                }
            } else {
                loadRecordings();
            }
        }
        return view;
    }

    /**
     * Returns true only on PERMISSION_GRANTED. From TIRAMISU onward it checks READ_MEDIA_AUDIO,
     * and before TIRAMISU it checks WRITE_EXTERNAL_STORAGE.
     */
    private boolean checkStoragePermission() {
        boolean r = false;
        if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.TIRAMISU){
             // Succeeds if either the calling process or this app holds the permission.
             int res = fragmentActivity.checkCallingOrSelfPermission(Manifest.permission.READ_MEDIA_AUDIO);
             r = (res == PackageManager.PERMISSION_GRANTED);
             }else {
             int res = fragmentActivity.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
             r = (res == PackageManager.PERMISSION_GRANTED);
        }
        return r;
    }



    @Override
    public void onResume() {
        super.onResume();
        Log.d("resume_called","resume_called");

        // With the permission granted, the list reloads 200 ms after every resume, so it also
        // refreshes when the fragment returns from a permission dialog. Without it, a resume asks
        // no more: the dialog's own answer resumes the fragment, which would ask again endlessly.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (checkStoragePermission()){
                    onRefresh();
                }
            }
        }, 200);
    }

    private void loadRecordings() {

        recordings.clear();
        // The last load's rows and "no recordings" text go before this load shows its own.
        no_list.setVisibility(View.GONE);
        recycler_main.setAdapter(null);

        String[] projection = {
                MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.DISPLAY_NAME,
                MediaStore.Audio.Media.DATA // This provides the file path
        };
        String selection;
        String[] selectionArgs;

        // On Android 10 and up the match is an exact RELATIVE_PATH of Music/radio_haiti/, so files
        // in subfolders are left out; the LIKE prefix with % used below Android 10 also matches
        // subfolders.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) { // Android 10+
            selection = MediaStore.Audio.Media.RELATIVE_PATH + "=?";
            selectionArgs = new String[]{Environment.DIRECTORY_MUSIC + "/radio_haiti/"};
        } else { // Below Android 10
            selection = MediaStore.Audio.Media.DATA + " LIKE ?";
            selectionArgs = new String[]{Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).getAbsolutePath() + "/radio_haiti/%"};
        }

        // The sort order is null because ordering is done afterwards by file modification time.
        Cursor cursor = fragmentActivity.getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                projection,
                selection,
                selectionArgs,
                null
        );

        if (cursor != null) {
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    // getColumnIndexOrThrow throws IllegalArgumentException if the DATA column is
                    // absent from the cursor.
                    String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
                    File file = new File(path);
                    // Rows whose files were removed from disk but are still indexed are skipped.
                    if (file.exists()) {
                        recordings.add(file);
                    }
                }
                cursor.close();

                if (!recordings.isEmpty()) {
                    Collections.sort(recordings, new Comparator<File>() {
                        @Override
                        public int compare(File lhs, File rhs) {
                            // With lhs modified at 2000 and rhs at 1000, Long.compare(1000, 2000)
                            // gives -1, so the newer lhs sorts first.
                            return Long.compare(rhs.lastModified(), lhs.lastModified()); // Descending order
                        }
                    });
                     // A fresh adapter is built on every load with a successful result, and the
                     // callback is attached after it is set.
                     Music_adapter music_adapter = new Music_adapter(fragmentActivity, recordings);
                    recycler_main.setLayoutManager(new LinearLayoutManager(getContext()));
                    recycler_main.setAdapter(music_adapter);
                    music_adapter.setValuechange(this);
                 }else {
                    no_list.setVisibility(View.VISIBLE);
                    no_list.setText(getString(R.string.no_recordings_found));
                }
            } else {
                cursor.close();
                no_list.setVisibility(View.VISIBLE);
                no_list.setText(getString(R.string.no_recordings_found));
            }
        } else {
            no_list.setVisibility(View.VISIBLE);
            no_list.setText(getString(R.string.no_recordings_found));
        }

        // Reached on every path through the method, so the spinner started in assignids or by a
        // swipe always stops once a load finishes.
        swipe_refresh.setRefreshing(false);
    }

    private void assignids(View view) {
        swipe_refresh = view.findViewById(R.id.swipe_refresh);
        no_list = view.findViewById(R.id.no_list);
        recycler_main = view.findViewById(R.id.recycler_main);
        // The spinner shows from view creation; if a permission request is made instead of a load,
        // it keeps spinning until a later load ends it.
        swipe_refresh.setRefreshing(true);
        swipe_refresh.setOnRefreshListener(this);
     }

    @Override
    public void onRefresh() {
        boolean granted = checkStoragePermission();
        if (granted) {
            // Loading needs an attached fragment for getString and the context, and the delayed
            // call from onResume can fire after the fragment has been detached.
            if (isAdded()){
                loadRecordings();
            }

        } else {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
                if (fragmentActivity!=null && isAdded()){
                    if (ContextCompat.checkSelfPermission(fragmentActivity, audioPermissions[0])
                            != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(audioPermissions, 200);
                    }
                }
            }else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1 && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                if (fragmentActivity!=null && isAdded()){
                    if (ContextCompat.checkSelfPermission(fragmentActivity, permissions[0])
                            != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(permissions, 200);
                    }
                }

            } else {
                if (isAdded()){
                    loadRecordings();
                }

            }
        }

    }

    @Override
    public void onValueChange(String value) {
        // Only the exact, case-sensitive string "true" triggers a reload; any other value is
        // ignored.
        if(value.equals("true")){
            onRefresh();
        }

    }
}
