package com.kwad.sdk.api;

/**
 * Stand-in for the Kuaishou (Kwad) SDK's ad loader. With no ad network here there is no bid to
 * make, so it has no bidding token.
 */
public class KsLoadManager {
    public String getBidRequestToken(KsScene scene) {
        return null;
    }
}
