// Stand-in for the ads SDK's native ad options (an ad service is not rebuilt here); the mediation
// interface i returns it.
package unnamed;

public class NativeAdOptions {
}
