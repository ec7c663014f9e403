/*
 * RecyclerView adapter that lists directories as an icon and a name, and forwards taps to a
 * FileClickListener. onCreateViewHolder and onBindViewHolder delegate to createHolder and
 * bindHolder. Binding stores the File as the row's view tag, and the click listener set once per
 * row reads that tag, so a recycled row always reports the file it currently shows.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanmelix.gbwa.cleaner.R;

import java.io.File;
import java.util.ArrayList;

public class FileListAdapter extends RecyclerView.Adapter {

    private ArrayList<File> files;

    private FileClickListener listener;

    private final String tag = FileListAdapter.class.getSimpleName();

    private String parentLabel;

    public FileListAdapter(ArrayList<File> files, String parentLabel) {
        this.files = files;
        this.parentLabel = parentLabel;
    }

    public TextImageViewHolder createHolder(ViewGroup parent, int type) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.files_item, parent, false);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                File dir = (File) view.getTag();
                // Taps made before setListener is called are ignored.
                if(listener != null){
                    listener.onFileClick(view, dir);
                }
            }
        });
        return new TextImageViewHolder(itemView);
    }

    public void bindHolder(TextImageViewHolder holder, int position) {
        File dir = files.get(position);
        // An empty name marks the parent entry, e.g. new File("/") or new File(""). That entry
        // gets the parent icon and parentLabel instead of a name.
        boolean parent = (dir.getName() == null || dir.getName().length() == 0);

        holder.imageView.setImageResource(parent ? R.drawable.ic_parent_dir : R.drawable.ic_folder);
        holder.textView.setText(parent ? parentLabel : dir.getName());

        holder.itemView.setTag(dir);
    }

    public void setListener(FileClickListener listener){
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list shows as empty.
        return files != null ? files.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((TextImageViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public interface FileClickListener {
        void onFileClick(View view, File dir);
    }
}
