/*
 * Holds the page geometry and status of one page image and converts it to and from JSON with
 * matching key names. fromJson reads numbers with org.json defaults (0 for ints, NaN for Angle)
 * and asks CornerPoint.fromJson for the centre and the four corners. toJson writes the same keys
 * back, nests each corner that serialises to a string, and gives up with an empty string on any
 * failure. A round trip keeps every key except an Angle that was missing.
 */
package com.ralnevio.documentreader.api.parsing2;

import com.ralnevio.core.log.Logger;

import org.json.JSONObject;

public class PageInfo {
    /**
     * NaN when Angle was missing or not numeric in the parsed JSON; toJson checks for this case.
     */
    public double angle;
    /**
     * Unlike the four corners, the centre is not created by the constructor, so it stays null on a
     * directly built PageInfo.
     */
    public CornerPoint center;
    public int docFormat;
    public int dpi;
    public int height;
    public int inverse;
    public CornerPoint leftBottom;
    public CornerPoint leftTop;
    public int objArea;
    public int objIntAngleDev;
    public int pageIndex;
    public int perspectiveTransform;
    public CornerPoint rightBottom;
    public CornerPoint rightTop;
    public int width;
    public int resultStatus;

    /**
     * The four corners start as empty points so that toJson writes them even on a page built by
     * hand; fromJson then replaces them with whatever CornerPoint.fromJson returns.
     */
    public PageInfo() {
        this.leftBottom = new CornerPoint();
        this.leftTop = new CornerPoint();
        this.rightBottom = new CornerPoint();
        this.rightTop = new CornerPoint();
    }

    /**
     * Returns the page as a JSON string, or an empty string if building it throws.
     */
    public String toJson() {
        try {
            JSONObject jSONObject2 = new JSONObject();
            // The key names and their case match those read by fromJson, such as Width,
            // PerspectiveTr and page_idx, so its output parses back into the same fields.
            jSONObject2.put("docFormat", this.docFormat);
            jSONObject2.put("Width", this.width);
            jSONObject2.put("Height", this.height);
            // If Angle was missing when parsing, angle is NaN. JSONObject.put rejects NaN, so
            // the key is then left out.
            if (!Double.isNaN(this.angle)) {
                jSONObject2.put("Angle", this.angle);
            }
            jSONObject2.put("Inverse", this.inverse);
            jSONObject2.put("PerspectiveTr", this.perspectiveTransform);
            jSONObject2.put("ObjArea", this.objArea);
            jSONObject2.put("ObjIntAngleDev", this.objIntAngleDev);
            jSONObject2.put("ResultStatus", this.resultStatus);
            jSONObject2.put("page_idx", this.pageIndex);
            jSONObject2.put("Dpi", this.dpi);
            // Each corner is written only when it is present and its own toJson gives a string;
            // the string is parsed back into a JSONObject so that it nests as an object and not as
            // a quoted string.
            CornerPoint cornerPoint = this.center;
            if (cornerPoint != null) {
                String str = cornerPoint.toJson();
                if (str != null) {
                    // new JSONObject(str) throws on text that is not JSON, and the catch below
                    // then discards the whole page, not just this corner.
                    jSONObject2.put("Center", new JSONObject(str));
                }
            }
            CornerPoint cornerPoint2 = this.leftTop;
            if (cornerPoint2 != null) {
                String str = cornerPoint2.toJson();
                if (str != null) {
                    jSONObject2.put("LeftTop", new JSONObject(str));
                }
            }
            CornerPoint cornerPoint3 = this.leftBottom;
            if (cornerPoint3 != null) {
                String str = cornerPoint3.toJson();
                if (str != null) {
                    jSONObject2.put("LeftBottom", new JSONObject(str));
                }
            }
            CornerPoint cornerPoint4 = this.rightTop;
            if (cornerPoint4 != null) {
                String str = cornerPoint4.toJson();
                if (str != null) {
                    jSONObject2.put("RightTop", new JSONObject(str));
                }
            }
            CornerPoint cornerPoint5 = this.rightBottom;
            if (cornerPoint5 != null) {
                String str = cornerPoint5.toJson();
                if (str != null) {
                    jSONObject2.put("RightBottom", new JSONObject(str));
                }
            }
            return jSONObject2.toString();
        } catch (Exception e) {
            Logger.logError(e);
            return "";
        }
    }

    /**
     * Returns null only for a null input; every missing key falls back to the org.json default
     * rather than failing.
     */
    public static PageInfo fromJson(JSONObject jSONObject) {
        if (jSONObject == null) {
            return null;
        }
        PageInfo pageInfo = new PageInfo();
        pageInfo.docFormat = jSONObject.optInt("docFormat");
        pageInfo.width = jSONObject.optInt("Width");
        pageInfo.height = jSONObject.optInt("Height");
        pageInfo.angle = jSONObject.optDouble("Angle");
        pageInfo.inverse = jSONObject.optInt("Inverse");
        pageInfo.perspectiveTransform = jSONObject.optInt("PerspectiveTr");
        pageInfo.objArea = jSONObject.optInt("ObjArea");
        pageInfo.objIntAngleDev = jSONObject.optInt("ObjIntAngleDev");
        pageInfo.resultStatus = jSONObject.optInt("ResultStatus");
        pageInfo.dpi = jSONObject.optInt("Dpi");
        // Each point is replaced with the parser's result, so a point that could not be parsed may
        // end up null; toJson skips null points.
        pageInfo.center = CornerPoint.fromJson(jSONObject.optJSONObject("Center"));
        pageInfo.leftTop = CornerPoint.fromJson(jSONObject.optJSONObject("LeftTop"));
        pageInfo.leftBottom = CornerPoint.fromJson(jSONObject.optJSONObject("LeftBottom"));
        pageInfo.rightTop = CornerPoint.fromJson(jSONObject.optJSONObject("RightTop"));
        pageInfo.rightBottom = CornerPoint.fromJson(jSONObject.optJSONObject("RightBottom"));
        pageInfo.pageIndex = jSONObject.optInt("page_idx");
        return pageInfo;
    }

}
