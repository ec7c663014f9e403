/*
 * Wraps a Google Mobile Ads AdSize, either in one of a fixed set of named sizes or through a
 * public constructor for any AdSize. Width, height, equality, hash code and text all come from the
 * wrapped AdSize, so two instances are equal exactly when their AdSize values are equal.
 */
package unnamed;

import com.google.android.gms.ads.AdSize;

@Deprecated
public final class BannerSize {



    public static final BannerSize FLUID = new BannerSize(-1, -2, "mb");

    /**
     * Each constant builds its AdSize from the width and height given, so BANNER reports width 320
     * and height 50.
     */
    public static final BannerSize BANNER = new BannerSize(320, 50, "mb");

    public static final BannerSize MEDIUM_RECTANGLE = new BannerSize(300, 250, "as");

    public static final BannerSize FULL_BANNER = new BannerSize(468, 60, "as");

    public static final BannerSize LEADERBOARD = new BannerSize(728, 90, "as");

    public static final BannerSize WIDE_SKYSCRAPER = new BannerSize(160, 600, "as");
    private final AdSize adSize;

    private BannerSize(int width, int height, String type) {
        this(new AdSize(width, height));
    }

    public BannerSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public final int getHeight() {
        return this.adSize.getHeight();
    }

    public final int getWidth() {
        return this.adSize.getWidth();
    }

    @Override
    public final boolean equals(Object other) {
        if (!(other instanceof BannerSize)) {
            return false;
        } else {
            BannerSize otherSize = (BannerSize)other;
            return this.adSize.equals(otherSize.adSize);
        }
    }

    @Override
    public final int hashCode() {
        return this.adSize.hashCode();
    }

    @Override
    public final String toString() {
        return this.adSize.toString();
    }
}
