package com.ralnevio.common.support;

import com.ralnevio.common.CameraPreviewFragment;

/**
 * Turns the pinch gesture and the camera's zoom ratios (in hundredths, 100 = 1x) into a zoom level
 * and a zoom index.
 */
public final class ZoomCalculator {

    private ZoomCalculator() {
    }

    /**
     * The new zoom level after a pinch that scaled by scaleFactor.
     */
    public static float calculateZoom(CameraPreviewFragment camera, float scaleFactor) {
        return camera.getZoomRatio() * scaleFactor;
    }

    /**
     * The index of the largest zoom ratio not above zoomLevel.
     */
    public static int zoomIndexFor(CameraPreviewFragment camera, float zoomLevel) {
        int index = 0;
        java.util.List<Integer> ratios = camera.getZoomRatios();
        if (ratios == null)
            return 0;
        for (int i = 0; i < ratios.size(); i++) {
            if (ratios.get(i) <= zoomLevel * 100)
                index = i;
        }
        return index;
    }
}
