// Stand-in for the ads SDK's ad size (an ad service is not rebuilt here): a width and a height in
// dp, a() the width and b() the height.
package com.google.android.gms.ads;

public final class d {

    private final int width;
    private final int height;

    public d(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int a() {
        return width;
    }

    public int b() {
        return height;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof d && ((d) other).width == width && ((d) other).height == height;
    }

    @Override
    public int hashCode() {
        return 31 * width + height;
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
