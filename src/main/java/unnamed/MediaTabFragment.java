/*
 * Shows one media tab as a three-column grid and deletes what the user selects. onCreateView sets
 * up the grid and adapter, then asks the subclass to start loading. The loaded list reaches
 * showItems, which stores it; span sizes, taps and deletion all index into that list by adapter
 * position. Deletion goes through a confirmation dialog and, if needed, a storage permission
 * request, both tagged with deleteCode. It ends in deleteSelected, which asks the activity to
 * reload both tabs. Subclasses decide how loading starts and which files each item stands for.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.lanmelix.gbwa.cleaner.BaseFragment;
import com.lanmelix.gbwa.cleaner.FileNavigatorActivity;
import com.lanmelix.gbwa.cleaner.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A tab of FileNavigatorActivity: its media in a grid of square cells, three to a row, under
 * headers that span the row. A long press starts selection; the delete
 * action removes the selected files after a confirmation, drops them from MediaStore and reloads
 * both tabs. A tap outside selection opens the file.
 */
public abstract class MediaTabFragment extends BaseFragment
        implements View.OnClickListener, View.OnLongClickListener {

    /**
     * Serves as the request code for both the confirm dialog and the permission request, so either
     * answer can lead to deleteSelected.
     */
    private final int deleteCode = 1;

    private RecyclerView recyclerView;
    private SelectionAdapter adapter;
    /**
     * Set only by showItems; the adapter starts empty, so getSpanSize is not asked for a position
     * before this list exists.
     */
    private List<MediaItem> items;

    /** Starts the tab's load in the activity. */
    protected abstract void load(FileNavigatorActivity activity);

    /** The files that deleting the item removes. */
    protected abstract List<File> getFilesToDelete(MediaItem item);

    protected FileNavigatorActivity getNavigator() {
        return (FileNavigatorActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        recyclerView = (RecyclerView) inflater.inflate(R.layout.fragment_media, container, false);
        GridLayoutManager layout = new GridLayoutManager(getActivity(), 3);
        // Headers take all 3 spans, so each one sits on a row of its own, and media cells fill the
        // row one span at a time. For example, header, 4 items, header gives rows of 1, 3, 1 and 1
        // cells.
        layout.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                MediaItem item = items.get(position);
                return item.isListHeader() || item.isListHeaderDate() ? 3 : 1;
            }
        });
        recyclerView.setLayoutManager(layout);
        adapter = new SelectionAdapter(new ArrayList<MediaItem>());
        adapter.setOnItemClickListener(this);
        adapter.setOnItemLongClickListener(this);
        recyclerView.setAdapter(adapter);
        // Loading starts only after the adapter is attached, because showItems writes into it.
        load(getNavigator());
        return recyclerView;
    }

    /**
     * Replaces the list, so the selection positions kept by the adapter are reset to match it. The
     * menu is then rebuilt so the delete item hides.
     */
    protected void showItems(List<MediaItem> items) {
        this.items = items;
        adapter.setItems(items);
        adapter.resetSelectionRange(-1, -1, true);
        getActivity().supportInvalidateOptionsMenu();
    }

    /**
     * Switching tabs leaves selection mode, so a selection made in one tab can't be deleted from
     * the other.
     */
    public void onTabChanged() {
        if (adapter.isSelectionMode()) {
            adapter.resetSelectionRange(-1, -1, true);
        }
        getActivity().supportInvalidateOptionsMenu();
    }

    /**
     * A view that can't scroll by -1 (upwards) is already at its top.
     */
    public boolean isScrolledToTop() {
        return !recyclerView.canScrollVertically(-1);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_media_fragment, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The pager lets only the shown tab add the item; it is visible while that tab selects.
        boolean shown = getNavigator().getSelectedTabPosition() == getArguments().getInt("Position");
        menu.findItem(R.id.action_delete).setVisible(shown && adapter.isSelectionMode());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // With nothing selected the item falls through to the superclass, and no dialog is shown.
        if (item.getItemId() == R.id.action_delete && adapter.getSelectedCount() > 0) {
            showDialogWithOptions(deleteCode, getString(R.string.title_confirm_delete),
                    getString(R.string.message_confirm_delete, adapter.getSelectedCount()),
                    0, true, true, true, true, null);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDialogPositiveClick(int requestCode, Bundle extra) {
        if (requestCode == deleteCode) {
            // Deletion needs storage access. Without it, the permission request uses the same
            // code, and onRequestPermissionsResult finishes the job.
            if (hasStoragePermission()) {
                deleteSelected();
            } else {
                requestStoragePermission(deleteCode);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty grantResults, which comes with a cancelled request, deletes nothing, as a
        // refusal does.
        if (requestCode == deleteCode && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            deleteSelected();
        }
    }

    /**
     * Each selected item may stand for several files. Only files whose delete() returned true are
     * reported to MediaStore. The cache is then cleared before both lists reload, so they read the
     * disk again.
     */
    private void deleteSelected() {
        List<File> deleted = new ArrayList<>();
        for (int position : adapter.getSelectedPositions()) {
            // Positions index into items, which showItems keeps in step with the adapter.
            for (File file : getFilesToDelete(items.get(position))) {
                if (file.delete()) {
                    deleted.add(file);
                }
            }
        }
        MediaUtils.deleteMediaEntries(getActivity(), deleted);
        FileNavigatorActivity activity = getNavigator();
        activity.clearCache();
        activity.loadItems();
        activity.loadDuplicatedFiles();
    }

    @Override
    public void onClick(View view) {
        // In selection mode a tap only changes the selection, so the menu is refreshed for the new
        // count and the file is not opened.
        if (adapter.isSelectionMode()) {
            getActivity().supportInvalidateOptionsMenu();
            return;
        }
        MediaItem item = ((MediaViewHolder) view.getTag()).item;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The file is shared through this app's FileProvider, with the authority built as package
        // name plus ".fileprovider". The read grant lets the viewer open the content URI.
        intent.setDataAndType(FileProvider.getUriForFile(getActivity(),
                getActivity().getPackageName() + ".fileprovider", new File(item.getPath())),
                item.getMimeType());
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onLongClick(View view) {
        // Returning true consumes the press, so no click follows it. The menu is refreshed so the
        // delete item appears.
        getActivity().supportInvalidateOptionsMenu();
        return true;
    }
}
