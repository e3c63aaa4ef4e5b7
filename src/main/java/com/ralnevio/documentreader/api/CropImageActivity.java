/*
 * Shows a bitmap in a CropImageFragment, where the user places four crop corners, then sends the
 * bitmap and those corners to DocumentReader for processing. The back button and the close button
 * both report the same error code to DocumentReader. The crop button shows a loading view and
 * starts a new session. It stores the corners in the shared process params, processes a copy of
 * the bitmap, and when processing completes it clears the corners, forwards the result and
 * finishes.
 */
package com.ralnevio.documentreader.api;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ralnevio.common.CommonBaseActivity;
import com.ralnevio.documentreader.api.callbacks.CompletionCallback;
import com.ralnevio.documentreader.api.errors.DocumentReaderException;
import com.ralnevio.documentreader.api.scanconfig.FrameInfo;
import com.ralnevio.documentreader.api.parsing2.CornerPoint;
import com.ralnevio.documentreader.api.parsing2.DocumentReaderResults;
import com.ralnevio.documentreader.api.parsing2.PageInfo;

import java.util.Map;

public class CropImageActivity extends CommonBaseActivity {

    private CropImageFragment cropFragment;
    private View loadingView;

    private FrameInfo createConfig() {
        Bitmap bitmap = cropFragment.getBitmap();
        // Width and height come from the fragment's bitmap, so the frame describes exactly the
        // image being processed.
        FrameInfo frameInfo = new FrameInfo(bitmap.getWidth(), bitmap.getHeight(), 254);
        frameInfo.rotation = 0;
        return frameInfo;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Reports the cancellation in the same way as the close button, after the default back
        // handling has run.
        DocumentReader.getInstance().notifyError(2, null);
    }

    public void onCloseButtonClicked(View v) {
        DocumentReader.getInstance().notifyError(2, null);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.crop_image_activity);
        loadingView = findViewById(ViewIds.loadingLt);
        ProgressBar progressBar = (ProgressBar) findViewById(ViewIds.progressBar);
        progressBar.getIndeterminateDrawable().setColorFilter(ViewStyleHelper.getCropFrameColor(this), PorterDuff.Mode.SRC_ATOP);
        FragmentManager fm = getSupportFragmentManager();

        String cropFragmentTag = "cropFragmentTag";
        // A fragment restored after the activity is recreated is found again by its tag, so a
        // second crop fragment is never added on top of it.
        cropFragment = (CropImageFragment) fm.findFragmentByTag(cropFragmentTag);
        if (cropFragment == null) {
            cropFragment = new CropImageFragment();
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.add(ViewIds.content, cropFragment, cropFragmentTag);
            transaction.commit();
        }
    }

    public void onCropButtonClicked(View v) {
        Map<Integer, PointF> points = cropFragment.getCropPoints();
        // With no points nothing happens, and the loading view stays hidden.
        if (points == null)
            return;
        loadingView.setVisibility(View.VISIBLE);
        FrameInfo config = createConfig();
        // The corners are written after the new session starts and before processBitmap. The
        // callback clears them again, so they belong to this single processing call.
        DocumentReader.getInstance().startNewSession();
        setCorners(points);
        // Processing receives a copy with the same config and mutability, not the bitmap object
        // the fragment displays.
        Bitmap bitmap = cropFragment.getBitmap().copy(cropFragment.getBitmap().getConfig(), cropFragment.getBitmap().isMutable());
        DocumentReader.getInstance().processBitmap(bitmap, config, new CompletionCallback() {
            @Override
            public void onCompleted(int i, DocumentReaderResults documentReaderResults, DocumentReaderException e) {
                loadingView.setVisibility(View.GONE);
                // Clearing the corners before handing on the result keeps later processing calls
                // from reusing this document position.
                DocumentReader.getInstance().getProcessParams().docPosition = null;
                DocumentReader.getInstance().handleResult(i, documentReaderResults, e);
                finish();
            }
        });
    }

    /**
     * The map must hold keys 0 to 3, read in this order: left-top, right-top, left-bottom,
     * right-bottom. The int cast truncates toward zero, so 12.8 becomes 12 and -0.5 becomes 0.
     */
    private void setCorners(Map<Integer, PointF> points) {
        PageInfo pageInfo = new PageInfo();
        pageInfo.leftTop = new CornerPoint();
        pageInfo.leftBottom = new CornerPoint();
        pageInfo.rightTop = new CornerPoint();
        pageInfo.rightBottom = new CornerPoint();
        pageInfo.leftTop.x = (int) points.get(0).x;
        pageInfo.leftTop.y = (int) points.get(0).y;
        pageInfo.rightTop.x = (int) points.get(1).x;
        pageInfo.rightTop.y = (int) points.get(1).y;
        pageInfo.leftBottom.x = (int) points.get(2).x;
        pageInfo.leftBottom.y = (int) points.get(2).y;
        pageInfo.rightBottom.x = (int) points.get(3).x;
        pageInfo.rightBottom.y = (int) points.get(3).y;

        DocumentReader.getInstance().getProcessParams().docPosition = pageInfo;
    }
}
