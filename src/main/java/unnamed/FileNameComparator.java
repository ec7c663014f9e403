/*
 * Sorts File objects by name, ignoring case; compare casts both arguments to File and delegates.
 */
package unnamed;

import java.io.File;
import java.util.Comparator;

public class FileNameComparator implements Comparator{
	public int compareByName(File f1, File f2){
		return f1.getName().compareToIgnoreCase(f2.getName());
	}
	@Override
	public int compare(Object left, Object right) {
		return compareByName((File)left, (File)right);
	}
}
