package com.ralnevio.documentreader.api.utils;

import android.content.Context;
import android.util.SparseArray;

import com.google.android.gms.common.e_2;
import com.google.android.gms.vision.g.b_2;
import com.google.android.gms.vision.g.c_2;
import com.ralnevio.documentreader.api.scanconfig.DetectedRegion;

import com.ralnevio.common.logging.Logger;

import java.nio.ByteBuffer;

public class FaceDetector {
    private c_2 detector;
    private boolean released;

    /**
     * When the availability check fails, detector stays null and detectFaces then always returns
     * null.
     */
    public FaceDetector(Context context) {
        if (isDetectorAvailable(context)) {
            c_2.a builder = new c_2.a(context);
            builder.a(0.4F);
            builder.a(true);
            detector = builder.a();
        }
    }

    /**
     * Returns null after release or when nothing is found. With no result the frame is tried again
     * with rotateCount plus one, wrapping from 3 to 0, and level one higher; the call at level 3
     * is the last, so a start at level 0 allows four attempts. Slots for a null face stay null in
     * the returned array.
     */
    public DetectedRegion[] detectFaces(ByteBuffer data, int width, int height, int format, int rotateCount, int level) {
        if (detector == null || !detector.a() || released) {
            Logger.debug("Frame detector skipped");
            return null;
        }

        long start = System.currentTimeMillis();

        Logger.debug("onFrame: Face detector is starting in level: " + level);

        com.google.android.gms.vision.c_2.a builder = new com.google.android.gms.vision.c_2.a();
        builder.a(data, width, height, format);

        builder.b(rotateCount);

        com.google.android.gms.vision.c_2 frame = builder.a();
        SparseArray<b_2> faces = new SparseArray<>();

        faces = detector.a(frame);

        long stop = System.currentTimeMillis() - start;
        Logger.debug("onFrame: Face detector is finished, found faces count: " + faces.size() + " in: " + stop + " ms, level: " + level + " angle: " + rotateCount);

        if (faces.size() <= 0) {
            if (level == 3)
                return null;
            rotateCount += 1;
            return detectFaces(data, width, height, format, rotateCount == 4 ? 0 : rotateCount, level + 1);
        }

        DetectedRegion[] regions = new DetectedRegion[faces.size()];

        for (int i = 0; i < faces.size(); i++) {
            b_2 face = faces.get(faces.keyAt(i));

            if (face == null)
                continue;

            int x = 0, y = 0;

            // Map the face position back to the coordinates of the unrotated frame
            switch (rotateCount) {
                case 0:
                    x = (int) face.d().x;
                    y = (int) face.d().y;
                    break;
                case 1:
                    x = (int) face.d().y;
                    y = height - (int) face.d().x - (int) face.e();
                    break;
                // Width 640 and height 480, with face.d().x of 100 and face.e() of 50, give x =
                // 640 - 100 - 50 = 490.
                case 2:
                    x = width - (int) face.d().x - (int) face.e();
                    y = height - (int) face.d().y - (int) face.b();
                    break;
                case 3:
                    x = width - (int) face.d().y - (int) face.b();
                    y = (int) face.d().x;
                    break;
            }

            DetectedRegion region = new DetectedRegion();
            region.id = i;
            // The offset is 90 per level, not per rotateCount, so level 2 adds 180 whatever
            // rotateCount the search started from.
            region.angle = (int) face.a() + 90 * level;
            region.bounds.height = (int) face.b();
            region.bounds.width = (int) face.e();
            region.bounds.left = x;
            region.bounds.top = y;
            regions[i] = region;

            Logger.debug("onFrame: face coordinates X: " + region.bounds.left + " Y: " + region.bounds.top + " rollAngle: " + region.angle);
        }
        return regions;
    }

    /**
     * Sets released so later detectFaces calls return null; the detector field is kept until
     * close.
     */
    public void release() {
        if (detector != null)
            detector.b();
        released = true;
    }

    public void close() {
        if (!released) release();
        detector = null;
    }

    /**
     * Returns false at once when the class is missing, before the check below can run.
     */
    private boolean isDetectorAvailable(Context context) {
        boolean detectorAvailable = true;
        try {
            Class.forName("com.google.android.gms.common.e");
        } catch (ClassNotFoundException e) {
            detectorAvailable = false;
            return detectorAvailable;
        }
        // 0 means the Play services are available
        detectorAvailable = e_2.a().b(context) == 0;
        return detectorAvailable;
    }
}
