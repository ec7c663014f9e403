/*
 * Shows media found under a list of root folders in two pager tabs, all items and duplicate
 * groups, with pull-to-refresh. launch resets the static caches and passes folders, colors and
 * labels as extras, which onCreate reads before building the toolbar, pager and refresh layout.
 * Loading runs in headless worker fragments added under fixed tags. The workers fetch their
 * callback through provideTaskCallbacks, and those callbacks store results in the static caches,
 * push them to the tab fragments and remove the worker when done. Later loads reuse the caches
 * unless a refresh is running.
 */
package com.lanmelix.gbwa.cleaner;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.AllMediaFragment;
import unnamed.AsyncLoaderFragment;
import unnamed.DuplicateMediaFragment;
import unnamed.GroupedMediaFragment;
import unnamed.LoaderTask.TaskCallback;
import unnamed.MediaItem;
import unnamed.MediaItemsLoaderFragment;
import unnamed.MediaPagerAdapter;

public class FileNavigatorActivity extends BaseActivity implements
        AppBarLayout.OnOffsetChangedListener,
        SwipeRefreshLayout.OnRefreshListener, AsyncLoaderFragment.CallbackProvider,
        GroupedMediaFragment.RootFilesProvider, MediaItemsLoaderFragment.FoldersProvider {

    /**
     * Intent extra keys written by launch and read back in onCreate.
     */
    public static final String PARAM_ROOT_FOLDERS = "folders";
    public static final String PARAM_TOOLBAR_COLOR = "toolbar_color";
    public static final String PARAM_PLACEHOLDER = "placeholder";
    public static final String PARAM_TITLE = "title";
    public static final String PARAM_SHOW_HEADERS = "show_headers";
    public static final String PARAM_BLACK_TOOLBAR_TEXT_COLOR = "use_black_text_toolbar";

    /**
     * Static, so results outlive activity recreation and tab switches reuse them without a new
     * scan; launch and clearCache reset both caches.
     */
    private static List<MediaItem> cachedItems;
    private static HashMap<String, List<File>> cachedDuplicatedFiles;

    /**
     * Worker tags let a load detect a worker that is already running and let onFinished remove the
     * finished worker.
     */
    private final String itemsTag = "FRAGMENT_TAG_WORKER_LOAD_ITEMS";
    private final String duplicatesTag = "FRAGMENT_TAG_WORKER_DUPLICATED_FILES";

    /**
     * Filled from the intent in onCreate, then read by the setup methods and by the provider
     * methods below.
     */
    public List<File> folders;
    public int toolbarColor;
    public int placeholderResId;
    public String title;
    public boolean showHeaders;
    public boolean useBlackToolbarText;

    public SwipeRefreshLayout refreshLayout;

    private TabLayout tabLayout;
    private AppBarLayout appBarLayout;

    /**
     * atTop mirrors a zero app bar offset; refreshing is true from onRefresh until a callback's
     * onFinished.
     */
    private boolean atTop;
    private boolean refreshing;

    private MediaPagerAdapter pagerAdapter;

    /**
     * Created lazily and then reused, so every worker asking through provideTaskCallbacks gets the
     * same instance.
     */
    private TaskCallback<List<MediaItem>> itemsCallback;
    private TaskCallback<HashMap<String, List<File>>> duplicatesCallback;

    // Returns the callback matching the given worker fragment
    @Override
    public TaskCallback provideTaskCallbacks(AsyncLoaderFragment asyncLoaderFragment) {
        // A GroupedMediaFragment worker gets the duplicates callback and a
        // MediaItemsLoaderFragment worker gets the items callback; any other worker gets null.
        TaskCallback taskCallback = null;
        if (asyncLoaderFragment instanceof GroupedMediaFragment) {
            taskCallback = getDuplicatesCallback();
        } else if (asyncLoaderFragment instanceof MediaItemsLoaderFragment) {
            taskCallback = getItemsCallback();
        }
        return taskCallback;
    }


    private void setupViewPager() {
        // The adapter is created even when the tab layout or pager is missing, so later adapter
        // lookups still return a non-null adapter.
        pagerAdapter = new MediaPagerAdapter(this, getSupportFragmentManager());

        tabLayout = (TabLayout) findViewById(R.id.tab_layout);

        if (tabLayout != null) {

            tabLayout.setSelectedTabIndicatorColor(toolbarColor);

            ViewPager viewPager = (ViewPager) findViewById(R.id.pager);

            if (viewPager != null) {
                viewPager.setAdapter(pagerAdapter);
                tabLayout.setupWithViewPager(viewPager);

                viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    }

                    @Override
                    public void onPageSelected(int position) {
                        // Both tab fragments are notified on every page change, not only the one
                        // being left or entered.
                        AllMediaFragment fragment = pagerAdapter.getAllFragment();
                        if (fragment != null) {
                            fragment.onTabChanged();
                        }

                        DuplicateMediaFragment duplicateFragment = pagerAdapter.getDuplicateFragment();
                        if (duplicateFragment != null) {
                            duplicateFragment.onTabChanged();
                        }
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                    }
                });
            }
        }
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        if (toolbar != null) {

            // With black text requested, the default toolbar is hidden and the alternative toolbar
            // is used; background color and action bar then apply to that one.
            if (useBlackToolbarText) {
                toolbar.setVisibility(View.GONE);
                toolbar = (Toolbar) findViewById(R.id.toolbar_black);
                toolbar.setVisibility(View.VISIBLE);
            }

            toolbar.setBackgroundColor(toolbarColor);

            setSupportActionBar(toolbar);
        }

        // Read after setSupportActionBar so the title and up button apply to the toolbar chosen
        // above.
        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setTitle(title);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
    }

    private void setupSwipeRefresh() {
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_to_refresh);

        if (refreshLayout != null) {
            refreshLayout.setOnRefreshListener(this);
            refreshLayout.setColorSchemeColors(toolbarColor);
        }
    }

    public static void launch(Context context, ArrayList<String> rootFolders, int toolbarColor, int placeholderResId, int titleResId, boolean showHeaders, boolean useBlackToolbarText) {
        // Caches are cleared before starting, so a launch with different root folders never shows
        // results from the previous folders.
        cachedItems = null;
        cachedDuplicatedFiles = null;
        Intent intent = new Intent(context.getApplicationContext(), FileNavigatorActivity.class);
        intent.putStringArrayListExtra(PARAM_ROOT_FOLDERS, rootFolders);
        intent.putExtra(PARAM_TOOLBAR_COLOR, toolbarColor);
        intent.putExtra(PARAM_PLACEHOLDER, placeholderResId);
        // The title travels as a resource id and is resolved to text in onCreate.
        intent.putExtra(PARAM_TITLE, titleResId);
        intent.putExtra(PARAM_SHOW_HEADERS, showHeaders);
        intent.putExtra(PARAM_BLACK_TOOLBAR_TEXT_COLOR, useBlackToolbarText);
        context.startActivity(intent);
    }

    public void clearCache() {
        cachedItems = null;
        cachedDuplicatedFiles = null;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Missing extras fall back to the primary color, the placeholder image, the whatsapp title
        // and false for both flags; folders stays null when no root list was sent.
        if (getIntent() != null) {
            ArrayList<String> roots = getIntent().getStringArrayListExtra(PARAM_ROOT_FOLDERS);

            if (roots != null) {
                folders = new ArrayList<>();

                for (String folder : roots) {
                    folders.add(new File(folder));
                }
            }

            toolbarColor = getIntent().getIntExtra(PARAM_TOOLBAR_COLOR, getResources().getColor(R.color.primary));
            placeholderResId = getIntent().getIntExtra(PARAM_PLACEHOLDER, R.drawable.placeholder_image);
            title = getString(getIntent().getIntExtra(PARAM_TITLE, R.string.whatsapp));
            showHeaders = getIntent().getBooleanExtra(PARAM_SHOW_HEADERS, false);
            useBlackToolbarText = getIntent().getBooleanExtra(PARAM_BLACK_TOOLBAR_TEXT_COLOR, false);
        }

        // Needs toolbarColor, so it runs after the intent has been read.
        applyStatusBarColor(toolbarColor);

        setContentView(R.layout.activity_file_navigator);

        // All three setup steps read fields taken from the intent, so they must follow that block.
        setupToolbar();
        setupViewPager();
        setupSwipeRefresh();

        setupAds();

        appBarLayout = (AppBarLayout) findViewById(R.id.app_bar_layout);

        // Assumes an expanded app bar until the first offset callback reports otherwise.
        atTop = true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds no items but returns true, so the options menu is still created.
        return true;
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {

        // AppBarLayout reports 0 when fully expanded and a negative offset as it collapses.
        atTop = offset == 0;

        // During a refresh the enabled state is left alone; onRefresh disabled it and onFinished
        // re-enables it.
        if (!refreshing) {
            boolean listAtTop;

            // listAtTop ends up true when the current tab's list is at its top, or when
            // that tab's fragment does not exist yet.
            if (tabLayout.getSelectedTabPosition() == 0) {
                AllMediaFragment fragment = pagerAdapter.getAllFragment();

                if (fragment != null) {
                    listAtTop = fragment.isScrolledToTop();
                } else {
                    listAtTop = true;
                }

            } else {
                DuplicateMediaFragment duplicateFragment = pagerAdapter.getDuplicateFragment();

                if (duplicateFragment != null) {
                    listAtTop = duplicateFragment.isScrolledToTop();
                } else {
                    listAtTop = true;
                }
            }

            // Example: with the list at its top but the app bar collapsed to offset -40, atTop is
            // false and pull-to-refresh stays disabled.
            refreshLayout.setEnabled(listAtTop && atTop);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;

        // The up button simply finishes this activity.
        if (item.getItemId() == android.R.id.home) {
            finish();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the registration in onResume, so offset updates arrive only while the
        // activity is resumed.
        appBarLayout.removeOnOffsetChangedListener(this);
    }

    @Override
    public void onRefresh() {
        // Set before loading so the load methods skip their cache; refreshing also disables the
        // layout to stop a second pull.
        refreshing = true;
        refreshLayout.setEnabled(false);

        // Tab 0 is the all-items list; any other tab position refreshes the duplicates.
        if (tabLayout.getSelectedTabPosition() == 0) {
            loadItems();
        } else {
            loadDuplicatedFiles();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        appBarLayout.addOnOffsetChangedListener(this);
    }

    public boolean isAtTop() {
        return atTop;
    }

    public int getSelectedTabPosition() {
        // Defaults to tab 0 when no tab layout was found.
        int result = 0;

        if (tabLayout != null) {
            result = tabLayout.getSelectedTabPosition();
        }

        return result;
    }

    public TaskCallback<List<MediaItem>> getItemsCallback() {
        if (itemsCallback == null) {
            itemsCallback = new TaskCallback<List<MediaItem>>() {
                @Override
                public void onFinished() {
                    // Clears the refresh state, posts the spinner stop to the view's queue, and
                    // removes the worker so the next load can add a fresh one.
                    refreshing = false;
                    refreshLayout.setEnabled(true);
                    refreshLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            refreshLayout.setRefreshing(false);
                        }
                    });
                    removeFragment(itemsTag);
                }

                @Override
                public void onCancelled() {

                }

                @Override
                public void onSuccess(List<MediaItem> result) {
                    // Cached even when the tab fragment does not exist yet; loadItems hands it
                    // over once the fragment asks.
                    cachedItems = result;
                    AllMediaFragment fragment = pagerAdapter.getAllFragment();
                    if (fragment != null) {
                        fragment.setItems(cachedItems);
                    }
                }

                @Override
                public void onError(List<MediaItem> result) {

                }

                @Override
                public void onStarted() {
                    // Posted to the view's message queue so the spinner starts after any pending
                    // layout pass.
                    refreshLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            refreshLayout.setRefreshing(true);
                        }
                    });
                }
            };
        }

        return itemsCallback;
    }

    // Uses the cached items unless a refresh was requested, otherwise starts the loader worker
    public void loadItems() {
        // Example: the first call has no cache and adds a worker; a later tab return uses the
        // cache; a pull-to-refresh sets refreshing and adds a worker even though a cache exists.
        if (cachedItems != null && !refreshing) {
            AllMediaFragment fragment = pagerAdapter.getAllFragment();
            if (fragment != null) {
                fragment.setItems(cachedItems);
            }
        } else if (!(getSupportFragmentManager().findFragmentByTag(itemsTag) instanceof MediaItemsLoaderFragment)) {
            MediaItemsLoaderFragment worker = new MediaItemsLoaderFragment();
            getSupportFragmentManager().
                    beginTransaction().
                    add(worker, itemsTag).
                    commit();
        }
    }

    public TaskCallback<HashMap<String, List<File>>> getDuplicatesCallback() {
        if (duplicatesCallback == null) {
            duplicatesCallback = new TaskCallback<HashMap<String, List<File>>>() {
                @Override
                public void onFinished() {
                    refreshing = false;
                    refreshLayout.setEnabled(true);
                    refreshLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            refreshLayout.setRefreshing(false);
                        }
                    });
                    removeFragment(duplicatesTag);
                }

                @Override
                public void onCancelled() {

                }

                @Override
                public void onSuccess(HashMap<String, List<File>> result) {
                    cachedDuplicatedFiles = result;
                    DuplicateMediaFragment fragment = pagerAdapter.getDuplicateFragment();

                    if (fragment != null) {
                        fragment.setDuplicatedFiles(cachedDuplicatedFiles);
                    }
                }

                @Override
                public void onError(HashMap<String, List<File>> result) {
                    // Unlike the items callback, an error clears both the cache and the shown list
                    // before the message appears.
                    cachedDuplicatedFiles = null;
                    DuplicateMediaFragment fragment = pagerAdapter.getDuplicateFragment();

                    if (fragment != null) {
                        fragment.setDuplicatedFiles(null);
                    }
                    Snackbar.make(refreshLayout, R.string.unable_to_check_duplicated_media, Snackbar.LENGTH_LONG).show();
                }

                @Override
                public void onStarted() {
                    refreshLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            refreshLayout.setRefreshing(true);
                        }
                    });
                }
            };
        }

        return duplicatesCallback;
    }

    // Uses the cached duplicates unless a refresh was requested, otherwise starts the duplicates worker
    public void loadDuplicatedFiles() {
        // Same cache-or-worker rule as loadItems, using the duplicates cache and tag.
        if (cachedDuplicatedFiles != null && !refreshing) {
            DuplicateMediaFragment fragment = pagerAdapter.getDuplicateFragment();

            if (fragment != null) {
                fragment.setDuplicatedFiles(cachedDuplicatedFiles);
            }
        } else if (!(getSupportFragmentManager().findFragmentByTag(duplicatesTag) instanceof GroupedMediaFragment)) {
            GroupedMediaFragment worker = new GroupedMediaFragment();
            getSupportFragmentManager().
                    beginTransaction().
                    add(worker, duplicatesTag).
                    commit();
        }
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    @Override
    public List<File> getRootFoldersCopy() {
        // A new list, so callers can change it without touching folders; the File objects
        // themselves are shared.
        List<File> result = new ArrayList<>();
        result.addAll(folders);
        return result;
    }

    @Override
    public List<File> getRootFolders() {
        // Returns the live list, which is null when no root folders were passed.
        return folders;
    }

    @Override
    public boolean shouldShowHeaders() {
        return showHeaders;
    }

    @Override
    public int getPlaceholderResId() {
        return placeholderResId;
    }

    @Override
    public String getReceivedLabel() {
        // Resource strings, so the labels follow the current locale.
        return getString(R.string.received);
    }

    @Override
    public String getSentLabel() {
        return getString(R.string.sent);
    }
}
