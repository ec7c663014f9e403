/*
 * Holds the views of one media grid cell and drives how its selection looks. The constructor looks
 * up the title, count, thumbnail and two selection icons, and builds the shrink and grow
 * animations only when a thumbnail exists. animateSelect and animateDeselect reset the cell and
 * start an animation whose listener sets the final state from selectionMode. bindPath shows a
 * video duration from the cache or starts a VideoDurationTask, cancelling any earlier one first.
 */
package unnamed;

import android.os.AsyncTask;
import android.support.v4.R;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;

public class MediaViewHolder extends RecyclerView.ViewHolder {
    public ImageView thumbnailView;
    public TextView titleView;
    public TextView countView;
    public View selectedView;
    public View unselectedView;
    public MediaItem item;
    public boolean selectionMode;
    private ScaleAnimation shrinkAnimation;
    private ScaleAnimation growAnimation;
    private VideoDurationTask durationTask;

    public MediaViewHolder(View itemView) {
        super(itemView);
        titleView = (TextView) itemView.findViewById(R.id.text);
        countView = (TextView) itemView.findViewById(R.id.text2);
        thumbnailView = (ImageView) itemView.findViewById(android.support.design.R.id.image);
        selectedView = itemView.findViewById(com.lanmelix.gbwa.cleaner.R.id.selected);
        unselectedView = itemView.findViewById(com.lanmelix.gbwa.cleaner.R.id.unselected);
        if (thumbnailView != null) {
            initAnimations();
        }
    }

    /**
     * Both animations scale the thumbnail around its centre over 200 ms, shrink from 1 to 0.8 and
     * grow from 0.8 to 1. Field initializers run before the constructor body, so pressedScale and
     * animationDuration are already set here.
     */
    private void initAnimations() {
        shrinkAnimation = new ScaleAnimation(1, pressedScale, 1, pressedScale,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        shrinkAnimation.setDuration(animationDuration);
        shrinkAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        shrinkAnimation.setFillEnabled(true);
        shrinkAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                showSelectedIcon();
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The end state follows selectionMode as it is when the animation ends, so a
                // toggle during the animation still settles correctly.
                if (selectionMode) {
                    showSelectedState();
                } else {
                    hideIndicators();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        growAnimation = new ScaleAnimation(pressedScale, 1, pressedScale, 1,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        growAnimation.setDuration(animationDuration);
        growAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        growAnimation.setFillEnabled(true);
        growAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                showUnselectedIcon();
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // When the grow ends in selection mode the cell rests at full size with the
                // unselected icon; outside selection mode both icons are hidden.
                if (selectionMode) {
                    showUnselectedState();
                } else {
                    hideIndicators();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    private void showSelectedIcon() {
        if (selectedView != null && unselectedView != null) {
            selectedView.setVisibility(View.VISIBLE);
            unselectedView.setVisibility(View.GONE);
        }
    }

    private void showUnselectedIcon() {
        if (selectedView != null && unselectedView != null) {
            selectedView.setVisibility(View.GONE);
            unselectedView.setVisibility(View.VISIBLE);
        }
    }

    private final float pressedScale = 0.8f;
    private final long animationDuration = 200;

    /**
     * Holds the pressed look without an animation: the thumbnail is set to 0.8 scale directly and
     * any attached animation is cleared. Does nothing when the cell has no thumbnail.
     */
    public void showSelectedState() {
        if (thumbnailView != null) {
            showSelectedIcon();
            thumbnailView.setScaleX(pressedScale);
            thumbnailView.setScaleY(pressedScale);
            thumbnailView.setAnimation(null);
        }
    }

    /**
     * A zero or negative count hides the count view instead of showing a number.
     */
    public void setCount(int count) {
        if (count > 0) {
            countView.setVisibility(View.VISIBLE);
            countView.setText(String.valueOf(count));
        } else {
            countView.setVisibility(View.GONE);
        }
    }

    /**
     * Cancelling first keeps a recycled cell from getting the duration of its previous file. A
     * cached duration is shown at once; otherwise a task runs on the thread pool executor, so
     * several cells can load in parallel.
     */
    public void bindPath(String path) {
        cancelDurationTask();
        File file = new File(path);
        String formattedDuration = VideoDurationTask.getFormattedDuration(file);
        if (formattedDuration == null) {
            durationTask = new VideoDurationTask(titleView, file);
            durationTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(formattedDuration);
        }
    }

    public void showUnselectedState() {
        if (thumbnailView != null) {
            showUnselectedIcon();
            thumbnailView.setScaleX(1f);
            thumbnailView.setScaleY(1f);
            thumbnailView.setAnimation(null);
        }
    }

    /**
     * Resets the scale and shows the unselected icon, then hides both icons. If either icon view
     * is missing nothing changes, not even the scale.
     */
    public void hideIndicators() {
        if (selectedView != null && unselectedView != null) {
            showUnselectedState();
            selectedView.setVisibility(View.GONE);
            unselectedView.setVisibility(View.GONE);
        }
    }

    /**
     * Resetting to full size first makes the shrink start from scale 1, even if an earlier
     * animation was still running.
     */
    public void animateSelect() {
        if (thumbnailView != null) {
            showUnselectedState();
            thumbnailView.startAnimation(shrinkAnimation);
        }
    }

    public void animateDeselect() {
        if (thumbnailView != null) {
            showUnselectedState();
            thumbnailView.startAnimation(growAnimation);
        }
    }

    /**
     * cancel(false) lets a running extraction finish, but AsyncTask then skips onPostExecute, so
     * the old task never writes to the title.
     */
    public void cancelDurationTask() {
        if (durationTask != null) {
            durationTask.cancel(false);
            durationTask = null;
        }
    }
}
