package com.ralnevio.common.support;

/**
 * Converts NV21 camera frames into the YUV layouts the video encoder accepts.
 */
public final class YuvConverter {

    private YuvConverter() {
    }

    /**
     * NV21 (Y, then V/U pairs) to NV12 (Y, then U/V pairs).
     */
    public static void toYuv420SemiPlanar(byte[] nv21, byte[] out, int width, int height) {
        int frame = width * height;
        System.arraycopy(nv21, 0, out, 0, frame);
        for (int i = 0; i < frame / 2; i += 2) {
            out[frame + i] = nv21[frame + i + 1];
            out[frame + i + 1] = nv21[frame + i];
        }
    }

    /**
     * NV21 to I420 (Y, then the U plane, then the V plane).
     */
    public static void toYuv420Planar(byte[] nv21, byte[] out, int width, int height) {
        int frame = width * height;
        int quarter = frame / 4;
        System.arraycopy(nv21, 0, out, 0, frame);
        for (int i = 0; i < quarter; i++) {
            out[frame + i] = nv21[frame + 2 * i + 1];
            out[frame + quarter + i] = nv21[frame + 2 * i];
        }
    }
}
