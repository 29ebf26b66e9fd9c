/*
 * Binds a list of File objects to rows inflated from music_item. Each row shows the file name, and
 * its delete control deletes that file and reports the boolean result through the listener set
 * with setValuechange. The adapter never removes the file from its own list or notifies any
 * change, so after a delete the list and its rows stay as they are.
 */
package burundi.com.radio.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import burundi.com.radio.R;

import java.io.File;
import java.util.ArrayList;

/**
 * One row per recording: its file name and a delete control. A delete calls back through
 * Valuechange with "true" when the file is gone and "false" when the delete failed.
 */
public class Music_adapter extends RecyclerView.Adapter<Music_adapter.Holder> {
    FragmentActivity fragmentActivity;
    ArrayList<File> files;
    Valuechange valuechange;

    public interface Valuechange {
        void onValueChange(String value);
    }

    /**
     * Keeps the caller's list itself, so getItemCount and binding follow whatever that list holds.
     */
    public Music_adapter(FragmentActivity fragmentActivity, ArrayList<File> files) {
        this.fragmentActivity = fragmentActivity;
        this.files = files;
    }

    public void setValuechange(Valuechange valuechange) {
        this.valuechange = valuechange;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(fragmentActivity).inflate(R.layout.music_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        // Final so that the click listener, created anew on every bind, captures the file at this
        // position when the row is bound.
        final File file = files.get(position);
        holder.name.setText(file.getName());
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                valuechange.onValueChange(String.valueOf(file.delete()));
            }
        });
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        TextView name;
        View delete;

        Holder(View view) {
            super(view);
            name = view.findViewById(R.id.name);
            delete = view.findViewById(R.id.delete);
        }
    }
}
