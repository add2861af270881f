// Stand-in for the ad service (not served by any registry, not rebuilt): there is no ad here.
package com.google.android.gms.ads;

/** Why a load gave no ad. */
public class LoadAdError {
    private final int code;
    private final String message;

    public LoadAdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "LoadAdError{code=" + code + ", message=" + message + "}";
    }
}
