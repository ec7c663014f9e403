// Stand-in for the ads SDK's native ad types (an ad service is not rebuilt here); the mediation
// holders g and h store its images.
package unnamed;

public class NativeAdData {

    public static class NativeAdImage {
    }
}
