// Stand-in for the Fyber SDK (not the real SDK): a banner size for a network; px, or -1 match parent, -2 wrap content.
package com.fyber.ads.banners;

public class NetworkBannerSize {
    private final String network;
    private final int width;
    private final int height;

    public NetworkBannerSize(String network, int width, int height) {
        this.network = network;
        this.width = width;
        this.height = height;
    }

    public String getNetwork() { return network; }
    public int getWidth() { return width; }
    public int getHeight() { return height; }
}
