package com.ralnevio.common.orientation;

/**
 * Turns the capture screen's orientation code (0 portrait, 1 landscape left, 2 landscape right,
 * 3 upside down) into degrees.
 */
public final class OrientationUtil {

    private OrientationUtil() {
    }

    public static int toDegrees(int orientation) {
        switch (orientation) {
            case 1:
                return 90;
            case 2:
                return 270;
            case 3:
                return 180;
            default:
                return 0;
        }
    }
}
