/*
 * Stand-in for the ad service's placements (see AdLoader): only the one position the app names.
 */
package com.mivorio.dev623844.app676211;

public final class AdPlacement {
    public enum AdPosition {
        CONTENT
    }
}
