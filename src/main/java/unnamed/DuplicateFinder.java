/*
 * Finds files with identical content under one folder tree, as a background loader task.
 * doInBackground calls scan, which runs findDuplicates. collectFiles gathers every file below the
 * stored root, the files are grouped by length, and only groups of two or more are hashed with
 * computeMd5. The result maps each MD5 hex string to the files that produced it, and validate
 * decides whether that result counts as usable.
 */
package unnamed;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DuplicateFinder extends LoaderTask {

    public static final String TAG = DuplicateFinder.class.getSimpleName();

    private File directory;

    public DuplicateFinder(File directory, TaskCallback<HashMap<String, List<File>>> callback) {
        super(callback);
        this.directory = directory;
    }

    /**
     * Reads the file in 8 KB chunks into an MD5 digest and returns the digest as 32 hex
     * characters. Returns null if MD5 is unavailable or the file cannot be opened; a read error is
     * rethrown as a RuntimeException.
     */
    public static String computeMd5(File file) {
        MessageDigest digest = null;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            Log.e(TAG, "Exception while getting digest", e);
            return null;
        }

        InputStream is = null;
        try {
            is = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            Log.e(TAG, "Exception while getting FileInputStream", e);
            return null;
        }

        byte[] buffer = new byte[8192];
        int read = 0;
        try {
            while ((read = is.read(buffer)) > 0) {
                digest.update(buffer, 0, read);
            }
            byte[] md5sum = digest.digest();
            BigInteger bigInt = new BigInteger(1, md5sum);
            // BigInteger drops leading zero digits, so a digest whose first byte is 0x0f gives 31
            // hex characters. %32s pads that with one space on the left, and the replace turns the
            // space into a 0.
            String output = String.format("%32s", bigInt.toString(16));
            return output.replace(' ', '0');

        } catch (IOException e) {
            throw new RuntimeException("Unable to process file for MD5", e);
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                Log.e(TAG, "Exception on closing MD5 input stream", e);
            }
        }
    }

    private void collectFiles(List<File> files, File directory) {
        // A folder that cannot be listed gives null and is skipped.
        File[] children = directory.listFiles();
        if (children == null) return;
        for (File file : children) {
            if (file.isDirectory()) {
                collectFiles(files, file);
            } else {
                // .nomedia marker files are left out, so they are never hashed or reported.
                if (".nomedia".equals(file.getName())) continue;
                files.add(file);
            }
        }
    }

    private HashMap<String, List<File>> findDuplicates() {
        List<File> files = new ArrayList<>();
        HashMap<Long, List<File>> filesBySize = new HashMap<>();
        collectFiles(files, directory);

        HashMap<String, List<File>> duplicates = new HashMap<>();
        for (File file : files) {
            if (filesBySize.containsKey(file.length())) {
                filesBySize.get(file.length()).add(file);
            } else {
                ArrayList<File> group = new ArrayList<>();
                group.add(file);
                filesBySize.put(file.length(), group);
            }
        }
        // Only files sharing their size with another file get hashed
        Set<Map.Entry<Long, List<File>>> entries = filesBySize.entrySet();
        for (Map.Entry<Long, List<File>> entry : entries) {
            List<File> value = entry.getValue();
            // Example: files of 10, 10 and 20 bytes hash only the two 10-byte files. Every hashed
            // file lands in the map, so a group of one means a size match without a content match,
            // and files whose hash came back null share the null key.
            if (value.size()>1){
                for (File file : value) {
                    String md5 = computeMd5(file);
                    if (duplicates.containsKey(md5)) {
                        duplicates.get(md5).add(file);
                    } else {
                        List<File> group = new ArrayList<>();
                        group.add(file);
                        duplicates.put(md5, group);
                    }
                }
            }
        }
        return duplicates;
    }

    /**
     * Returns null when the root folder does not exist or when any exception escapes the search.
     */
    protected HashMap<String, List<File>> scan(Void... params) {
        HashMap<String, List<File>> result = null;
        try {
            if (directory.exists()) {
                result = findDuplicates();
            }
        } catch (Exception e) {
            e.printStackTrace();

        }


        return result;
    }

    @Override
    public boolean validate(Object result) {
        return isValid((HashMap) result);
    }

    /**
     * A null result is accepted only when the root folder is missing; a null from a failed scan of
     * an existing folder is invalid.
     */
    public boolean isValid(HashMap<String, List<File>> results) {
        return results != null || !directory.exists();
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return scan((Void[]) params);
    }
}
