package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * Headless worker: it is retained across configuration changes, runs the task that createTask
 * builds, and hands the task the callback of whichever activity it is attached to at the time.
 */
public abstract class AsyncLoaderFragment extends Fragment {

    private LoaderTask task;

    protected abstract LoaderTask createTask(Context context);

    private LoaderTask.TaskCallback findCallback() {
        return getActivity() instanceof CallbackProvider
                ? ((CallbackProvider) getActivity()).provideTaskCallbacks(this) : null;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (task != null) {
            task.setCallback(findCallback());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
        task = createTask(getActivity().getApplicationContext());
        task.setCallback(findCallback());
        // The loaders read their parameters as Void[].
        task.executeOnExecutor(LoaderTask.THREAD_POOL_EXECUTOR, (Object[]) new Void[0]);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        task.setCallback(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        task.cancel(false);
    }

    public interface CallbackProvider {
        LoaderTask.TaskCallback provideTaskCallbacks(AsyncLoaderFragment fragment);
    }
}
