// Stand-in for the ads SDK's error type (an ad service is not rebuilt here);
// MediationNativeListener passes it on.
package unnamed;

public class AdError {
}
