/*
 * Orders MediaItem entries newest first by the last-modified time of the file at each item's path;
 * compare casts both arguments. Missing files report 0, so they sort last.
 */
package unnamed;

import java.io.File;
import java.util.Comparator;

public class LastModifiedComparator implements Comparator{
	public int compareLastModified(MediaItem left, MediaItem right){
		File leftFile = new File(left.getPath());
		File rightFile = new File(right.getPath());
		int compareResult = 0;
		if(rightFile.lastModified() > leftFile.lastModified()){
			compareResult = 1;
		}else if(rightFile.lastModified() < leftFile.lastModified()){
			compareResult = -1;
		}
		return compareResult;
	}
	@Override
	public int compare(Object left, Object right) {
		return compareLastModified((MediaItem)left, (MediaItem)right);
	}
}
