/*
 * Finds the most prominent face in a raw image buffer using the Google Play services vision face
 * detector. If no face is found, it retries with the frame turned a further quarter turn, up to
 * the attempt at level 3. The constructor builds the underlying detector only when Play services
 * are present, so each detection first checks for a null detector. Found faces are reported in the
 * unrotated frame's coordinates, with the roll angle offset by the rotation that worked. Once
 * release or close has run, detection is skipped.
 */
package com.ralnevio.documentreader.api.utils;

import android.content.Context;
import android.util.SparseArray;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.face.Face;
import com.ralnevio.documentreader.api.scanconfig.DetectedRegion;

import com.ralnevio.core.log.Logger;

import java.nio.ByteBuffer;

public class FaceDetector {
    /**
     * Stays null when the Play services class or service is unavailable.
     */
    private com.google.android.gms.vision.face.FaceDetector detector;
    /**
     * Set by release; once true, detectFaces returns null without touching the detector.
     */
    private boolean released;

    public FaceDetector(Context context) {
        if (isDetectorAvailable(context)) {
            com.google.android.gms.vision.face.FaceDetector.Builder builder = new com.google.android.gms.vision.face.FaceDetector.Builder(context);
            // The minimum face size is a proportion of the image width, so faces narrower than 0.4
            // of the frame width are not reported.
            builder.setMinFaceSize(0.4F);
            builder.setProminentFaceOnly(true);
            detector = builder.build();
        }
    }

    /**
     * rotateCount is a number of quarter turns, 0 to 3, passed to Frame.Builder.setRotation, and
     * level counts attempts. For example, a start at rotateCount 2 and level 0 tries rotations 2,
     * 3, 0 and 1 at levels 0 to 3, then returns null. The result is null when detection is
     * unavailable or released, or when no face is found.
     */
    public DetectedRegion[] detectFaces(ByteBuffer data, int width, int height, int format, int rotateCount, int level) {
        if (detector == null || !detector.isOperational() || released) {
            Logger.debug("Frame detector skipped");
            return null;
        }

        long start = System.currentTimeMillis();

        Logger.debug("onFrame: Face detector is starting in level: " + level);

        Frame.Builder builder = new Frame.Builder();
        builder.setImageData(data, width, height, format);

        builder.setRotation(rotateCount);

        Frame frame = builder.build();
        SparseArray<Face> faces = new SparseArray<>();

        faces = detector.detect(frame);

        long stop = System.currentTimeMillis() - start;
        Logger.debug("onFrame: Face detector is finished, found faces count: " + faces.size() + " in: " + stop + " ms, level: " + level + " angle: " + rotateCount);

        // With no face, it recurses with the next quarter turn (3 wraps to 0) and the next level;
        // level 3 is the last attempt.
        if (faces.size() <= 0) {
            if (level == 3)
                return null;
            rotateCount += 1;
            return detectFaces(data, width, height, format, rotateCount == 4 ? 0 : rotateCount, level + 1);
        }

        // The array is sized by the hit count, and a null Face entry leaves its slot null.
        DetectedRegion[] regions = new DetectedRegion[faces.size()];

        for (int i = 0; i < faces.size(); i++) {
            // SparseArray entries are keyed by face id, so each index is turned into its key
            // before the lookup.
            Face face = faces.get(faces.keyAt(i));

            if (face == null)
                continue;

            int x = 0, y = 0;

            // Map the face position back to the coordinates of the unrotated frame
            switch (rotateCount) {
                case 0:
                    x = (int) face.getPosition().x;
                    y = (int) face.getPosition().y;
                    break;
                // For a height of 480, a face at position x 100 and width 50 gives y = 480 - 100 -
                // 50 = 330.
                case 1:
                    x = (int) face.getPosition().y;
                    y = height - (int) face.getPosition().x - (int) face.getWidth();
                    break;
                // Width 640 and height 480, with face.getPosition().x of 100 and face.e() of 50, give x =
                // 640 - 100 - 50 = 490.
                case 2:
                    x = width - (int) face.getPosition().x - (int) face.getWidth();
                    y = height - (int) face.getPosition().y - (int) face.getHeight();
                    break;
                case 3:
                    x = width - (int) face.getPosition().y - (int) face.getHeight();
                    y = (int) face.getPosition().x;
                    break;
            }

            DetectedRegion region = new DetectedRegion();
            // regionId is the index in this array, not the detector's face id.
            region.regionId = i;
            // The offset is 90 per rotateCount, matching the rotation applied to the frame.
            region.rollAngle = (int) face.getEulerZ() + 90 * rotateCount;
            region.bounds.height = (int) face.getHeight();
            region.bounds.width = (int) face.getWidth();
            region.bounds.left = x;
            region.bounds.top = y;
            regions[i] = region;

            Logger.debug("onFrame: face coordinates X: " + region.bounds.left + " Y: " + region.bounds.top + " rollAngle: " + region.rollAngle);
        }
        return regions;
    }

    public void release() {
        // When Play services were missing there is nothing to release, but the flag is still set,
        // so detection stays skipped.
        if (detector != null)
            detector.release();
        released = true;
    }

    public void close() {
        // The flag prevents a second release call on the library detector; nulling the reference
        // also makes detectFaces skip.
        if (!released) release();
        detector = null;
    }

    /**
     * The class lookup runs first so that a build without the Play services library returns false
     * instead of failing at the GoogleApiAvailability call.
     */
    private boolean isDetectorAvailable(Context context) {
        boolean detectorAvailable = true;
        try {
            Class.forName("com.google.android.gms.common.GoogleApiAvailability");
        } catch (ClassNotFoundException e) {
            detectorAvailable = false;
            return detectorAvailable;
        }
        // 0 means the Play services are available
        detectorAvailable = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == 0;
        return detectorAvailable;
    }
}
