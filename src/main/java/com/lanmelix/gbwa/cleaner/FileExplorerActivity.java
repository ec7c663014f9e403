/*
 * Lets the user browse writable folders on the storage roots and return one as the activity
 * result. onCreate restores the last path, builds the views and an adapter over the shared files
 * list. It then calls loadStorageRoots, which adds a ClearCacheFragment worker; that worker's
 * success callback lists the folder and attaches the adapter. Each navigation sets
 * currentDirectory, calls reloadDirectory to check permission before loadDirectoryContents refills
 * files, then notifies the adapter. A null currentDirectory means the list of roots. Permission
 * outcomes that cannot act at once are parked in reloadPending or selectPending, and onResume
 * replays them.
 */
package com.lanmelix.gbwa.cleaner;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import unnamed.AsyncLoaderFragment;
import unnamed.ClearCacheFragment;
import unnamed.FileListAdapter;
import unnamed.FileNameComparator;
import unnamed.LoaderTask;
import unnamed.StoragePaths;

public class FileExplorerActivity extends BaseActivity  implements AsyncLoaderFragment.CallbackProvider{

    /**
     * Bundle key under which onSaveInstanceState stores the current absolute path, or null at the
     * root list; onCreate reads it back.
     */
    private static final String SAVED_PATH_KEY="saved_instance_absolute_path_key";

    /**
     * Request codes tell onRequestPermissionsResult which action asked for permission: 1 resumes
     * listing, 2 resumes confirming the selection.
     */
    private final int listPermissionRequestCode=1;
    private final int selectPermissionRequestCode=2;

    /**
     * Id passed to showInputDialog for the new-folder prompt, and the only id onDialogValueEntered
     * acts on. It equals listPermissionRequestCode, but the two are checked in different
     * callbacks.
     */
    private final int newFolderDialogId =1;

    private CoordinatorLayout coordinatorLayout;
    private AppBarLayout appBarLayout;
    private CoordinatorLayout.LayoutParams appBarLayoutParams;
    private AppBarLayout.Behavior appBarBehavior;

    private FloatingActionButton fab;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private Toolbar toolbar;
    private FileListAdapter fileAdapter;
    /**
     * Folder being shown, where null means the list of storage roots. Every navigation path
     * assigns it and then calls reloadDirectory.
     */
    private File currentDirectory;
    private TextView pathText;
    /**
     * Passed to FileListAdapter in onCreate and refilled by loadDirectoryContents, after which
     * callers call notifyDataSetChanged.
     */
    private ArrayList<File> files;

    /**
     * Set when a reload cannot run now, either because a grant arrived while the activity was not
     * resumed or because the user was sent to settings. onResume then calls loadStorageRoots, and
     * reloadDirectory clears the flag.
     */
    private boolean reloadPending;
    private boolean selectPending;

    /**
     * Created once by getWorkerCallback and reused for every worker fragment.
     */
    private LoaderTask.TaskCallback<Boolean> workerCallback;

    /**
     * True for null and, when at most one storage path is known, for that root. Example: with
     * paths /a and /b, /a is not top level, so back goes to the root list instead of leaving the
     * activity.
     */
    private boolean isTopLevel(File directory){

        // A null paths array counts as a single path, but isStorageRoot then returns false for any
        // real folder, so only null is top level.
        final boolean isStorage = isStorageRoot(directory),
                hasSinglePath = StoragePaths.paths==null || StoragePaths.paths.length<2;

        return directory==null || isStorage && hasSinglePath;
    }

    /**
     * Null counts as a root. Paths are compared case-insensitively against StoragePaths.paths; while
     * those are unknown, no other folder is a root.
     */
    private boolean isStorageRoot(File directory){

        if (directory!=null) {

            final String[] rootPaths =StoragePaths.paths;
            final String currentPath = directory.getAbsolutePath();

            if (rootPaths==null)
                return false;

            for (String root : rootPaths){

                if (currentPath.equalsIgnoreCase(root))
                    return true;
            }

            return false;
        }

        return true;
    }

    /**
     * Makes the worker fragment find the storage roots again; listing and attaching the adapter
     * wait for its onSuccess. Called from onCreate and, after a deferred permission grant, from
     * onResume.
     */
    private void loadStorageRoots(){
        // Root paths are always cleared, so the worker fragment rediscovers them
        StoragePaths.paths = null;
        if (StoragePaths.paths==null) {

            addWorkerFragment();

        }else {

            reloadDirectory();
            recyclerView.setAdapter(fileAdapter);
        }
    }

    private void findCoordinatorViews(){

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator_layout);
        appBarLayout = (AppBarLayout) findViewById(R.id.app_bar_layout);
    }

    private void setupFab(){

        fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmSelection();
            }
        });
    }

    /**
     * Returns the shown folder's absolute path under the "extra_direcotry" key with RESULT_OK and
     * finishes. At the root list (null folder) it does nothing. Without permission it asks with
     * code 2, and onRequestPermissionsResult retries.
     */
    private void confirmSelection(){

        selectPending=false;
        if (hasStoragePermission()){

            if (currentDirectory!=null) {

                Intent data = new Intent();
                data.putExtra("extra_direcotry", currentDirectory.getAbsolutePath());

                setResult(Activity.RESULT_OK, data);
                finish();
            }

        }else{

            requestStoragePermission(selectPermissionRequestCode);
        }
    }

    /**
     * Rebuilds files for currentDirectory and refreshes the menu but does not notify the adapter.
     * It is reached only through reloadDirectory, so permission has already been checked.
     */
    private void loadDirectoryContents(){

        files.clear();

        // Three cases: null lists the roots; an existing folder lists its subfolders; a missing or
        // non-folder path leaves files empty and the path text unchanged.
        if (currentDirectory==null){

            String[] displayNames = StoragePaths.labels;

            // StoragePaths.labels and StoragePaths.paths are treated as parallel arrays: index i
            // names paths[i].
            if (displayNames.length==1) {

                // With a single root the list is skipped: the field is set and reloadDirectory
                // re-enters this method to list that root.
                this.currentDirectory = new File(StoragePaths.paths[0]);
                reloadDirectory();

            }else {

                // Root list: no path is shown and there is one entry per label. onFileClick maps a
                // clicked name back to its path through the shared index.
                pathText.setText("");

                for (String root : displayNames) {
                    files.add(new File(root));
                }
            }

        }else if (currentDirectory.exists() && currentDirectory.isDirectory()){

            // listFiles returns null for a folder it cannot read; the check below then leaves only
            // the parent entry.
            File[] contents = currentDirectory.listFiles();
            pathText.setText(this.currentDirectory.getAbsolutePath());

            if (contents!=null && contents.length>0){

                for (File file : contents){

                    // Only existing, writable subfolders are listed; plain files are skipped.
                    if (file.isDirectory() && file.exists() && file.canWrite())
                        files.add(file);
                }
            }

            // Sorted before the parent entry is inserted, so that entry stays at index 0.
            Collections.sort(files, new FileNameComparator());

            // An entry with an empty name stands for the parent directory
            if (!isTopLevel(this.currentDirectory))
                files.add(0, new File(""));
        }

        // Triggers onPrepareOptionsMenu, so New folder shows only inside a folder.
        invalidateOptionsMenu();
    }

    private void setupRecyclerView(){
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
    }

    private void setupToolbar(){

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        final ActionBar actionBar = getSupportActionBar();
        if (actionBar!=null){

            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
    }

    /**
     * Adds a view-less ClearCacheFragment under the worker tag unless the fragment manager already
     * holds one there, so a recreated activity does not add a second. The fragment gets its
     * callback through provideTaskCallbacks.
     */
    private void addWorkerFragment(){

        Fragment fragment = getSupportFragmentManager().findFragmentByTag("example.android.core.FRAGMENT_TAG_WORKER");

        if (!(fragment instanceof ClearCacheFragment)){

            fragment = new ClearCacheFragment();
            getSupportFragmentManager().beginTransaction().add(fragment, "example.android.core.FRAGMENT_TAG_WORKER").commit();
        }
    }

    /**
     * Lazily builds the one worker callback. On success it lists the current folder and only then
     * attaches the adapter, so the list appears once the roots are known; on error it calls
     * showLoadError.
     */
    private LoaderTask.TaskCallback<Boolean> getWorkerCallback(){

        if (workerCallback ==null)

            workerCallback = new LoaderTask.TaskCallback<Boolean>() {

                @Override
                public void onStarted() {

                }

                @Override
                public void onSuccess(Boolean result) {

                    reloadDirectory();
                    recyclerView.setAdapter(fileAdapter);
                }

                @Override
                public void onError(Boolean result) {

                    showLoadError();
                }

                @Override
                public void onCancelled() {

                }

                @Override
                public void onFinished() {

                    // A finished worker is dropped, so a rotation or a reload starts a new one.
                    removeFragment("example.android.core.FRAGMENT_TAG_WORKER");
                }
            };

        return workerCallback;
    }

    /**
     * Called by AsyncLoaderFragment instances to get their callback. Only a ClearCacheFragment
     * gets one; any other fragment gets null.
     */
    @Override
    public LoaderTask.TaskCallback provideTaskCallbacks(AsyncLoaderFragment taskFragment) {

        if (taskFragment instanceof ClearCacheFragment){

            return getWorkerCallback();
        }

        return null;
    }

    /**
     * Handles the new-folder prompt. Empty or null text and a failed mkdirs both show the failure
     * message, and an existing name shows its own message. On success the view moves into the new
     * folder, scrolls to the top and confirms.
     */
    @Override
    public void onDialogValueEntered(int dialogId, String inputText, Bundle dialogParams) {

        if (dialogId == newFolderDialogId) {

            if (inputText!=null && inputText.length()>0) {

                // Resolved under the shown folder; the menu item that opens this prompt is hidden
                // while that folder is null.
                final File folder = new File(currentDirectory, inputText);

                if (!folder.exists()) {

                    // mkdirs also creates missing parents when the text holds separators. Its
                    // return value is not used; exists() decides success.
                    folder.mkdirs();

                    if (folder.exists()) {

                        currentDirectory = folder;
                        reloadDirectory();

                        fileAdapter.notifyDataSetChanged();
                        scrollToTop();

                        Snackbar.make(recyclerView, R.string.folder_created, Snackbar.LENGTH_LONG).show();

                    } else {

                        Snackbar.make(recyclerView, R.string.failed_to_create_folder, Snackbar.LENGTH_LONG).show();
                    }

                } else {

                    Snackbar.make(recyclerView, R.string.folder_already_exists, Snackbar.LENGTH_LONG).show();
                }

            } else {

                Snackbar.make(recyclerView, R.string.failed_to_create_folder, Snackbar.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Entry point for every listing. It clears reloadPending, then either shows the FAB and lists
     * the folder, or hides the FAB and requests permission with code 1.
     */
    public void reloadDirectory(){

        reloadPending=false;

        if (hasStoragePermission()){

            fab.show();
            loadDirectoryContents();

        }else{

            fab.hide();
            requestStoragePermission(listPermissionRequestCode);
        }
    }

    /**
     * Scrolls the list to its first row and re-expands the app bar, so a newly entered folder
     * starts at the top.
     */
    private void scrollToTop(){

        // Params and behavior are looked up once and cached; if either is missing, only the list
        // scrolls.
        if (appBarLayoutParams==null)
            appBarLayoutParams = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();

        if (appBarLayoutParams!=null && appBarBehavior==null)
            appBarBehavior = (AppBarLayout.Behavior) appBarLayoutParams.getBehavior();

        // Expands the app bar again
        if (appBarBehavior!=null)
            appBarBehavior.onNestedFling(coordinatorLayout, appBarLayout, null, 0, -1000, true);

        recyclerView.scrollToPosition(0);
    }

    /**
     * Leaves the activity only at top level and otherwise goes up one step. Example: with roots /a
     * and /b, back from /a/x shows /a, and back from /a shows the root list, because a root's
     * parent is replaced by null.
     */
    @Override
    public void onBackPressed() {

        if (isTopLevel(currentDirectory)) {

            super.onBackPressed();

        }else{

            currentDirectory = isStorageRoot(currentDirectory) ? null : currentDirectory.getParentFile();
            reloadDirectory();
            fileAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        applyStatusBarColor(ContextCompat.getColor(getApplicationContext(), R.color.primary));
        setContentView(R.layout.activity_file_explorer);

        // The saved path is restored before any view exists; the listing itself waits for the
        // worker started by loadStorageRoots.
        if (savedInstanceState!=null){

            final String lastPath = savedInstanceState.getString(SAVED_PATH_KEY);

            if (lastPath!=null)
                currentDirectory = new File(lastPath);
        }

        findCoordinatorViews();
        setupRecyclerView();
        setupToolbar();
        setupFab();

        setupAds();

        files = new ArrayList<>();
        pathText = (TextView) findViewById(R.id.text_path);
        fileAdapter = new FileListAdapter(files, getString(R.string.parent_directory));

        fileAdapter.setListener(new FileListAdapter.FileClickListener() {

            @Override
            public void onFileClick(View v, File file) {

                // At the root list, the clicked file's name is matched against StoragePaths.labels
                // and the path at the same index becomes the folder. If nothing matches, the
                // folder stays null and the roots are listed again.
                if (currentDirectory==null){

                    final String[] rootNames =StoragePaths.labels;

                    for (int index=0; index<rootNames.length; index++){

                        if (rootNames[index].equals(file.getName())){

                            currentDirectory=new File(StoragePaths.paths[index]);
                            break;
                        }
                    }

                    reloadDirectory();
                    fileAdapter.notifyDataSetChanged();
                    scrollToTop();

                }else if (file.getName()==null || file.getName().length()==0){

                    // The empty-named parent entry takes the same step up as onBackPressed.
                    currentDirectory = isStorageRoot(currentDirectory) ? null : currentDirectory.getParentFile();
                    reloadDirectory();
                    fileAdapter.notifyDataSetChanged();
                    scrollToTop();

                }else {

                    if (file.isDirectory()) {

                        currentDirectory = file;
                        reloadDirectory();
                        fileAdapter.notifyDataSetChanged();
                        scrollToTop();
                    }
                }
            }
        });

        loadStorageRoots();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_file_explorer_activity, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        final int id = item.getItemId();
        boolean executed=true;

        if (id==android.R.id.home){

            finish();

        }else if (id==R.id.action_new_folder){

            showInputDialog(newFolderDialogId, R.string.title_new_folder, R.string.message_new_folder, "");

        }else {

            executed =super.onOptionsItemSelected(item);
        }

        return executed;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // New folder needs a parent folder to create into, so it is hidden at the root list.
        menu.findItem(R.id.action_new_folder).setVisible(currentDirectory!=null);
        return true;
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, String[] permissions, int[] grantResults) {
        // Read once before the switch. When true, the Snackbar offers a retry. When false, it
        // opens the app's settings screen and marks the action pending so onResume repeats it on
        // return.
        final boolean rationaleGiven = shouldShowStorageRationale();

        switch (requestCode){

            case listPermissionRequestCode:
            {
                // An empty grantResults, which the platform delivers when the request is
                // interrupted, counts as a denial.
                if (grantResults.length>0 && grantResults[0]==PackageManager.PERMISSION_GRANTED){

                    if (isActivityResumed()) {

                        reloadDirectory();

                    }else{

                        reloadPending =true;
                    }

                }else{

                    if (rationaleGiven){

                        Snackbar.make(recyclerView, R.string.need_write_to_external_permission, Snackbar.LENGTH_LONG).setAction(R.string.try_again, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                reloadDirectory();
                                fileAdapter.notifyDataSetChanged();
                            }

                        }).show();

                    }else{

                        Snackbar.make(recyclerView, R.string.need_write_to_external_permission, Snackbar.LENGTH_LONG).setAction(R.string.open_settings, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // Marked before leaving, so onResume reloads after the user
                                // returns from settings.
                                reloadPending =true;

                                final Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                intent.setData(Uri.fromParts("package", getPackageName(), null));
                                startActivity(intent);
                            }

                        }).show();
                    }
                }

                break;
            }

            // Same flow for the select request, repeating confirmSelection instead of reloading.
            case selectPermissionRequestCode:
            {
                if (grantResults.length>0 && grantResults[0]== PackageManager.PERMISSION_GRANTED){

                    if (isActivityResumed()) {

                        confirmSelection();

                    }else{

                        selectPending=true;
                    }

                }else{

                    if (rationaleGiven){

                        Snackbar.make(recyclerView, R.string.need_write_to_external_permission, Snackbar.LENGTH_LONG).setAction(R.string.try_again, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                confirmSelection();
                            }

                        }).show();

                    }else{

                        Snackbar.make(recyclerView, R.string.need_write_to_external_permission, Snackbar.LENGTH_LONG).setAction(R.string.open_settings, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                selectPending =true;

                                final Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                intent.setData(Uri.fromParts("package", getPackageName(), null));
                                startActivity(intent);
                            }

                        }).show();
                    }
                }

                break;
            }

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A deferred reload goes through loadStorageRoots, so the roots are found again before
        // listing.
        if (reloadPending){

            loadStorageRoots();
        }

        if (selectPending){

            confirmSelection();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString(SAVED_PATH_KEY, currentDirectory!=null ? currentDirectory.getAbsolutePath() : null);
    }
}
