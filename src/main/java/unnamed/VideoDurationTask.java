/*
 * Reads a video file's length on a background thread and shows it, formatted, in a TextView.
 * doInBackground opens the file with a MediaPlayer and records the duration in a shared cache
 * keyed by absolute path, and onPostExecute writes the text. getFormattedDuration lets callers
 * skip the task when the cache already has the value. The TextView is held weakly, so a view that
 * is gone is simply not updated.
 */
package unnamed;

import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;

public class VideoDurationTask extends AsyncTask<Void, Void, Integer> {

    /**
     * Shared by all tasks and created on the first successful read. Used only while holding the
     * class lock, since tasks run in parallel.
     */
    private static HashMap<String, Integer> durationCache;
    private WeakReference<TextView> viewRef;
    private File file;

    public VideoDurationTask(TextView view, File file) {
        this.viewRef = new WeakReference<>(view);
        this.file = file;
    }

    private TextView getView() {
        return viewRef != null ? viewRef.get() : null;
    }

    /**
     * Declared static synchronized, so it takes the same class lock as the cache write in
     * extractDuration. Returns null when nothing is cached for the path.
     */
    public static synchronized String getFormattedDuration(File file) {
        return durationCache != null ? formatDuration(durationCache.get(file.getAbsolutePath())) : null;
    }

    /**
     * Durations are in milliseconds: 3,725,000 gives 1 hour, 2 minutes and 5 seconds, shown as
     * "01:02:05", and 65,000 gives "01:05". Hours are taken modulo 24, and anything under one
     * second yields null.
     */
    private static String formatDuration(Integer duration) {
        String formatted = null;
        if (duration != null) {
            long seconds = (duration / 1000) % 60;
            long minutes = (duration / (60 * 1000)) % 60;
            long hours = (duration / (3600 * 1000)) % 24;
            if (hours > 0) {
                formatted = String.format("%02d:%02d:%02d", hours, minutes, seconds);
            } else if (minutes > 0 || seconds > 0) {
                formatted = String.format("%02d:%02d", minutes, seconds);
            } else if (minutes > 0 || seconds > 0) {
                formatted = "00:01";
            }
        }
        return formatted;
    }

    /**
     * Only a successful prepare stores the duration. For a missing or unreadable file the error is
     * printed and 0 is returned, and the player and stream are released in finally either way.
     */
    protected Integer extractDuration(Void... param) {

        MediaPlayer mediaPlayer = new MediaPlayer();
        FileInputStream inputStream = null;
        int duration = 0;
        try {
            inputStream = new FileInputStream(file);
            mediaPlayer.setDataSource(inputStream.getFD());
            mediaPlayer.prepare();
            duration = mediaPlayer.getDuration();
            synchronized (VideoDurationTask.class) {
                if (durationCache == null) durationCache = new HashMap<>();
                durationCache.put(file.getAbsolutePath(), duration);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            mediaPlayer.release();
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return duration;
    }

    @Override
    protected Integer doInBackground(Void... params) {
        return extractDuration(params);
    }

    @Override
    protected void onPostExecute(Integer duration) {
        showDuration(duration);
    }

    protected void showDuration(Integer duration) {
        TextView view = getView();
        if (view != null && duration != null && !isCancelled()) {
            view.setVisibility(View.VISIBLE);
            view.setText(formatDuration(duration));
        }
    }

    @Override
    protected void onPreExecute() {
        TextView view = getView();
        if (view != null) {
            view.setVisibility(View.GONE);
            view.setText("");
        }
    }

}
