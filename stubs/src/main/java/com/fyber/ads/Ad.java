// Stand-in for the Fyber SDK (not the real SDK): base of the ad objects a requester answers with.
package com.fyber.ads;

public abstract class Ad {
}
