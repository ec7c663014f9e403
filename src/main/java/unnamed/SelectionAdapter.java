/*
 * Binds MediaItem rows, including two kinds of header row, to a RecyclerView and supports a
 * multi-select mode. A long click enters the mode and marks that row; later clicks toggle
 * positions in selectedPositions, a sparse map from adapter position to a selected flag. An item's
 * checked field is a one-shot signal: bindItem uses it to play a select or deselect animation and
 * then clears it. saveState and restoreState carry the selected positions and the mode.
 * applySelectedRange flags the rows that should animate and then clears the selection;
 * resetSelectionRange also leaves selection mode.
 */
package unnamed;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanmelix.gbwa.cleaner.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class SelectionAdapter extends RecyclerView.Adapter
implements View.OnClickListener, View.OnLongClickListener{
	private final int TYPE_HEADER_ALL = 0;
	private final int TYPE_HEADER_DUPLICATED = 1;
	private final int TYPE_ITEM = 2;
	private boolean selectionMode;
	private List<MediaItem> items;
	private SparseBooleanArray selectedPositions;
	private Picasso imageLoader;
	private View.OnClickListener clickListener;
	private View.OnLongClickListener longClickListener;

	public SelectionAdapter(List<MediaItem> items) {
		this.items = items;
		this.selectedPositions = new SparseBooleanArray();
	}
	/**
	 * Images load by URI. Videos go through a Picasso instance built on first use with a
	 * video-thumbnail request handler and reused after that. Audio rows show their placeholder
	 * drawable. All three are resized to 150×150 and centre-cropped.
	 */
	private void loadThumbnail(MediaViewHolder holder, MediaItem mi){
		if(mi.isImage()){
			Picasso.with(holder.thumbnailView.getContext()).load(mi.getUri()).placeholder(mi.getPlaceholderResId()).resize(150, 150).centerCrop().into(holder.thumbnailView);
		}else if(mi.isVideo()){
			if (imageLoader == null) {
				imageLoader = new Picasso.Builder(holder.thumbnailView.getContext())
						.addRequestHandler(new VideoThumbnailDecoder())
						.build();
			}
			imageLoader.load(mi.getVideoKey()).placeholder(mi.getPlaceholderResId()).resize(150, 150).centerCrop().into(holder.thumbnailView);
		}else if(mi.isAudio()){
			// Audio rows load their placeholder drawable as the thumbnail rather than a URI.
			holder.bindPath(mi.getPath());
			Picasso.with(holder.thumbnailView.getContext()).load(mi.getPlaceholderResId()).placeholder(mi.getPlaceholderResId()).resize(150, 150).centerCrop().into(holder.thumbnailView);
		}
	}
	/**
	 * A null list leaves the current selection as it is; otherwise the selection is replaced, not
	 * merged.
	 */
	private void restoreSelectedPositions(List<Integer> positions){
		if(positions != null){
			selectedPositions.clear();
			int size = positions.size();
			for(int i = 0; i < size; i++){
				int pos = positions.get(i);
				selectedPositions.put(pos, true);
			}
		}
	}
	/**
	 * Only item rows get the adapter as click and long-click listener, so taps on headers are
	 * ignored. Both header types share one layout.
	 */
	public MediaViewHolder buildViewHolder(ViewGroup parent, int viewType) {
		View v = null;
		if(viewType == TYPE_ITEM){
			v = LayoutInflater.from(parent.getContext()).inflate(R.layout.file_navigator_recycler_view, parent, false);
			v.setOnClickListener(this);
			v.setOnLongClickListener(this);
		}else if(viewType == TYPE_HEADER_ALL){
			v = LayoutInflater.from(parent.getContext()).inflate(R.layout.file_navigator_recycler_view_header, parent, false);
		}else if(viewType == TYPE_HEADER_DUPLICATED){
			v = LayoutInflater.from(parent.getContext()).inflate(R.layout.file_navigator_recycler_view_header, parent, false);
		}
		return new MediaViewHolder(v);
	}
	/**
	 * Positions not yet selected are checked when they fall inside the inclusive range and
	 * unchecked outside it, and then every position is marked selected. For example, with five
	 * unselected rows and range 1–2, rows 1 and 2 animate a select on rebind and the rest show the
	 * static selected state.
	 */
	public void selectRangeOnly(int startPosition, int endPosition){
		int size = items.size();
		for(int i = 0; i < size; i++){
			if(!selectedPositions.get(i)){
				MediaItem mi = items.get(i);
				if(i >= startPosition && i <= endPosition){
					mi.checked = true;
				}else{
					mi.checked = false;
				}
			}
			selectedPositions.put(i, true);
		}
		notifyDataSetChanged();
	}
	/**
	 * Leaving selection mode first means rows that are rebound without the checked flag hide their
	 * indicators instead of showing a static state.
	 */
	public void resetSelectionRange(int startPosition, int endPosition, boolean defaultUi){
		selectionMode = false;
		applySelectedRange(startPosition, endPosition, defaultUi);
	}
	public void restoreState(Bundle savedState){
		restoreSelectedPositions(savedState.getIntegerArrayList("position"));
		selectionMode = savedState.getBoolean("state");
	}
	public void setOnItemClickListener(View.OnClickListener listener){
		clickListener = listener;
	}
	public void setOnItemLongClickListener(View.OnLongClickListener listener){
		longClickListener = listener;
	}
	public void bindItem(MediaViewHolder holder, int position) {
		MediaItem item = items.get(position);
		holder.selectionMode = selectionMode;
		int type = getItemViewType(position);
		if(type == TYPE_ITEM){
			boolean lastSelected = selectedPositions.get(position);
			holder.cancelDurationTask();
			// Checked rows animate toward their current selected flag. Other rows show a static
			// state while in selection mode, and hide their indicators otherwise.
			if(item.checked){
				if(lastSelected){
					holder.animateSelect();
				}else{
					holder.animateDeselect();
				}
			}else if(selectionMode){
				if(lastSelected){
					holder.showSelectedState();
				}else{
					holder.showUnselectedState();
				}
			}else{
				holder.hideIndicators();
			}
			// Clearing the flag makes the animation play only once; later rebinds, for example
			// from scrolling, use the static branches.
			item.checked = false;
			holder.setCount(item.files != null ? item.files.size() : 0);
			loadThumbnail(holder, item);
		}else if(type == TYPE_HEADER_ALL){
			holder.titleView.setText(item.getPath());
		}else if(type == TYPE_HEADER_DUPLICATED){
			holder.titleView.setText(item.getPath());
		}
		// The tag lets onClick and onLongClick get the holder and its item back from the clicked
		// view.
		holder.item = item;
		holder.itemView.setTag(holder);
	}
	public void setItems(List<MediaItem> items){
		this.items = items;
	}
	public boolean isSelectionMode(){
		return selectionMode;
	}
	/**
	 * Only true entries are counted, because toggling off stores false and does not remove the
	 * key.
	 */
	public int getSelectedCount(){
		int count = 0;
		int size = selectedPositions.size();
		for(int i = 0; i < size; i++){
			boolean selected = selectedPositions.valueAt(i);
			if(selected) count++;
		}
		return count;
	}
	/**
	 * Each selected position inside [start, end] is flagged checked. Because the selection is then
	 * cleared, the next bind plays a deselect animation on it. For example, with {2, 5, 9}
	 * selected and range 0–5, rows 2 and 5 animate and row 9 does not. A negative bound skips the
	 * flagging but still clears the selection.
	 */
	public void applySelectedRange(int startPosition, int endPosition, boolean refreshAll){
		if(startPosition > -1 && endPosition > -1){
			int size = selectedPositions.size();
			int itemCount = items.size();
			for(int i = 0; i < size; i++){
				boolean selected = selectedPositions.valueAt(i);
				if(selected){
					int position = selectedPositions.keyAt(i);
					if(position < itemCount){
						MediaItem item = items.get(position);
						if(position >= startPosition && position <= endPosition){
							item.checked = true;
						}else{
							item.checked = false;
						}
					}
				}
			}
		}
		selectedPositions.clear();
		if(refreshAll){
			notifyDataSetChanged();
		}else{
			notifyItemRangeChanged(startPosition, items.size());
		}
	}
	public Bundle saveState(){
		Bundle state = new Bundle();
		// The cast holds because getSelectedPositions builds an ArrayList.
		state.putIntegerArrayList("position", (ArrayList<Integer>)getSelectedPositions());
		state.putBoolean("state", selectionMode);
		return state;
	}
	public List<Integer> getSelectedPositions(){
		List<Integer> result = new ArrayList<Integer>();
		int size = selectedPositions.size();
		for(int i = 0; i < size; i++){
			boolean selected = selectedPositions.valueAt(i);
			if(selected) result.add(selectedPositions.keyAt(i));
		}
		return result;
	}
	@Override
	public int getItemCount() {
		return items != null ? items.size() : 0;
	}
	@Override
	public int getItemViewType(int position) {
		MediaItem item = items.get(position);
		if(item.isListHeader()){
			return TYPE_HEADER_ALL;
		}else if(item.isListHeaderDate()){
			return TYPE_HEADER_DUPLICATED;
		}else{
			return TYPE_ITEM;
		}
	}
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindItem((MediaViewHolder)holder, position);
	}
	@Override
	public void onClick(View view) {
		if(selectionMode){
			MediaViewHolder holder = (MediaViewHolder)view.getTag();
			MediaItem item = holder.item;
			// indexOf finds the first item equal to the holder's item and uses that as the
			// position to toggle.
			int position = items.indexOf(item);
			boolean select = true;
			if(selectedPositions.get(position)){
				select = false;
			}
			if(select){
				holder.animateSelect();
			}else{
				holder.animateDeselect();
			}
			selectedPositions.put(position, select);
		}
		// The external listener runs on every click, in or out of selection mode.
		if(clickListener != null){
			clickListener.onClick(view);
		}
	}
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return buildViewHolder(parent, viewType);
	}
	@Override
	public boolean onLongClick(View view) {
		// Selection mode starts only when a long-click listener is set. Otherwise the method
		// returns false, so the event is not consumed.
		if(!selectionMode && longClickListener != null){
			selectionMode = true;
			MediaViewHolder holder = (MediaViewHolder)view.getTag();
			MediaItem item = holder.item;
			int position = items.indexOf(item);
			selectedPositions.put(position, true);
			// Setting checked together with the selected flag makes the next bind of this row
			// animate a select.
			item.checked = true;
			notifyDataSetChanged();
			return longClickListener.onLongClick(view);
		}
		return false;
	}
}
