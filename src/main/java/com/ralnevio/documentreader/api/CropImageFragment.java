/*
 * Shows the captured document image with a draggable four-corner polygon and hands back the
 * corners the user chose. onCreateView inflates the layout, binds the views and loads the bitmap
 * from the shared reader results. If no page position was detected, it adds one inset 20% from
 * each edge. onViewCreated waits 300 ms, then hides the progress bar and places the polygon: it
 * maps the first page position from bitmap pixels into view pixels, or uses the whole image if
 * that shape is rejected. Callers then read getCropPoints and getBitmap.
 */
package com.ralnevio.documentreader.api;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import com.ralnevio.core.log.Logger;
import com.ralnevio.documentreader.api.utils.DocReaderBitmap;
import com.ralnevio.documentreader.api.utils.crop.PolygonView;
import com.ralnevio.documentreader.api.parsing2.CornerPoint;
import com.ralnevio.documentreader.api.parsing2.PageInfo;

import java.util.HashMap;
import java.util.Map;

public class CropImageFragment extends Fragment {
    private ImageView sourceImage;
    private PolygonView polygon;
    private ProgressBar progressBar;
    private Bitmap bitmap;
    /**
     * Bitmap pixels per view pixel on each axis; they stay 1 until configurePolygon sets them from
     * the laid-out image view.
     */
    private float scaleX = 1;
    private float scaleY = 1;

    /**
     * Main-thread handler for the delayed polygon setup; onDestroyView drops its pending work and
     * sets it to null.
     */
    protected Handler handler = new Handler(Looper.getMainLooper());

    public CropImageFragment() {
    }

    /**
     * Uses only the first page position. A missing corner throws NullPointerException inside
     * cornersFromPageInfo, which is logged here, so points stays null and validOrDefault takes
     * over.
     */
    private Map<Integer, PointF> getInitialPoints() {
        Map<Integer, PointF> points = null;
        try {
            if (DocumentReader.getInstance().results.documentPosition.size() > 0) {
                final PageInfo pageInfo = DocumentReader.getInstance().results.documentPosition.get(0);
                points = cornersFromPageInfo(pageInfo);
            }
        } catch (NullPointerException e) {
            Logger.log(e);
        }

        return validOrDefault(points);
    }

    private void loadSourceImage() {
        final DocReaderBitmap wsq = DocumentReader.getInstance().results.getGraphicBitmap(207, -1, 0, 6);
        // With no graphic or no bitmap, the image view stays empty and bitmap stays null, so
        // configurePolygon later does nothing.
        if (wsq == null) return;
        bitmap = wsq.getBitmap();
        if (bitmap == null) return;
        // The stub is added to the shared results so getInitialPoints finds it; for a 1000x600
        // bitmap, its corners are (200,120), (800,120), (200,480) and (800,480).
        if (DocumentReader.getInstance().results.documentPosition.size() == 0) {
            PageInfo stub = new PageInfo();
            stub.leftTop = new CornerPoint((int) (0.2 * bitmap.getWidth()), (int) (0.2 * bitmap.getHeight()));
            stub.leftBottom = new CornerPoint((int) (0.2 * bitmap.getWidth()), bitmap.getHeight() - (int) (0.2 * bitmap.getHeight()));
            stub.rightTop = new CornerPoint(bitmap.getWidth() - (int) (0.2 * bitmap.getWidth()), (int) (0.2 * bitmap.getHeight()));
            stub.rightBottom = new CornerPoint(bitmap.getWidth() - (int) (0.2 * bitmap.getWidth()), bitmap.getHeight() - (int) (0.2 * bitmap.getHeight()));
            DocumentReader.getInstance().results.documentPosition.add(stub);
        }
        sourceImage.setImageBitmap(bitmap);
    }

    private void showCropError(){
        AlertDialog.Builder ad = new AlertDialog.Builder(getActivity());
        ad.setPositiveButton(Strings.strOK, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int arg) {
                dialog.dismiss();
            }
        });
        ad.setTitle(Strings.strError);
        ad.setMessage("Can't crop the image, change the points");
        ad.show();
    }

    private void configurePolygon() {
        if (getContext() == null) return;
        if (bitmap == null) return;
        // Needs the image view's measured size; for example, a 2000-pixel-wide bitmap in a
        // 1000-pixel view gives scaleX 2, so bitmap x 800 becomes view x 400.
        scaleX = (float) bitmap.getWidth() / sourceImage.getWidth();
        scaleY = (float) bitmap.getHeight() / sourceImage.getHeight();
        // Must come after the scales are set, because getInitialPoints divides by them.
        Map<Integer, PointF> pointMap = getInitialPoints();
        polygon.setScale(scaleX, scaleY);
        polygon.setPoints(pointMap);
        polygon.setVisibility(View.VISIBLE);
        // The polygon view extends one padding beyond each side of the image and is centered over
        // it.
        int padding = (int) getResources().getDimension(Dimens.crop_padding);
        FrameLayout.LayoutParams layoutParams =
                new FrameLayout.LayoutParams(sourceImage.getWidth() + 2 * padding, sourceImage.getHeight() + 2 * padding);
        layoutParams.gravity = Gravity.CENTER;
        polygon.setLayoutParams(layoutParams);
    }

    /**
     * Returns the polygon's points only if there are exactly four. Otherwise it shows an error
     * dialog and returns null, so callers must handle null.
     */
    public Map<Integer, PointF> getCropPoints() {
        Map<Integer, PointF> points = polygon.getPoints();
        if (isValidPoints(points))
            return points;
        else {
            showCropError();
        }
        return null;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(Layouts.crop_image_fragment, null);
        bindViews(rootView);
        loadSourceImage();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the pending setup task so it cannot run after the views are gone.
        handler.removeCallbacksAndMessages(null);
        handler = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The delayed run gives the image view time to be laid out before configurePolygon reads
        // its size.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(View.GONE);
                configurePolygon();
            }
        }, 300);
    }

    private void bindViews(View rootView) {
        sourceImage = ((ImageView) rootView.findViewById(ViewIds.sourceImageView));
        polygon = (PolygonView) rootView.findViewById(ViewIds.polygonView);
        progressBar = (ProgressBar) rootView.findViewById(ViewIds.progressBar);
    }

    private Map<Integer, PointF> validOrDefault(Map<Integer, PointF> pointMap) {
        // Falls back to the full-image corners whenever PolygonView rejects the shape.
        return !polygon.isValidShape(pointMap) ? defaultCorners(bitmap) : pointMap;
    }

    /**
     * Keys are 0 left-top, 1 right-top, 2 left-bottom and 3 right-bottom. Dividing by the scale
     * turns bitmap pixels into view pixels.
     */
    private Map<Integer, PointF> cornersFromPageInfo(PageInfo pageInfo) throws NullPointerException {
        float leftTopX = (pageInfo.leftTop.x / scaleX);
        float rightTopX = (pageInfo.rightTop.x / scaleX);
        float leftBottomX = (pageInfo.leftBottom.x / scaleX);
        float rightBottomX = (pageInfo.rightBottom.x / scaleX);
        float leftTopY = (pageInfo.leftTop.y / scaleY);
        float rightTopY = (pageInfo.rightTop.y / scaleY);
        float leftBottomY = (pageInfo.leftBottom.y / scaleY);
        float rightBottomY = (pageInfo.rightBottom.y / scaleY);

        Map<Integer, PointF> pointMap = new HashMap<>();
        pointMap.put(0, new PointF(leftTopX, leftTopY));
        pointMap.put(1, new PointF(rightTopX, rightTopY));
        pointMap.put(2, new PointF(leftBottomX, leftBottomY));
        pointMap.put(3, new PointF(rightBottomX, rightBottomY));
        return pointMap;
    }

    /**
     * Covers the whole bitmap in view coordinates, with the same keys as cornersFromPageInfo.
     */
    private Map<Integer, PointF> defaultCorners(Bitmap bitmap) {
        Map<Integer, PointF> pointMap = new HashMap<>();
        pointMap.put(0, new PointF(0, 0));
        pointMap.put(1, new PointF(bitmap.getWidth() / scaleX, 0));
        pointMap.put(2, new PointF(0, bitmap.getHeight() / scaleY));
        pointMap.put(3, new PointF(bitmap.getWidth() / scaleX, bitmap.getHeight() / scaleY));
        return pointMap;
    }

    private boolean isValidPoints(Map<Integer, PointF> pointFMap) {
        // Checks only the number of entries, not the geometry.
        return pointFMap != null && pointFMap.size() == 4;
    }
}
