package com.ralnevio.common.support;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.camera2.params.MeteringRectangle;
import android.media.Image;
import android.os.Build;

import com.ralnevio.common.CameraPreviewFragment;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Camera-frame helpers of the capture code: device checks, NV21 decoding, rotating and mirroring
 * NV21 frames, and focus and metering areas.
 */
public final class BitmapDecoder {
    private static final int FOCUS_AREA_HALF = 100;

    private BitmapDecoder() {
    }

    /**
     * The full-authentication capture (test scenarios, UV and IR frames) needs the reader's own
     * capture device, which this build does not include.
     */
    public static boolean isFeatureEnabled() {
        return false;
    }

    /**
     * Whether the Camera2 preview can be used (Lollipop and later).
     */
    public static boolean isSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * Devices before Lollipop only have the old camera API.
     */
    public static boolean isLegacyDevice() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * Manual exposure is only used for the reader's own capture device.
     */
    public static boolean useManualExposure() {
        return isFeatureEnabled();
    }

    /**
     * Decodes an NV21 frame into a bitmap; null when it cannot be decoded.
     */
    public static Bitmap decode(byte[] nv21, int width, int height) {
        if (nv21 == null || width <= 0 || height <= 0)
            return null;
        YuvImage image = new YuvImage(nv21, ImageFormat.NV21, width, height, null);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        if (!image.compressToJpeg(new Rect(0, 0, width, height), 95, jpeg))
            return null;
        byte[] bytes = jpeg.toByteArray();
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    public static Bitmap decodeBitmap(byte[] nv21, int width, int height) {
        return decode(nv21, width, height);
    }

    /**
     * The NV21 bytes of a YUV_420_888 image, or the bytes of a JPEG image as they are.
     */
    public static byte[] imageToBytes(Image image) {
        Image.Plane[] planes = image.getPlanes();
        if (image.getFormat() == ImageFormat.JPEG) {
            ByteBuffer buffer = planes[0].getBuffer();
            byte[] bytes = new byte[buffer.remaining()];
            buffer.get(bytes);
            return bytes;
        }
        int width = image.getWidth();
        int height = image.getHeight();
        byte[] nv21 = new byte[width * height * 3 / 2];
        int pos = 0;
        ByteBuffer y = planes[0].getBuffer();
        int yRowStride = planes[0].getRowStride();
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                nv21[pos++] = y.get(row * yRowStride + col);
            }
        }
        ByteBuffer u = planes[1].getBuffer();
        ByteBuffer v = planes[2].getBuffer();
        int uvRowStride = planes[1].getRowStride();
        int uvPixelStride = planes[1].getPixelStride();
        for (int row = 0; row < height / 2; row++) {
            for (int col = 0; col < width / 2; col++) {
                int index = row * uvRowStride + col * uvPixelStride;
                nv21[pos++] = v.get(index);
                nv21[pos++] = u.get(index);
            }
        }
        return nv21;
    }

    public static String formatExposureTime(Long nanoseconds) {
        if (nanoseconds == null)
            return "-";
        return String.format(Locale.US, "%.2f ms", nanoseconds / 1000000.0);
    }

    /**
     * Maps a focus area in the driver's -1000..1000 space onto the sensor's crop region.
     */
    public static MeteringRectangle toMeteringRectangle(Rect cropRegion, CameraPreviewFragment.FocusArea area) {
        int left = cropRegion.left + (area.rect.left + 1000) * cropRegion.width() / 2000;
        int top = cropRegion.top + (area.rect.top + 1000) * cropRegion.height() / 2000;
        int right = cropRegion.left + (area.rect.right + 1000) * cropRegion.width() / 2000;
        int bottom = cropRegion.top + (area.rect.bottom + 1000) * cropRegion.height() / 2000;
        return new MeteringRectangle(left, top, Math.max(1, right - left), Math.max(1, bottom - top), area.weight);
    }

    /**
     * One focus area around a touch on the preview, in the driver's -1000..1000 space. The front
     * camera is mirrored.
     */
    public static List<CameraPreviewFragment.FocusArea> getFocusAreas(int x, int y, int previewWidth, int previewHeight, boolean frontCamera, boolean camera2) {
        List<CameraPreviewFragment.FocusArea> areas = new ArrayList<>();
        if (previewWidth <= 0 || previewHeight <= 0)
            return areas;
        int centerX = x * 2000 / previewWidth - 1000;
        int centerY = y * 2000 / previewHeight - 1000;
        if (frontCamera && !camera2)
            centerX = -centerX;
        Rect rect = new Rect(clamp(centerX - FOCUS_AREA_HALF), clamp(centerY - FOCUS_AREA_HALF),
                clamp(centerX + FOCUS_AREA_HALF), clamp(centerY + FOCUS_AREA_HALF));
        areas.add(new CameraPreviewFragment.FocusArea(rect, 1000));
        return areas;
    }

    private static int clamp(int value) {
        return Math.max(-1000, Math.min(1000, value));
    }

    /**
     * Maps a point on the screen to the sensor, which is turned by sensorOrientation degrees.
     */
    public static Point mapPoint(Point point, int sensorOrientation, int height, int width) {
        switch (sensorOrientation) {
            case 90:
                return new Point(point.y, width - point.x);
            case 180:
                return new Point(width - point.x, height - point.y);
            case 270:
                return new Point(height - point.y, point.x);
            default:
                return new Point(point.x, point.y);
        }
    }

    public static byte[] rotate90(byte[] nv21, int width, int height) {
        byte[] out = new byte[nv21.length];
        int i = 0;
        for (int x = 0; x < width; x++)
            for (int y = height - 1; y >= 0; y--)
                out[i++] = nv21[y * width + x];
        int frame = width * height;
        for (int x = 0; x < width; x += 2)
            for (int y = height / 2 - 1; y >= 0; y--) {
                out[i++] = nv21[frame + y * width + x];
                out[i++] = nv21[frame + y * width + x + 1];
            }
        return out;
    }

    public static byte[] rotate180(byte[] nv21, int width, int height) {
        byte[] out = new byte[nv21.length];
        int frame = width * height;
        for (int i = 0; i < frame; i++)
            out[i] = nv21[frame - 1 - i];
        for (int i = 0; i < frame / 2; i += 2) {
            out[frame + i] = nv21[nv21.length - 2 - i];
            out[frame + i + 1] = nv21[nv21.length - 1 - i];
        }
        return out;
    }

    public static byte[] rotate270(byte[] nv21, int width, int height) {
        return rotate180(rotate90(nv21, width, height), height, width);
    }

    /**
     * Mirrors an NV21 frame left to right in place.
     */
    public static void flip(byte[] nv21, int width, int height) {
        for (int y = 0; y < height; y++)
            for (int x = 0; x < width / 2; x++)
                swap(nv21, y * width + x, y * width + width - 1 - x);
        int frame = width * height;
        for (int y = 0; y < height / 2; y++)
            for (int x = 0; x < width / 2; x += 2) {
                int left = frame + y * width + x, right = frame + y * width + width - 2 - x;
                swap(nv21, left, right);
                swap(nv21, left + 1, right + 1);
            }
    }

    private static void swap(byte[] data, int a, int b) {
        byte t = data[a];
        data[a] = data[b];
        data[b] = t;
    }
}
