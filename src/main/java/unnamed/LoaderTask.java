package unnamed;

import android.os.AsyncTask;

/**
 * Runs doInBackground off the main thread and reports to its callback: onStarted before, then
 * onSuccess when validate accepts the result, else onError, then onFinished. A cancelled task
 * reports onCancelled and onFinished. With no callback attached, nothing is reported.
 */
public abstract class LoaderTask extends AsyncTask<Object, Object, Object> {

    private TaskCallback callback;

    public LoaderTask(TaskCallback callback) {
        this.callback = callback;
    }

    public void setCallback(TaskCallback callback) {
        this.callback = callback;
    }

    public abstract boolean validate(Object result);

    @Override
    protected void onPreExecute() {
        if (callback != null) {
            callback.onStarted();
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        if (callback != null) {
            if (validate(result)) {
                callback.onSuccess(result);
            } else {
                callback.onError(result);
            }
            callback.onFinished();
        }
    }

    @Override
    protected void onCancelled(Object result) {
        if (callback != null) {
            callback.onCancelled();
            callback.onFinished();
        }
    }

    public interface TaskCallback<T> {
        void onStarted();

        void onSuccess(T result);

        void onError(T result);

        void onCancelled();

        void onFinished();
    }
}
