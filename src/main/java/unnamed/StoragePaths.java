/*
 * Discovers writable storage volumes and publishes them as parallel static arrays of paths and
 * display labels. refresh must run its steps in this order. readVoldFstab clears the shared
 * volumePaths list and seeds it with the primary external storage directory, and readProcMounts
 * and addExternalFilesDirs then append new mount points. removeUnwritable drops unusable entries,
 * and buildLabels copies the result into paths and labels, sets count and empties the list again.
 * Callers read paths, labels and count only after a refresh.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.ContextCompat;

import com.lanmelix.gbwa.cleaner.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

public class StoragePaths {

    /**
     * Scratch list filled during refresh; a path already in it is never added again.
     */
    private static ArrayList<String> volumePaths = new ArrayList<String>();
    public static String[] labels;
    public static String[] paths;
    /**
     * Number of entries that are valid in both paths and labels.
     */
    public static int count = 0;

    // Walks up the parents of the given directory and returns the last writable one
    // before the total space changes; null if it never changes.
    private static String findMountPoint(File file) {
        if (file == null) {
            return null;
        }
        long totalSpace = file.getTotalSpace();
        String path = null;
        // From .../Android/data/pkg/files, the walk climbs while each parent reports the same
        // total space and records the writable ones. It stops at the first parent with a different
        // total; if that parent is itself writable, it is the one returned.
        do {
            file = file.getParentFile();
            if (file != null) {
                if (file.exists() && file.isDirectory() && file.canWrite()) {
                    path = file.getAbsolutePath();
                }
                if (totalSpace != file.getTotalSpace()) {
                    return path;
                }
            }
        } while (file != null);
        return null;
    }

    public static void refresh(Context context) {
        readVoldFstab(context.getApplicationContext());

        readProcMounts(context.getApplicationContext());

        addExternalFilesDirs(context.getApplicationContext());

        removeUnwritable(context.getApplicationContext());

        buildLabels(context.getApplicationContext());
    }

    private static void readProcMounts(Context context) {
        try {
            File procMounts = new File("/proc/mounts");
            if(procMounts.exists()){
                try (Scanner scanner = new Scanner(procMounts)) {
                    while (scanner.hasNext()){
                        String line = scanner.nextLine();
                        // Only vold-managed block devices count, and the second space-separated
                        // field is the mount point.
                        if(line.startsWith("/dev/block/vold/")){
                            String[] lineElements = line.split(" ");
                            String mountPoint = lineElements[1];
                            if(!volumePaths.contains(mountPoint)){
                                volumePaths.add(mountPoint);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void readVoldFstab(Context context){
        volumePaths.clear();
        volumePaths.add(Environment.getExternalStorageDirectory().getAbsolutePath());
        try (Scanner scanner = new Scanner(new File("/system/etc/vold.fstab"))) {
            while (scanner.hasNext()){
                String line = scanner.nextLine();
                // In dev_mount lines the third field is the mount point. A ":" suffix is cut off,
                // and paths containing "usb" are skipped.
                if(line.startsWith("dev_mount")){
                    String[] lineElements = line.split(" ");
                    String element = lineElements[2];
                    if(element.contains(":")){
                        element = element.substring(0, element.indexOf(":"));
                    }
                    if(!element.contains("usb") && !volumePaths.contains(element)){
                        volumePaths.add(element);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void addExternalFilesDirs(Context context){
        File[] fileList  = ContextCompat.getExternalFilesDirs(context, null);
        if(fileList != null){
            for(File file : fileList){
                String mountPoint = findMountPoint(file);
                if(mountPoint != null && !volumePaths.contains(mountPoint)){
                    volumePaths.add(mountPoint);
                }
            }
        }
    }

    private static void buildLabels(Context context){
        List<String> labels = new ArrayList<String>();
        int shift = 0;
        // The label of the first entry depends on the API level. Before Gingerbread it is "Auto".
        // After that it is the external label plus " 1" when primary storage is removable (and,
        // from Honeycomb, not emulated), and the internal label otherwise.
        if(volumePaths.size() > 0){
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
                labels.add("Auto");
            }else if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB){
                if(Environment.isExternalStorageRemovable()){
                    labels.add(context.getString(R.string.tattobr_utils_text_external_storage) + " 1");
                    shift = 1;
                }else {
                    labels.add(context.getString(R.string.tattobr_utils_text_internal_storage));
                }
            }else {
                if(Environment.isExternalStorageRemovable() && !Environment.isExternalStorageEmulated()){
                    labels.add(context.getString(R.string.tattobr_utils_text_external_storage) + " 1");
                    shift = 1;
                }else {
                    labels.add(context.getString(R.string.tattobr_utils_text_internal_storage));
                }
            }
        }
        if(volumePaths.size() > 1) {
            for (int i = 1; i < volumePaths.size(); i++) {
                // shift keeps the external numbers unique. With a removable first volume, the
                // labels run external 1, external 2 and so on; with internal storage first, they
                // run internal, external 1 and onward.
                labels.add(context.getString(R.string.tattobr_utils_text_external_storage) + " " + (i + shift));
            }
        }

        StoragePaths.labels = new String[labels.size()];
        labels.toArray(StoragePaths.labels);

        StoragePaths.paths = new String[volumePaths.size()];
        volumePaths.toArray(StoragePaths.paths);

        count = Math.min(StoragePaths.labels.length, StoragePaths.paths.length);
        volumePaths.clear();
    }

    private static void removeUnwritable(Context context){
        for( int i = 0; i < volumePaths.size(); i++) {
            String path = volumePaths.get(i);
            File dir = new File(path);
            if(!dir.exists() || !dir.isDirectory() || !dir.canWrite()){
                // Stepping back after a removal re-checks the element that shifted into index i,
                // which would otherwise be skipped.
                volumePaths.remove(i);
                i--;
            }
        }
    }
}
