/*
 * Shows how much space each group of folders under external storage takes, one card per group with
 * an animated subtitle, and deletes a group after the user confirms. onCreate finds the views and
 * builds one FolderSizeAnimator per group over them. onResume then adds a headless size fragment,
 * whose results reach getFolderSizeCallbacks through provideTaskCallbacks. Confirming a clear
 * stores the chosen folders in selectedFiles and adds a clearing fragment, which reads them back
 * through getFiles; when that fragment finishes, every group is sized again. workerState and
 * clearPending carry a sizing or clearing request across the storage-permission prompt and the
 * pause and resume around it, so the request is retried rather than lost.
 */
package com.lanmelix.gbwa.cleaner;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.AsyncLoaderFragment;
import unnamed.FileListTask;
import unnamed.FolderSizeAnimator;
import unnamed.FolderSizeWorker;
import unnamed.LoaderTask;
import unnamed.MediaListFragment;
import unnamed.ReferrerParams;
import unnamed.TimedFile;

/**
 * The three interfaces let the fragments pull their inputs (getFiles, getFoldersToSize) and their
 * callbacks (provideTaskCallbacks) from this activity.
 */
public class MainActivity extends BaseActivity
    implements MediaListFragment.FilesProvider,
               FolderSizeWorker.FolderSizeListener,
               AsyncLoaderFragment.CallbackProvider {

  /**
   * Dialog codes and permission request codes are separate spaces, so dialogCodeTotal and
   * permissionCodeSize can both be 1. These fields are final with literal initializers, which
   * makes them compile-time constants, and onRequestPermissionsResult needs that to use them as
   * switch case labels.
   */
  private final int
      dialogCodeTotal = 1,
      dialogCodeDocuments = 2,
      permissionCodeSize = 1,
      permissionCodeClear = 2,
      dialogCodeCalls = 3,
      dialogCodeDatabases = 4,
      dialogCodePromo = 5;

  /**
   * rootFolderKey names the saved-state entry for selectedFiles. The two tags are how a running
   * size or clear fragment is found again, so the add-once checks and isClearWorkerRunning rely on
   * them staying the same.
   */
  private final String
      rootFolderKey = "si_root_folder_to_delete",
      duplicatedFilesFinderPackage = "com.example.duplicatedfilesfinder",
      folderSizeTag = "FRAGMENT_TAG_WORKER_LOAD_FOLDER_SIZE",
      clearFolderTag = "FRAGMENT_TAG_WORKER_CLEAR_FOLDER";

  private Toolbar toolbar;
  private DrawerLayout drawerLayout;
  /**
   * Anchor for most snackbars on this screen.
   */
  private View rootView;
  private FloatingActionButton fab;

  /**
   * Looked up in initCards and passed to the animators in initCategories, so they must be set
   * before that call.
   */
  private CardView imagesCard, audioCard, videoCard, voiceCard, wallpapersCard, profilePicturesCard, documentsCard, callsCard;
  private TextView imagesSubTitle, audioSubTitle, videoSubTitle, voiceSubTitle, wallpapersSubTitle, profilePicturesSubTitle, documentsSubTitle;
  private TextView callsSubTitle, databasesSubTitle, totalSubTitle;

  /**
   * One animator per folder group. Each holds the group's folders plus its current, cached and
   * animated sizes. totalCategory is never sized from disk; it only receives the sum of the other
   * groups.
   */
  private FolderSizeAnimator imagesCategory, audioCategory, videoCategory, voiceCategory, wallpapersCategory, profilePicturesCategory, documentsCategory;
  private FolderSizeAnimator callsCategory, databasesCategory, totalCategory;

  private CardView totalCard, databasesCard;

  /**
   * Every animator in build order, with totalCategory last. Saving, restoring and both callback
   * sets walk this list.
   */
  private List<FolderSizeAnimator> categories;
  /**
   * Folders the next clear should delete. Null or empty means the whole app folder (see getFiles).
   * It is reset to null when a clear finishes and survives recreation under rootFolderKey.
   */
  private List<File> selectedFiles;

  /**
   * Both callback sets are created lazily once and then reused, so every fragment asking through
   * provideTaskCallbacks gets the same instance.
   */
  private LoaderTask.TaskCallback<List<TimedFile>> folderSizeCallbacks;
  private LoaderTask.TaskCallback<FileListTask.ClearResult> clearCallbacks;

  /**
   * Counts resumes to skip before sizing may start again. 0 lets onResume size,
   * startFolderSizeWorker sets 2 when it has to ask for permission, and each onPause takes one
   * off. Example: 2, then the prompt pauses the activity and it drops to 1, so the next onResume
   * skips sizing instead of asking again; the pause after that brings it to 0.
   */
  private int workerState;
  /**
   * Set when a clear could not run yet, because storage was unavailable or the user went to the
   * settings page. onResume then retries the clear, and startClearWorker resets the flag.
   */
  private boolean clearPending;

  /**
   * Each animator's state is looked up under the absolute path of its first folder, the same key
   * saveCategories writes. A missing bundle leaves that animator as it was built. This needs
   * categories built first, and each group must have at least one folder.
   */
  private void restoreCategories(Bundle inState) {
    for (FolderSizeAnimator c : categories) {
      Bundle b = inState.getBundle(c.getFolders().get(0).getAbsolutePath());
      if (b != null) {
        c.restoreState(b);
      }
    }
  }

  private void saveCategories(Bundle outState) {
    for (FolderSizeAnimator c : categories) {
      Bundle b = c.saveState();
      // Keys must differ between groups. The first folders built in initCategories are all
      // different paths, and none of them equals rootFolderKey.
      outState.putBundle(c.getFolders().get(0).getAbsolutePath(), b);
    }
  }

  /**
   * getPackageInfo throws NameNotFoundException for a package that is not installed. Any other
   * failure is also reported as not installed, which lets promoteDuplicateFinder go on to offer
   * it.
   */
  private boolean isPackageInstalled(String packageName) {
    try {
      getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
      return true;
    }
    catch (PackageManager.NameNotFoundException e) {
      return false;
    }
    catch (Throwable ignored) {
      return false;
    }
  }

  private void initFab() {
    fab = (FloatingActionButton) findViewById(R.id.fab);
    fab.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Remove all contents from folders which shows a list of folders in WhatsApp folders (Images, Videos...etc)
        if (totalCategory.getFolderSize() > 0) {
          String title = getString(R.string.whatsapp);
          showConfirmDialog(dialogCodeTotal, getString(R.string.title_confirm_clear, title),
              getString(R.string.message_confirm_clear, title));
        }
        else {
          Snackbar.make(rootView, R.string.no_files, Snackbar.LENGTH_SHORT).show();
        }
      }
    });
  }

  /**
   * Builds each group from folders under external storage. A group may span several folders
   * (images with animated gifs, three profile-picture folders), and its size is their sum. Must
   * run after initCards and initSubTitles, whose views each animator receives.
   */
  private void initCategories() {
    File externalStorage = Environment.getExternalStorageDirectory();

    categories = new ArrayList<>();

    // WhatsApp Images
    List<File> fileList = new ArrayList<>();
    fileList.add(new File(externalStorage,
        "GBWhatsApp/Media/GBWhatsApp Images/"));
    fileList.add(new File(externalStorage,
        "GBWhatsApp/Media/GBWhatsApp Animated Gifs/"));
    imagesCategory = new FolderSizeAnimator(fileList, imagesCard, imagesSubTitle,
        ContextCompat.getColor(getApplicationContext(), R.color.whatsapp_images_bg),
        ContextCompat.getColor(getApplicationContext(), R.color.whatsapp_images_highlight));
    categories.add(imagesCategory);

    // WhatsApp Audio
    fileList = new ArrayList<>();
    fileList.add(new File(externalStorage,
        "GBWhatsApp/Media/GBWhatsApp Audio/"));
    audioCategory = new FolderSizeAnimator(fileList, audioCard, audioSubTitle,
        ContextCompat.getColor(getApplicationContext(), R.color.whatsapp_audio_bg),
        ContextCompat.getColor(getApplicationContext(), R.color.whatsapp_audio_highlight));
    categories.add(audioCategory);

    // WhatsApp Video
    fileList = new ArrayList<>();
    fileList.add(new File(externalStorage,
        "GBWhatsApp/Media/GBWhatsApp Video/"));
    videoCategory = new FolderSizeAnimator(fileList, videoCard, videoSubTitle,
        ContextCompat.getColor(getApplicationContext(), R.color.whatsapp_video_bg),
        ContextCompat.getColor(getApplicationContext(), R.color.whatsapp_video_highlight));
    categories.add(videoCategory);

    // WhatsApp Voice
    fileList = new ArrayList<>();
    fileList.add(new File(externalStorage,
        "GBWhatsApp/Media/GBWhatsApp Voice Notes/"));
    voiceCategory = new FolderSizeAnimator(fileList, voiceCard, voiceSubTitle,
        ContextCompat.getColor(getApplicationContext(), R.color.whatsapp_voice_bg),
        ContextCompat.getColor(getApplicationContext(), R.color.whatsapp_voice_highlight));
    categories.add(voiceCategory);

    // WhatsApp Wallpapers
    fileList = new ArrayList<>();
    fileList.add(new File(externalStorage,"GBWhatsApp/Media/Wallpaper/"));
    wallpapersCategory = new FolderSizeAnimator(fileList, wallpapersCard, wallpapersSubTitle,
        ContextCompat.getColor(getApplicationContext(), R.color.whatsapp_wallpapers_bg),
        ContextCompat.getColor(getApplicationContext(), R.color.whatsapp_wallpapers_highlight));
    categories.add(wallpapersCategory);

    // WhatsApp Profile Pictures
    fileList = new ArrayList<>();
    fileList.add(new File(externalStorage,"GBWhatsApp/Profile Pictures/"));
    fileList.add(new File(externalStorage,"GBWhatsApp/Media/GBWhatsApp Profile/"));
    fileList.add(new File(externalStorage,"GBWhatsApp/Media/GBWhatsApp Profile Photos/"));
    profilePicturesCategory = new FolderSizeAnimator(fileList, profilePicturesCard, profilePicturesSubTitle,
        ContextCompat.getColor(getApplicationContext(), R.color.whatsapp_profile_pictures_bg),
        ContextCompat.getColor(getApplicationContext(), R.color.whatsapp_profile_pictures_highlight));
    categories.add(profilePicturesCategory);

    // WhatsApp Documents
    fileList = new ArrayList<>();
    fileList.add(new File(externalStorage,"GBWhatsApp/Media/GBWhatsApp Documents/"));
    documentsCategory = new FolderSizeAnimator(fileList, documentsCard, documentsSubTitle,
        ContextCompat.getColor(getApplicationContext(), R.color.whatsapp_documents_bg),
        ContextCompat.getColor(getApplicationContext(), R.color.whatsapp_documents_highlight));
    categories.add(documentsCategory);

    // WhatsApp Calls
    fileList = new ArrayList<>();
    fileList.add(new File(externalStorage,"GBWhatsApp/Media/Calls/"));
    callsCategory = new FolderSizeAnimator(fileList, callsCard, callsSubTitle,
        ContextCompat.getColor(getApplicationContext(), R.color.whatsapp_calls_bg),
        ContextCompat.getColor(getApplicationContext(), R.color.whatsapp_calls_highlight));
    categories.add(callsCategory);

    // WhatsApp databases
    fileList = new ArrayList<>();
    fileList.add(new File(externalStorage,"GBWhatsApp/Databases/"));
    databasesCategory = new FolderSizeAnimator(fileList, databasesCard, databasesSubTitle,
        ContextCompat.getColor(getApplicationContext(), R.color.whatsapp_databases_bg),
        ContextCompat.getColor(getApplicationContext(), R.color.whatsapp_databases_highlight));
    categories.add(databasesCategory);

    // Whatsapp Total
    fileList = new ArrayList<>();
    // The storage root gives this group its save key through its first path. getFoldersToSize
    // skips it, so it is never sized from disk, and onSuccess fills it with the sum of the other
    // groups.
    fileList.add(new File(externalStorage,"/"));
    totalCategory = new FolderSizeAnimator(fileList, totalCard, totalSubTitle,
        ContextCompat.getColor(getApplicationContext(), R.color.whatsapp_total_bg),
        ContextCompat.getColor(getApplicationContext(), R.color.whatsapp_total_highlight));
    categories.add(totalCategory);
  }

  /**
   * The images, audio, video, voice, wallpapers and profile cards open a file navigator over their
   * group's folders. The documents, calls and databases cards instead ask to clear their group,
   * each with its own dialog code. The total card gets no click listener.
   */
  private void initCards() {
    // WhatsApp Images
    imagesCard = (CardView) findViewById(R.id.whatsapp_images_card_view);
    imagesCard.setOnClickListener(new View.OnClickListener() {
      // List WhatsApp Images when user click the cardView for WhatsApp Images
      @Override
      public void onClick(View v) {
        FileNavigatorActivity.launch(MainActivity.this,
            imagesCategory.getFolderPaths(),
            ContextCompat.getColor(getApplicationContext(), R.color.whatsapp_images_bg),
            R.drawable.placeholder_image,
            R.string.whatsapp_images, true, false);
      }
    });

    // WhatsApp Audio
    audioCard = (CardView) findViewById(R.id.whatsapp_audio_card_view);
    audioCard.setOnClickListener(new View.OnClickListener() {
      // List WhatsApp Audio when user click the cardView for WhatsApp Audio
      @Override
      public void onClick(View v) {
        FileNavigatorActivity.launch(MainActivity.this,
            audioCategory.getFolderPaths(),
            ContextCompat.getColor(getApplicationContext(), R.color.whatsapp_audio_bg),
            R.drawable.placeholder_audio,
            R.string.whatsapp_audio, true, true);
      }
    });

    // WhatsApp Video
    videoCard = (CardView) findViewById(R.id.whatsapp_video_card_view);
    videoCard.setOnClickListener(new View.OnClickListener() {
      // List WhatsApp Videos when user click the cardView for WhatsApp Videos
      @Override
      public void onClick(View v) {
        FileNavigatorActivity.launch(MainActivity.this,
            videoCategory.getFolderPaths(),
            ContextCompat.getColor(getApplicationContext(), R.color.whatsapp_video_bg),
            R.drawable.placeholder_video,
            R.string.whatsapp_video, true, false);
      }
    });

    // WhatsApp Voice
    voiceCard = (CardView) findViewById(R.id.whatsapp_voice_card_view);
    voiceCard.setOnClickListener(new View.OnClickListener() {
      // List WhatsApp Voice Notes when user click the cardView for WhatsApp Voice
      @Override
      public void onClick(View v) {
        FileNavigatorActivity.launch(MainActivity.this,
            voiceCategory.getFolderPaths(),
            ContextCompat.getColor(getApplicationContext(), R.color.whatsapp_voice_bg),
            R.drawable.placeholder_voice,
            R.string.whatsapp_voice, false, false);
      }
    });

    // WhatsApp Wallpapers
    wallpapersCard = (CardView) findViewById(R.id.whatsapp_wallpapers_card_view);
    wallpapersCard.setOnClickListener(new View.OnClickListener() {
      // List WhatsApp Wallpapers when user click the cardView for WhatsApp Wallpapers
      @Override
      public void onClick(View v) {
        FileNavigatorActivity.launch(MainActivity.this,
            wallpapersCategory.getFolderPaths(),
            ContextCompat.getColor(getApplicationContext(), R.color.whatsapp_wallpapers_bg),
            R.drawable.placeholder_wallpaper,
            R.string.whatsapp_wallpapers, false, true);
      }
    });

    // WhatsApp Profile Pictures
    profilePicturesCard = (CardView) findViewById(R.id.whatsapp_profile_pictures_card_view);
    profilePicturesCard.setOnClickListener(new View.OnClickListener() {
      // List WhatsApp Profile Pictures when user click the cardView for WhatsApp Profile Pictures
      @Override
      public void onClick(View v) {
        FileNavigatorActivity.launch(MainActivity.this,
            profilePicturesCategory.getFolderPaths(),
            ContextCompat.getColor(getApplicationContext(), R.color.whatsapp_profile_pictures_bg),
            R.drawable.placeholder_profile,
            R.string.whatsapp_profile_pictures, false, false);
      }
    });

    // WhatsApp Documents
    documentsCard = (CardView) findViewById(R.id.whatsapp_documents_card_view);
    documentsCard.setOnClickListener(new View.OnClickListener() {
      // Remove all contents from "WhatsApp Documents Folder" when user click the cardView for WhatsApp Documents
      @Override
      public void onClick(View v) {
        // Same zero-size check as the fab. On confirmation, onDialogPositiveClick sets
        // selectedFiles to this group's folders.
        if (documentsCategory.getFolderSize() > 0) {
          String title = getString(R.string.whatsapp_documents);
          showConfirmDialog(dialogCodeDocuments, getString(R.string.title_confirm_clear, title),
              getString(R.string.message_confirm_clear, title));
        }
        else {
          Snackbar.make(rootView, R.string.no_files, Snackbar.LENGTH_SHORT).show();
        }
      }
    });

    // WhatsApp Calls
    callsCard = (CardView) findViewById(R.id.whatsapp_calls_card_view);
    callsCard.setOnClickListener(new View.OnClickListener() {
      // Remove all contents from "WhatsApp Calls" folder when user click the cardView for WhatsApp Calls
      @Override
      public void onClick(View v) {
        if (callsCategory.getFolderSize() > 0) {
          String title = getString(R.string.whatsapp_calls);
          showConfirmDialog(dialogCodeCalls, getString(R.string.title_confirm_clear, title),
              getString(R.string.message_confirm_clear, title));
        }
        else {
          Snackbar.make(rootView, R.string.no_files, Snackbar.LENGTH_SHORT).show();
        }
      }
    });

    // WhatsApp Databases
    databasesCard = (CardView) findViewById(R.id.whatsapp_databases_card_view);
    databasesCard.setOnClickListener(new View.OnClickListener() {
      // Remove all contents from "WhatsApp Database" folder when user click the cardView for WhatsApp Databases
      @Override
      public void onClick(View v) {
        if (databasesCategory.getFolderSize() > 0) {
          String title = getString(R.string.whatsapp_databases);
          showConfirmDialog(dialogCodeDatabases, getString(R.string.title_confirm_clear, title),
              getString(R.string.message_confirm_clear, title));
        }
        else {
          Snackbar.make(rootView, R.string.no_files, Snackbar.LENGTH_SHORT).show();
        }
      }
    });

    // Whatsapp Total
    totalCard = (CardView) findViewById(R.id.whatsapp_total_card_view);
  }

  /**
   * Must run before initCategories, which hands these views to the animators.
   */
  private void initSubTitles() {
    // WhatsApp images count and size TextView (Subtitle)
    imagesSubTitle = (TextView) findViewById(R.id.whatsapp_images_sub_title_text);

    // WhatsApp audio
    audioSubTitle = (TextView) findViewById(R.id.whatsapp_audio_sub_title_text);

    // WhatsApp video
    videoSubTitle = (TextView) findViewById(R.id.whatsapp_video_sub_title_text);

    // WhatsApp voice
    voiceSubTitle = (TextView) findViewById(R.id.whatsapp_voice_sub_title_text);

    // WhatsApp wallpapers
    wallpapersSubTitle = (TextView) findViewById(R.id.whatsapp_wallpapers_sub_title_text);

    // WhatsApp profile pictures
    profilePicturesSubTitle = (TextView) findViewById(R.id.whatsapp_profile_pictures_sub_title_text);

    // WhatsApp documents
    documentsSubTitle = (TextView) findViewById(R.id.whatsapp_documents_sub_title_text);

    // WhatsApp Calls
    callsSubTitle = (TextView) findViewById(R.id.whatsapp_calls_sub_title_text);

    // WhatsApp Databases
    databasesSubTitle = (TextView) findViewById(R.id.whatsapp_databases_sub_title_text);

    // Whatsapp Total
    totalSubTitle = (TextView) findViewById(R.id.whatsapp_total_sub_title_text);
  }

  private void initToolbar() {
    toolbar = (Toolbar) findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);

    // The home button stays enabled without the up arrow, so a tap reaches onOptionsItemSelected
    // as android.R.id.home and opens the drawer.
    final ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setDisplayHomeAsUpEnabled(false);
      actionBar.setHomeButtonEnabled(true);
    }
  }

  private void initDrawer() {
    drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

    // Labels the header's text1 view with the app title and routes the menu items. Both link items
    // catch ActivityNotFoundException when no app can view the page, and the drawer closes after
    // any item.
    NavigationView navigationView = (NavigationView) findViewById(R.id.navigation_view);
    if (navigationView != null) {
      View headerView = navigationView.getHeaderView(0);
      if (headerView != null) {
        TextView headerTitle = (TextView) headerView.findViewById(android.R.id.text1);
        if (headerTitle != null) {
          headerTitle.setText(getAppTitle());
        }
      }

      navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(MenuItem menuItem) {
          int id = menuItem.getItemId();
          if (id == R.id.more_apps) {
            try {
              startActivity(new Intent(Intent.ACTION_VIEW,
                  Uri.parse("http://apps.example/more-apps")));
            }
            catch (ActivityNotFoundException e) {
              Snackbar.make(rootView, R.string.unable_to_show_more_apps, Snackbar.LENGTH_LONG).show();
            }
          }
          else if (id == R.id.rate_app) {
            try {
              startActivity(new Intent(Intent.ACTION_VIEW,
                  Uri.parse("http://apps.example/cleaner/" + getPackageName())));
            }
            catch (ActivityNotFoundException e) {
              Snackbar.make(rootView, R.string.unable_to_show_more_apps, Snackbar.LENGTH_LONG).show();
            }
          }
          else if (id == R.id.about) {
            Intent intent = new Intent(getApplicationContext(), AboutActivity.class);
            startActivity(intent);
          }
          else if (id == R.id.translate_app) {
            Intent intent = new Intent(getApplicationContext(), TranslateThisAppActivity.class);
            startActivity(intent);
          }
          drawerLayout.closeDrawers();
          return true;
        }
      });
    }

    // The toggle draws the drawer icon on the toolbar, so initToolbar must run first. syncState
    // matches the icon to the drawer's current open or closed state.
    final ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this,
        drawerLayout, toolbar,
        R.string.app_name,
        R.string.app_name);
    drawerLayout.setDrawerListener(actionBarDrawerToggle);
    actionBarDrawerToggle.syncState();
  }

  /**
   * Offers the duplicate finder while it is not installed, once the stored interval has passed. On
   * the first run no time is stored, so prev equals now, nothing is shown and only the time is
   * saved. The dialog first appears after at least 604800000 ms (7 days) have passed.
   */
  private void promoteDuplicateFinder() {
    if (!isPackageInstalled(duplicatedFilesFinderPackage)) {
      // check when was saved last time
      SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

      boolean initialized = prefs.contains("SAVED_DUPLICATED_FILES_FINDER_TIME");
      long now = System.currentTimeMillis();
      long prev = prefs.getLong("SAVED_DUPLICATED_FILES_FINDER_TIME", now);
      long interval = prefs.getLong("SAVED_DUPLICATED_FILES_FINDER_TIME_TO_REMEMBER", 604800000);

      // Example: the interval is 1 week and the dialog was last shown 8 days ago. The dialog
      // shows, the stored time becomes now and the interval becomes 2 weeks; later showings raise
      // it to 3 and then 4 weeks, where it stops.
      if ((now - prev) > interval) {
        // One week
        final long oneWeek = 604800000L;
        // The stored interval grows by one week up to four weeks
        if (interval < (oneWeek * 4)) {
          interval += oneWeek;
        }
        // update prefs
        prefs.edit()
            .putLong("SAVED_DUPLICATED_FILES_FINDER_TIME", now)
            .putLong("SAVED_DUPLICATED_FILES_FINDER_TIME_TO_REMEMBER", interval)
            .apply();
        // A positive answer with dialogCodePromo opens the store page in onDialogPositiveClick.
        showDialog(dialogCodePromo, null, getString(R.string.dff_message), true);
      }
      else if (!initialized) {
        prefs.edit().putLong("SAVED_DUPLICATED_FILES_FINDER_TIME", now).apply();
      }
    }
  }

  /**
   * workerState 0 lets later resumes size again. The tag check keeps one size fragment at a time,
   * since onResume may call this repeatedly. commitAllowingStateLoss lets the add go through even
   * after the activity's state was saved.
   */
  protected void startFolderSizeWorker() {
    if (hasStoragePermission()) {
      workerState = 0;
      if (!(getSupportFragmentManager().findFragmentByTag(folderSizeTag) instanceof FolderSizeWorker)) {
        FolderSizeWorker fragment = new FolderSizeWorker();
        getSupportFragmentManager().beginTransaction()
            .add(fragment, folderSizeTag)
            .commitAllowingStateLoss();
      }
    }
    else {
      // 2 rather than 1, so the pause and resume around the permission prompt do not start sizing
      // again; see workerState.
      workerState = 2;
      requestStoragePermission(permissionCodeSize);
    }
  }

  protected void startClearWorker() {
    // Cleared first, so a retry from onResume runs once per pending request. Without permission
    // this asks with permissionCodeClear, and onRequestPermissionsResult calls back here.
    clearPending = false;
    if (hasStoragePermission()) {
      // A confirmation that arrives while a clear still runs adds no second clearing fragment.
      if (!(getSupportFragmentManager().findFragmentByTag(clearFolderTag) instanceof MediaListFragment)) {
        MediaListFragment fragment = new MediaListFragment();
        getSupportFragmentManager().beginTransaction()
            .add(fragment, clearFolderTag)
            .commit();
      }
      // With no selection, meaning clear everything, showInterstitial(false) is still called after
      // the worker is added.
      if (selectedFiles == null || selectedFiles.size() == 0) {
        showInterstitial(false);
      }
    }
    else {
      requestStoragePermission(permissionCodeClear);
    }
  }

  protected boolean isClearWorkerRunning() {
    // onResume uses this to avoid sizing while files are being deleted.
    return getSupportFragmentManager().findFragmentByTag(clearFolderTag) instanceof MediaListFragment;
  }

  @Override
  public LoaderTask.TaskCallback provideTaskCallbacks(AsyncLoaderFragment fragment) {
    // Gives each fragment the callback set for its type; any other fragment type gets null.
    LoaderTask.TaskCallback ret = null;
    if (fragment instanceof MediaListFragment) {
      // Clear files (Delete files)
      ret = getClearCallbacks();
    }
    else if (fragment instanceof FolderSizeWorker) {
      // Get the folders sizes
      ret = getFolderSizeCallbacks();
    }
    return ret;
  }

  public LoaderTask.TaskCallback<List<TimedFile>> getFolderSizeCallbacks() {
    if (folderSizeCallbacks == null) {
      folderSizeCallbacks = new LoaderTask.TaskCallback<List<TimedFile>>() {
        @Override
        public void onStarted() {

        }

        @Override
        public void onSuccess(List<TimedFile> result) {
          // Example: images was 10 MB, and the result holds its two folders at 4 MB and 1 MB.
          // Images animates from 10 to 5 MB, and those 5 MB become part of the total.
          long totalSize = 0;

          // Each animator remembers its previous size and restarts at 0, so the next loop can add
          // into it and the animation can start from the old value.
          for (FolderSizeAnimator c : categories) {
            c.cacheLastFolderSize();
            c.setFolderSize(0);
          }

          for (FolderSizeAnimator category : categories) {
            // Each folder's size is added to its category. A folder matching two
            // categories counts twice in the total; a folder matching none is left out.
            if (category != totalCategory) {
              for (TimedFile f : result) {
                if (category.containsFolder(f.getFile())) {
                  totalSize += f.getSize();
                  category.addFolderSize(f.getSize());
                }
              }
            }
          }

          // The total is never matched against the result folders; it is only set from this sum.
          totalCategory.addFolderSize(totalSize);

          for (FolderSizeAnimator c : categories) {
            c.setFromSize(c.getLastCachedFolderSize());
            c.setToSize(c.getFolderSize());
            c.startAnimation();
          }

          // Runs only after a successful sizing, and sizing only starts with storage permission.
          promoteDuplicateFinder();
        }

        @Override
        public void onFinished() {
          // Removing the fragment lets the next startFolderSizeWorker add a fresh one, because it
          // only adds when the tag finds none.
          removeFragment(folderSizeTag);
        }

        @Override
        public void onError(List<TimedFile> data) {
          Snackbar.make(rootView, R.string.unable_to_load,
              Snackbar.LENGTH_LONG)
              .setAction(R.string.try_again, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                  // The retry reruns the whole sizing path, including the permission check.
                  startFolderSizeWorker();
                }
              })
              .show();
        }

        @Override
        public void onCancelled() {

        }
      };
    }
    return folderSizeCallbacks;
  }

  /**
   * Leaves out the total category so that the storage root itself is never sized.
   */
  @Override
  public List<File> getFoldersToSize() {
    List<File> ret = new ArrayList<>();
    for (FolderSizeAnimator c : categories) {
      if (c != totalCategory) {
        ret.addAll(c.getFolders());
      }
    }
    return ret;
  }

  public LoaderTask.TaskCallback<FileListTask.ClearResult> getClearCallbacks() {
    if (clearCallbacks == null) {
      clearCallbacks = new LoaderTask.TaskCallback<FileListTask.ClearResult>() {
        @Override
        public void onStarted() {

        }

        @Override
        public void onCancelled() {

        }

        @Override
        public void onFinished() {
          // Drops the selection and removes the fragment, so isClearWorkerRunning turns false. It
          // then sizes again, so the cards show measured sizes rather than the values set in
          // onSuccess.
          selectedFiles = null;
          removeFragment(clearFolderTag);
          startFolderSizeWorker();
        }

        @Override
        public void onError(FileListTask.ClearResult data) {

        }

        @Override
        public void onSuccess(FileListTask.ClearResult data) {
          // Groups covered by the selection, or every group when there is none, animate down to 0.
          // The total then animates to the sum left in all non-total groups, read after that
          // zeroing. Example: clearing calls at 3 MB while images has 5 MB and video 2 MB: calls
          // goes to 0 and the total goes to 7 MB.
          long totalToSize = 0;

          for (FolderSizeAnimator c : categories) {
            if (c != totalCategory) {
              // containsAllFolders asks whether this group holds every selected folder. Each
              // selection set in onDialogPositiveClick comes from a single group's getFolders.
              if (selectedFiles == null || selectedFiles.size() == 0 || c.containsAllFolders(selectedFiles)) {
                c.setFromSize(c.getFolderSize());
                c.setToSize(0);
                c.setFolderSize(0);
                c.startAnimation();
              }
              totalToSize += c.getFolderSize();
            }
          }
          totalCategory.setFromSize(totalCategory.getFolderSize());
          totalCategory.setToSize(totalToSize);
          totalCategory.setFolderSize(totalToSize);
          totalCategory.startAnimation();
        }
      };
    }
    return clearCallbacks;
  }

  @Override
  public void onDialogNegativeClick(int code, boolean isSystem, Bundle args) {

  }

  @Override
  public void onDialogPositiveClick(int code, Bundle args) {
    // Each clear code sets selectedFiles before startClearWorker, and the clearing fragment later
    // reads it through getFiles. null for dialogCodeTotal means clear everything.
    if (code == dialogCodeTotal) {
      selectedFiles = null;
      startClearWorker();
    }
    else if (code == dialogCodeCalls) {
      selectedFiles = callsCategory.getFolders();
      startClearWorker();
    }
    else if (code == dialogCodeDatabases) {
      selectedFiles = databasesCategory.getFolders();
      startClearWorker();
    }
    else if (code == dialogCodeDocuments) {
      selectedFiles = documentsCategory.getFolders();
      startClearWorker();
    }
    else if (code == dialogCodePromo) {
      try {
        // Opens the store details page for the promoted package with fixed tracking parameters
        // plus those from ReferrerParams. If no app handles the URI, a snackbar says so.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?" +
            "id=" + duplicatedFilesFinderPackage + "&" +
            "utm_source=wcleaner&" +
            "utm_medium=dialog&" +
            "utm_content=startup_dialog&" +
            "utm_campaign=wcleaner" +
            ReferrerParams.buildParams(this))));
      }
      catch (ActivityNotFoundException e) {
        Snackbar.make(drawerLayout, R.string.error_no_google_play_component, Snackbar.LENGTH_LONG).show();
      }
    }
  }

  @Override
  public List<File> getFiles() {
    // With no selection, the single app folder under external storage is returned, so clear-all
    // covers that whole tree, which contains every group folder built in initCategories.
    List<File> ret = new ArrayList<>();
    if (selectedFiles != null && selectedFiles.size() > 0) {
      ret.addAll(selectedFiles);
    }
    else {
      ret.add(new File(Environment.getExternalStorageDirectory(), "GBWhatsApp/"));
    }
    return ret;
  }

  @Override
  public void onBackPressed() {
    // Back closes an open drawer first and only otherwise leaves the activity.
    if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
      drawerLayout.closeDrawers();
    }
    else {
      super.onBackPressed();
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    applyStatusBarColor(ContextCompat.getColor(getApplicationContext(), R.color.primary));

    setContentView(R.layout.activity_main);

    rootView = findViewById(R.id.content);

    // The order matters: cards and subtitles are looked up before initCategories passes them to
    // the animators, and the toolbar is set before initDrawer attaches its toggle.
    initFab();
    initCards();
    initSubTitles();
    initCategories();
    initToolbar();
    initDrawer();

    initPermissions();

    // On recreation, the selection is rebuilt from its saved paths; a missing key leaves it null,
    // meaning clear everything. Each animator also gets its saved state back, and sizing is left
    // to onResume.
    if (savedInstanceState != null) {
      final ArrayList<String> spaths = savedInstanceState.getStringArrayList(rootFolderKey);
      if (spaths != null) {
        selectedFiles = new ArrayList<>();
        for (String s : spaths) {
          selectedFiles.add(new File(s));
        }
      }
      restoreCategories(savedInstanceState);
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home: {
        // The home button has no up action here; it only opens the drawer.
        drawerLayout.openDrawer(GravityCompat.START);
        return true;
      }
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  protected void onPause() {
    super.onPause();
    // Counts down toward 0, where onResume may size again, and never goes below 0.
    if (workerState > 0) {
      --workerState;
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions,
      int[] grantResults) {
    // Read once before the switch. When true, the snackbar retries the request in place; when
    // false, it opens this app's system settings page instead.
    final boolean rationale = shouldShowStorageRationale();
    switch (requestCode) {
      case permissionCodeSize: {
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          // 0 lets sizing run now and on later resumes. If storage is unavailable nothing starts
          // here, and onResume tries again because workerState is 0.
          workerState = 0;
          if (isStorageAvailable()) {
            startFolderSizeWorker();
          }
        }
        else {
          if (rationale) {
            Snackbar.make(rootView, R.string.need_write_to_external_permission, Snackbar.LENGTH_LONG)
                .setAction(R.string.try_again, new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                    startFolderSizeWorker();
                  }
                })
                .show();
          }
          else {
            Snackbar.make(rootView, R.string.need_write_to_external_permission, Snackbar.LENGTH_LONG)
                .setAction(R.string.open_settings, new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                    intent.setData(uri);
                    startActivity(intent);
                  }
                })
                .show();
          }
        }
        break;
      }
      case permissionCodeClear: {
        // Set to 1 so an onResume that follows without a pause does not start sizing alongside the
        // clear.
        workerState = 1;
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          if (isStorageAvailable()) {
            startClearWorker();
          }
          else {
            // Storage is not ready yet, so the clear waits for onResume.
            clearPending = true;
          }
        }
        else {
          if (rationale) {
            Snackbar.make(rootView, R.string.need_write_to_external_permission, Snackbar.LENGTH_LONG)
                .setAction(R.string.try_again, new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                    startClearWorker();
                  }
                })
                .show();
          }
          else {
            Snackbar.make(rootView, R.string.need_write_to_external_permission, Snackbar.LENGTH_LONG)
                .setAction(R.string.open_settings, new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                    // Set before leaving for the settings page, so onResume retries the clear on
                    // return; startClearWorker asks again if permission is still missing.
                    clearPending = true;
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                    intent.setData(uri);
                    startActivity(intent);
                  }
                })
                .show();
          }
        }
        break;
      }
      default: {
        // Request codes not handled here go to the base class.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
      }
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    boolean scheduled = false;
    // No sizing while a clear runs; the clear's onFinished starts sizing itself.
    if (!isClearWorkerRunning()) {
      if (workerState <= 0) {
        scheduled = true;
        startFolderSizeWorker();
      }
    }
    if (clearPending) {
      // The same as !scheduled || hasStoragePermission(). When sizing was just scheduled without
      // permission, it has already asked for it, so the clear stays pending instead of asking a
      // second time.
      if ((scheduled && hasStoragePermission()) || !scheduled) {
        startClearWorker();
      }
    }
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // The selection is written only when set. A null selection just leaves the key out, and
    // onCreate reads that back as null.
    if (selectedFiles != null) {
      ArrayList<String> spaths = new ArrayList<>();
      for (File f : selectedFiles) {
        spaths.add(f.getAbsolutePath());
      }
      outState.putStringArrayList(rootFolderKey, spaths);
    }
    saveCategories(outState);
  }
}
