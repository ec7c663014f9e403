/*
 * Keeps a running byte total for a fixed set of folders and animates a card that shows a size
 * moving from one value to another. Callers set fromSize and toSize, or restore them from a
 * Bundle, and then call startAnimation. Over 1.5 seconds the update listener steps the size text
 * linearly and moves the card colour from the start colour to the end colour and back.
 * addFolderSize builds up folderSize, and cacheLastFolderSize copies it into lastCachedSize.
 * saveState and restoreState carry all four longs under fixed keys.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FolderSizeAnimator {
	private ValueAnimator animator;
	private CardView cardView;
	private TextView sizeText;
	private ArrayList<String> folderPaths;
	private List<File> folders;
	private long folderSize;
	private long fromSize;
	private long toSize;
	private long lastCachedSize;
	private float[] startHsv;
	private float[] endHsv;
	private float[] currentHsv;
	private final String fromKey = "ANIMATION_DISK_USAGE_FROM";
	private final String toKey = "ANIMATION_DISK_USAGE_TO";
	private final String folderSizeKey = "FOLDER_SIZE";
	private final String lastCachedKey = "LAST_CACHED_FOLDER_SIZE";
	/**
	 * folderPaths is built once here, so later changes to the folders list show up in
	 * containsFolder but not in getFolderPaths.
	 */
	public FolderSizeAnimator(List<File> folders, CardView cardView, TextView sizeText, int startColor, int endColor){
		this.cardView = cardView;
		this.sizeText = sizeText;
		this.folders = folders;
		this.folderPaths = new ArrayList<String>();
		for(File file : folders){
			folderPaths.add(file.getAbsolutePath());
		}
		this.folderSize = 0;
		this.startHsv = new float[3];
		this.endHsv = new float[3];
		this.currentHsv = new float[3];
		// Both colours are converted to HSV once, so each frame blends hue, saturation and value
		// separately instead of the packed ARGB ints.
		Color.colorToHSV(startColor, startHsv);
		Color.colorToHSV(endColor, endHsv);
		setupAnimator();
	}
	private void setupAnimator(){
		animator = ValueAnimator.ofFloat(0, 1).setDuration(1500);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				if(sizeText != null){
					float fraction = (Float)animation.getAnimatedValue();
					// With fromSize 1000, toSize 3000 and fraction 0.25 the text shows 1500; the
					// cast truncates any fractional byte.
					long currentSize = (long)(fromSize + ((toSize - fromSize) * fraction));
					// The first half maps the animated fraction 0–0.5 onto start→end and the
					// second half maps 0.5–1 onto end→start, so the card finishes on its start
					// colour. For example, 0.75 gives tmpFraction 0.5, which is halfway back. Hue
					// is blended linearly in degrees, with no wrap-around.
					if(fraction < 0.5f){
						float tmpFraction = (animation.getAnimatedFraction() * 2f);
						currentHsv[0] = startHsv[0] + ((endHsv[0] - startHsv[0]) * tmpFraction);
						currentHsv[1] = startHsv[1] + ((endHsv[1] - startHsv[1]) * tmpFraction);
						currentHsv[2] = startHsv[2] + ((endHsv[2] - startHsv[2]) * tmpFraction);
					}else{
						float tmpFraction = (animation.getAnimatedFraction() * 2f) - 1f;
						currentHsv[0] = endHsv[0] + ((startHsv[0] - endHsv[0]) * tmpFraction);
						currentHsv[1] = endHsv[1] + ((startHsv[1] - endHsv[1]) * tmpFraction);
						currentHsv[2] = endHsv[2] + ((startHsv[2] - endHsv[2]) * tmpFraction);
					}
					cardView.setCardBackgroundColor(Color.HSVToColor(currentHsv));
					sizeText.setText(FileSizeFormatter.format(currentSize, false));
				}
			}
		});
	}
	public void cacheLastFolderSize(){
		lastCachedSize = folderSize;
	}
	public void setFromSize(long fromSize){
		this.fromSize = fromSize;
	}
	public void restoreState(Bundle savedState){
		fromSize = savedState.getLong(fromKey);
		toSize = savedState.getLong(toKey);
		folderSize = savedState.getLong(folderSizeKey);
		lastCachedSize = savedState.getLong(lastCachedKey);
	}
	/**
	 * Matches on absolute path strings, so a relative and an absolute File for the same location
	 * compare equal; symbolic links are not resolved.
	 */
	public boolean containsFolder(File folder){
		for(File f : folders){
			if(f.getAbsolutePath().equals(folder.getAbsolutePath())){
				return true;
			}
		}
		return false;
	}
	/**
	 * An empty argument list returns true.
	 */
	public boolean containsAllFolders(List<File> folders){
		for(File f : folders){
			if(!containsFolder(f)){
				return false;
			}
		}
		return true;
	}
	public long getLastCachedFolderSize(){
		return lastCachedSize;
	}
	public void setToSize(long toSize){
		this.toSize = toSize;
	}
	public long getFolderSize(){
		return folderSize;
	}
	/**
	 * Adds to the running total, while setFolderSize replaces it.
	 */
	public void addFolderSize(long folderSize){
		this.folderSize += folderSize;
	}
	public List<File> getFolders(){
		return folders;
	}
	public void setFolderSize(long folderSize){
		this.folderSize = folderSize;
	}
	public ArrayList<String> getFolderPaths(){
		return folderPaths;
	}
	public void startAnimation() {
		// When the two sizes are equal there is nothing to animate, so the text shows folderSize
		// directly and the card colour is left as it is.
		if(fromSize != toSize){
			try{
				// Cancelling first means a run already in progress is stopped and the new run
				// starts from fraction 0.
				animator.cancel();
			}catch(Throwable t){
				t.printStackTrace();
			}
			try{
				animator.start();
			}catch(Throwable t){
				t.printStackTrace();
			}
		}else{
			sizeText.setText(FileSizeFormatter.format(folderSize, false));
		}
	}
	public Bundle saveState(){
		Bundle state = new Bundle();
		state.putLong(fromKey, fromSize);
		state.putLong(toKey, toSize);
		state.putLong(folderSizeKey, folderSize);
		state.putLong(lastCachedKey, lastCachedSize);
		return state;
	}
}
