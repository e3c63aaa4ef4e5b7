package com.ralnevio.documentreader.api.parsing2;

import android.graphics.Bitmap;

import com.ralnevio.documentreader.api.parsing.element.ElementGroupSet;
import com.ralnevio.documentreader.api.parsing2.rfid.RfidSessionData;
import com.ralnevio.documentreader.api.utils.DocReaderBitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * The results of a scan or chip read as ResultParser fills them from the core's reply, plus what
 * the reader adds itself (progress event, extra groups, session id, timing).
 */
public class DocumentReaderResults {
    public int ppmIn;
    public int hologramTiltType;
    public int hologramAngle;
    public int chipPage;
    public int morePagesAvailable;
    public int pageCount;
    public int rfidResult;
    public boolean highResolution;
    public boolean flashMode;
    public int fullAuthTime;
    public String sessionId;

    public FieldSet textResult;
    public ImageList images;
    public ElementGroupSet authenticityResult;
    public DocBarCodeInfo barcodeResult;
    public RfidSessionData rfidSessionData;
    public List<FeatureResultList> imageQuality = new ArrayList<>();
    public List<OneCandidate> candidates = new ArrayList<>();
    public List<PageInfo> mrzPosition = new ArrayList<>();
    public List<PageInfo> barcodePosition = new ArrayList<>();
    public List<PageInfo> documentPosition = new ArrayList<>();

    public ExtraResult extraResult;
    public ResultSet extraResults;

    public DocumentReaderResults() {
    }

    /**
     * Empties the results in place for a new session.
     */
    public void clear() {
        ppmIn = 0;
        hologramTiltType = 0;
        hologramAngle = 0;
        chipPage = 0;
        morePagesAvailable = 0;
        pageCount = 0;
        rfidResult = 0;
        highResolution = false;
        flashMode = false;
        fullAuthTime = 0;
        sessionId = null;
        textResult = null;
        images = null;
        authenticityResult = null;
        barcodeResult = null;
        rfidSessionData = null;
        imageQuality.clear();
        candidates.clear();
        mrzPosition.clear();
        barcodePosition.clear();
        documentPosition.clear();
        extraResult = null;
        extraResults = null;
    }

    /**
     * The text field of the given type, or null.
     */
    public FieldSet.Field getTextField(int fieldType) {
        if (textResult == null)
            return null;
        for (FieldSet.Field field : textResult.fields) {
            if (field.fieldType == fieldType)
                return field;
        }
        return null;
    }

    /**
     * The first non-empty value of the text field of the given type, or null.
     */
    public String getTextFieldValue(int fieldType) {
        FieldSet.Field field = getTextField(fieldType);
        return field == null ? null : field.getValue();
    }

    /**
     * The overall status of the text result (0 failed, 1 passed, 2 not checked).
     */
    public int getTextResultStatus() {
        return textResult == null ? 2 : textResult.status;
    }

    /**
     * The result of image-quality check {@code checkType} on the page (any page for -1) or for
     * feature {@code featureType} (any for -1); 2 (not checked) when the core reported none.
     */
    public int getGlareStatus(int checkType, int featureType, int pageIndex) {
        for (FeatureResultList list : imageQuality) {
            if (list == null || (pageIndex != -1 && list.pageIndex != pageIndex))
                continue;
            for (FeatureResult feature : list.features) {
                if (feature.type == checkType && (featureType == -1 || feature.featureType == featureType))
                    return feature.result;
            }
        }
        return 2;
    }

    /**
     * The graphic field of the given type from the given source (any for -1), page and light, or
     * null.
     */
    public DocReaderBitmap getGraphicBitmap(int fieldType, int sourceType, int pageIndex, int lightType) {
        if (images == null)
            return null;
        for (ImageItem item : images.items) {
            if (item.fieldType == fieldType && (sourceType == -1 || item.sourceType == sourceType)
                    && item.pageIndex == pageIndex && item.lightType == lightType)
                return DocReaderBitmap.fromBase64(item.value);
        }
        return null;
    }

    /**
     * The first image of the given graphic field type, or null.
     */
    public Bitmap getGraphicFieldBitmap(int fieldType) {
        if (images == null)
            return null;
        for (ImageItem item : images.items) {
            if (item.fieldType == fieldType) {
                DocReaderBitmap bitmap = DocReaderBitmap.fromBase64(item.value);
                if (bitmap != null)
                    return bitmap.getBitmap();
            }
        }
        return null;
    }
}
