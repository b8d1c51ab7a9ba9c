// Stand-in for the live SDK's video quality levels, lowest first, with the weight the prepare-live request sends.
package com.yy.yylivekit.model;

public enum VideoQuality {
    LOW,
    NORMAL,
    HD,
    SUPER;

    public static int weight(VideoQuality quality) {
        if (quality == null) {
            return 0;
        }
        switch (quality) {
            case LOW:
                return 1;
            case NORMAL:
                return 2;
            case HD:
                return 3;
            default:
                return 4;
        }
    }
}
