// Stand-in for the ad service (not served by any registry, not rebuilt): there is no ad here.
package com.google.android.gms.ads;

/** An ad request; it carries nothing. */
public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
