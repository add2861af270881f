// Stand-in for the ad service (not served by any registry, not rebuilt): there is no ad here.
package com.google.android.gms.ads.initialization;

/** The state of the ad service after initialization. */
public interface InitializationStatus {
}
