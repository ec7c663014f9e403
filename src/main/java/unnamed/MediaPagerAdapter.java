/*
 * Supplies the two pages of a media pager: all media at position 0 and duplicated media at every
 * other position, with titles read from string resources. instantiateItem stores each page's live
 * fragment in a weak reference, and getAllFragment and getDuplicateFragment read from it. Until
 * that has happened, the getters scan the fragment manager, which finds fragments the manager
 * recreated on its own.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.lanmelix.gbwa.cleaner.R;

import java.lang.ref.WeakReference;

public class MediaPagerAdapter extends FragmentPagerAdapter {
	private String allTitle;
	private String duplicateTitle;
	private WeakReference<AllMediaFragment> allFragmentRef;
	private WeakReference<DuplicateMediaFragment> duplicateFragmentRef;
	private FragmentManager fragmentManager;
	public MediaPagerAdapter(Context context, FragmentManager fm) {
		super(fm);
		fragmentManager = fm;
		allTitle = context.getString(R.string.all_media);
		duplicateTitle = context.getString(R.string.duplicated_media);
	}
	/**
	 * Before the page is instantiated, a fragment restored after a rotation is looked up in the
	 * manager; null if there is none, or after the fragment has been collected.
	 */
	public AllMediaFragment getAllFragment(){
		return allFragmentRef != null ? allFragmentRef.get() : find(AllMediaFragment.class);
	}
	public DuplicateMediaFragment getDuplicateFragment(){
		return duplicateFragmentRef != null ? duplicateFragmentRef.get() : find(DuplicateMediaFragment.class);
	}
	/**
	 * Returns the first fragment in the manager that is an instance of the given class, or null
	 * when none matches.
	 */
	private <T> T find(Class<T> type){
		for(Fragment fragment : fragmentManager.getFragments()){
			if(type.isInstance(fragment)){
				return type.cast(fragment);
			}
		}
		return null;
	}
	@Override
	public int getCount() {
		return 2;
	}
	@Override
	public Fragment getItem(int position) {
		Bundle b = new Bundle();
		b.putInt("Position", position);
		Fragment fragment = null;
		switch(position){
			case 0:
				fragment = new AllMediaFragment();
				break;
			default:
				fragment = new DuplicateMediaFragment();
				break;
		}
		fragment.setArguments(b);
		return fragment;
	}
	@Override
	public CharSequence getPageTitle(int position) {
		String title = null;
		switch(position){
			case 0:
				title = allTitle;
				break;
			default:
				title = duplicateTitle;
				break;
		}
		return title;
	}
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The superclass may reattach an existing fragment without calling getItem, so the
		// references are captured here, where every shown page passes through.
		Object result = super.instantiateItem(container, position);
		if(result instanceof AllMediaFragment){
			allFragmentRef = new WeakReference<>((AllMediaFragment) result);
		}else if(result instanceof DuplicateMediaFragment){
			duplicateFragmentRef = new WeakReference<>((DuplicateMediaFragment) result);
		}
		return result;
	}
}
