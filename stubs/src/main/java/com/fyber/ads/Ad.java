// Stand-in for the Fyber SDK (not the real SDK): base of the ad objects a requester answers with.
package com.fyber.ads;

public abstract class Ad {
    private final AdFormat format;

    protected Ad(AdFormat format) { this.format = format; }
    public AdFormat getAdFormat() { return format; }
}
