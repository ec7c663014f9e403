/*
 * Single-method callback that hands over a pair name and a file path.
 */
package unnamed;

public interface PairCallback {
    void onPair(String pairName, String filePath);
}
