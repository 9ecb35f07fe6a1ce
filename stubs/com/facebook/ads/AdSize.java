// Stand-in for Facebook's Audience Network SDK (not served here): no ad ever fills.
package com.facebook.ads;

public enum AdSize {
    BANNER_HEIGHT_50
}
