/*
 * Resolves the look and feedback of the capture screen by reading the DocumentReader singleton's
 * scan settings on every call and falling back to a built-in default when a value is null, empty,
 * unparsable or out of range. No state is kept here, so a change to the settings takes effect on
 * the next call without any reset. Color strings go through Color.parseColor. Parse failures are
 * logged and swallowed, so a bad string silently yields the default instead of throwing. Sizes
 * given in dp are converted to pixels with the caller's display metrics. Several color getters
 * build on getDefaultColor, so overriding the default color also changes the crop frame, label and
 * subtitle colors unless those are set themselves.
 */
package com.ralnevio.documentreader.api;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.util.TypedValue;
import android.widget.ImageView;
import com.ralnevio.common.support.BitmapDecoder;
import com.ralnevio.core.log.Logger;
import com.ralnevio.documentreader.api.parsing2.DocumentTemplate;

class ViewStyleHelper {
    /**
     * These four feedback flags pass the setting through unchanged, with no default of their own.
     */
    static boolean isAnimationEnabled() {
        return DocumentReader.getInstance().getScanSettings().isAnimationEnabled();
    }

    static boolean isSoundEnabled() {
        return DocumentReader.getInstance().getScanSettings().isSoundEnabled();
    }

    static boolean isVibrationEnabled() {
        return DocumentReader.getInstance().getScanSettings().isVibrationEnabled();
    }

    static boolean isFlipEnabled() {
        return DocumentReader.getInstance().getScanSettings().isFlipEnabled();
    }

    /**
     * The fallback is getDefaultColor rather than a fixed color, so it follows a custom default
     * color when one is set.
     */
    static int getCropFrameColor(Context context) {
        int res = getDefaultColor(context);
        String customColor = DocumentReader.getInstance().getScanSettings().getCropFrameColor();
        if (customColor != null && !customColor.isEmpty()) {
            try {
                // Color.parseColor throws for strings it cannot read, such as a hex value with the
                // wrong digit count; the catch keeps res at the default.
                res = Color.parseColor(customColor);
            } catch (Exception e) {
                Logger.logException(e);
            }
        }
        return res;
    }

    /**
     * Unlike the crop frame color, the fallback here is a fixed green, not the default color.
     */
    static int getAccentColor() {
        String customColor = DocumentReader.getInstance().getScanSettings().getAccentColor();
        if (customColor != null && !customColor.isEmpty()) {
            try {
                return Color.parseColor(customColor);
            } catch (Exception e) {
                Logger.logException(e);
            }
        }
        return Color.GREEN;
    }

    /**
     * The resource default is already in pixels; only a positive custom value is treated as dp and
     * converted, e.g. 3 dp at density 2.0 gives 6 px, and the int cast drops any fraction.
     */
    static int getCropFrameThickness(Context context) {
        int res = (int) context.getResources().getDimension(Dimens.reg_crop_frame_thickness);
        Integer customThickness = DocumentReader.getInstance().getScanSettings().getCropFrameThickness();
        if (customThickness != null && customThickness > 0) {
            res = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, customThickness, context.getResources().getDisplayMetrics());
        }
        return res;
    }

    static int getTextColor() {
        String customColor = DocumentReader.getInstance().getScanSettings().getTextColor();
        if (customColor != null && !customColor.isEmpty()) {
            try {
                return Color.parseColor(customColor);
            } catch (Exception e) {
                Logger.logException(e);
            }
        }
        return Color.WHITE;
    }

    /**
     * ROUND applies unless a cap is set explicitly.
     */
    static Paint.Cap getStrokeCap() {
        Paint.Cap res = Paint.Cap.ROUND;
        Paint.Cap customCap = DocumentReader.getInstance().getScanSettings().getStrokeCap();
        if (customCap != null)
            return customCap;
        return res;
    }

    /**
     * A null, zero or negative width all give 0.
     */
    static int getOutlineWidth() {
        int res = 0;
        if (DocumentReader.getInstance().getScanSettings().getOutlineWidth() != null && DocumentReader.getInstance().getScanSettings().getOutlineWidth() > 0) {
            res = DocumentReader.getInstance().getScanSettings().getOutlineWidth();
        }
        return res;
    }

    /**
     * Only 0 and 1 are accepted; any other value, such as 2 or -1, falls back to 0.
     */
    static int getOrientationMode() {
        int res = 0;
        Integer customMode = DocumentReader.getInstance().getScanSettings().getOrientationMode();
        if (customMode != null && customMode >= 0 && customMode <= 1)
            res = customMode;
        return res;
    }

    /**
     * The accepted range is 0 to 2 inclusive, so 0 passes and yields a zero factor, while 2.5
     * falls back to 1; the float result is widened to double on return.
     */
    static double getScaleFactor() {
        float res = 1;
        if (DocumentReader.getInstance().getScanSettings().getScaleFactor() != null && DocumentReader.getInstance().getScanSettings().getScaleFactor() >= 0
                && DocumentReader.getInstance().getScanSettings().getScaleFactor() <= 2)
            res = DocumentReader.getInstance().getScanSettings().getScaleFactor();
        return res;
    }

    static SpannableString getHintText() {
        return DocumentReader.getInstance().getScanSettings().getSpannable();
    }

    /**
     * The resource drawable is loaded first, and a custom back drawable replaces it when set.
     */
    static Drawable getCardBackDrawable(Context context) {
        Drawable res = context.getResources().getDrawable(DrawableRes.reg_capture_activity_card_back);
        Drawable customRes = DocumentReader.getInstance().getScanSettings().getBackDrawable();
        if (customRes != null)
            return customRes;
        else
            return res;
    }

    static Matrix getImageMatrix() {
        return DocumentReader.getInstance().getScanSettings().getImageMatrix();
    }

    static int getLabelColor(Context context) {
        int res = getDefaultColor(context);
        String customColor = DocumentReader.getInstance().getScanSettings().getLabelColor();
        if (customColor != null && !customColor.isEmpty()) {
            try {
                res = Color.parseColor(customColor);
            } catch (Exception e) {
                Logger.logException(e);
            }
        }
        return res;
    }

    static int getSubtitleColor(Context context) {
        int res = getDefaultColor(context);
        String customColor = DocumentReader.getInstance().getScanSettings().getSubtitleColor();
        if (customColor != null && !customColor.isEmpty()) {
            try {
                res = Color.parseColor(customColor);
            } catch (Exception e) {
                Logger.logException(e);
            }
        }
        return res;
    }

    /**
     * The default 0 is a fully transparent ARGB color, unlike the label and subtitle getters,
     * which fall back to the default color.
     */
    static int getHighlightColor(Context context) {
        int res = 0; //default is transparent
        getDefaultColor(context);
        String customColor = DocumentReader.getInstance().getScanSettings().getHighlightColor();
        if (customColor != null && !customColor.isEmpty()) {
            try {
                return Color.parseColor(customColor);
            } catch (Exception e) {
                Logger.logException(e);
            }
        }
        return res;
    }

    /**
     * Base color shared by the crop frame, label and subtitle getters: the purple color resource
     * unless a custom string parses.
     */
    static int getDefaultColor(Context context) {
        int res = context.getResources().getColor(Colors.reg_purple);
        String customColor = DocumentReader.getInstance().getScanSettings().getDefaultColor();
        if (customColor != null && !customColor.isEmpty()) {
            try {
                res = Color.parseColor(customColor);
            } catch (Exception e) {
                Logger.logException(e);
            }
        }
        return res;
    }

    static ImageView.ScaleType getScaleType() {
        ImageView.ScaleType res = ImageView.ScaleType.CENTER_INSIDE;
        ImageView.ScaleType customType = DocumentReader.getInstance().getScanSettings().getScaleType();
        if (customType != null)
            return customType;
        else
            return res;
    }

    static String getTitleText() {
        return DocumentReader.getInstance().getScanSettings().getTitle();
    }

    /**
     * -1 means no minimum width is set; 0 is accepted as a real value.
     */
    static double getMinimumWidth() {
        double res = -1;
        if (DocumentReader.getInstance().getScanSettings().getMinWidth() != null && DocumentReader.getInstance().getScanSettings().getMinWidth() >= 0)
            res = DocumentReader.getInstance().getScanSettings().getMinWidth();
        return res;
    }

    /**
     * Falls back to white when the custom background color is unset or unparsable.
     */
    static int getBackgroundColor() {
        int res = Color.WHITE;
        String customColor = DocumentReader.getInstance().getScanSettings().getBackgroundColor();
        if (customColor != null && !customColor.isEmpty()) {
            try {
                return Color.parseColor(customColor);
            } catch (Exception e) {
                Logger.logException(e);
            }
        }
        return res;
    }

    static Typeface getTypeface() {
        Typeface defaultTypeface = Typeface.DEFAULT;
        Typeface customTypeface = DocumentReader.getInstance().getScanSettings().getTypeface();
        if (customTypeface != null) {
            return customTypeface;
        } else
            return defaultTypeface;
    }

    /**
     * Sizes below 8, or a missing setting, give 14; for example 6 gives 14 and 8 gives 8.
     */
    static int getTextSize() {
        int defaultTextSize = 14;
        int customTextSize = -1;
        if (DocumentReader.getInstance().getScanSettings().getTextSize() != null) {
            customTextSize = DocumentReader.getInstance().getScanSettings().getTextSize().intValue();
        }
        if (customTextSize >= 8)
            defaultTextSize = customTextSize;
        return defaultTextSize;
    }

    static String getSubtitleText() {
        return DocumentReader.getInstance().getScanSettings().getSubtitle();
    }

    /**
     * -1 means no maximum height is set; 0 is accepted.
     */
    static double getMaxHeight() {
        double res = -1;
        if (DocumentReader.getInstance().getScanSettings().getMaxHeight() != null && DocumentReader.getInstance().getScanSettings().getMaxHeight() >= 0)
            res = DocumentReader.getInstance().getScanSettings().getMaxHeight();
        return res;
    }


    /**
     * Same parse-or-white rule as the background color, applied to the tint setting.
     */
    static int getTintColor() {
        int res = Color.WHITE;
        String customColor = DocumentReader.getInstance().getScanSettings().getTintColor();
        if (customColor != null && !customColor.isEmpty()) {
            try {
                return Color.parseColor(customColor);
            } catch (Exception e) {
                Logger.logException(e);
            }
        }
        return res;
    }

    static Typeface getSecondaryTypeface() {
        Typeface defaultTypeface = Typeface.DEFAULT;
        Typeface customTypeface = DocumentReader.getInstance().getScanSettings().getSecondaryTypeface();
        if (customTypeface != null)
            return customTypeface;
        else
            return defaultTypeface;
    }

    /**
     * Uses the same lower bound of 8 and the same default of 14 as getTextSize.
     */
    static int getSecondaryTextSize() {
        int defaultTextSize = 14;
        int customTextSize = -1;
        if (DocumentReader.getInstance().getScanSettings().getSecondaryTextSize() != null) {
            customTextSize = DocumentReader.getInstance().getScanSettings().getSecondaryTextSize();
        }
        if (customTextSize >= 8)
            defaultTextSize = customTextSize;
        return defaultTextSize;
    }

    /**
     * A custom close icon, when set, replaces the bundled one.
     */
    static Drawable getCloseIcon(Context context) {
        Drawable res = context.getResources().getDrawable(DrawableRes.reg_close);
        if (DocumentReader.getInstance().getScanSettings().getCloseIcon() != null)
            res = DocumentReader.getInstance().getScanSettings().getCloseIcon();
        return res;
    }

    static Drawable getCardFrontDrawable(Context context) {
        Drawable res = context.getResources().getDrawable(DrawableRes.reg_capture_activity_card_front);
        Drawable customRes = DocumentReader.getInstance().getScanSettings().getCardFrontDrawable();
        if (customRes != null)
            return customRes;
        else
            return res;
    }

    static Drawable getFlashOffIcon(Context context) {
        Drawable res = context.getResources().getDrawable(DrawableRes.reg_flash_off);
        if (DocumentReader.getInstance().getScanSettings().getFlashOffIcon() != null)
            res = DocumentReader.getInstance().getScanSettings().getFlashOffIcon();
        return res;
    }

    static Drawable getCameraSwapIcon(Context context) {
        Drawable res = context.getResources().getDrawable(DrawableRes.reg_camera_swap);
        if (DocumentReader.getInstance().getScanSettings().getCameraSwapIcon() != null)
            res = DocumentReader.getInstance().getScanSettings().getCameraSwapIcon();
        return res;
    }

    static Drawable getCameraIcon(Context context) {
        Drawable res = context.getResources().getDrawable(DrawableRes.reg_capture_activity_camera);
        if (DocumentReader.getInstance().getScanSettings().getCameraDrawable() != null)
            res = DocumentReader.getInstance().getScanSettings().getCameraDrawable();
        return res;
    }


    /**
     * -1 means no frame ratio is set; 0 is accepted.
     */
    static double getFrameRatio() {
        double res = -1;
        if (DocumentReader.getInstance().getScanSettings().getFrameRatio() != null && DocumentReader.getInstance().getScanSettings().getFrameRatio() >= 0)
            res = DocumentReader.getInstance().getScanSettings().getFrameRatio();
        return res;
    }

    /**
     * Returns unrounded float pixels; a positive custom size is read as dp, e.g. 40 dp at density
     * 3.0 gives 120 px.
     */
    static float getButtonSize(Context context) {
        float res = context.getResources().getDimension(Dimens.reg_img_button_size);
        if (DocumentReader.getInstance().getScanSettings().getButtonSize() != null && DocumentReader.getInstance().getScanSettings().getButtonSize() > 0) {
            res = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DocumentReader.getInstance().getScanSettings().getButtonSize(), context.getResources().getDisplayMetrics());
        }
        return res;
    }

    static Drawable getFlashOnIcon(Context context) {
        Drawable res = context.getResources().getDrawable(DrawableRes.reg_flash_on);
        if (DocumentReader.getInstance().getScanSettings().getFlashOnIcon() != null)
            res = DocumentReader.getInstance().getScanSettings().getFlashOnIcon();
        return res;
    }

    /**
     * Without a custom background drawable, the platform's transparent color resource is loaded as
     * a drawable.
     */
    static Drawable getTransparentDrawable(Context context) {
        Drawable res = context.getResources().getDrawable(android.R.color.transparent);
        Drawable customRes = DocumentReader.getInstance().getScanSettings().getBackgroundDrawable();
        if (customRes != null)
            return customRes;
        else
            return res;
    }

    /**
     * A null or non-positive radius uses 25 dp, e.g. 75 px at density 3.0; the int cast truncates.
     */
    static int getCornerRadiusPx(Context context) {
        Integer customRadius = DocumentReader.getInstance().getScanSettings().getRadius();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, customRadius != null && customRadius > 0 ? customRadius : 25, context.getResources().getDisplayMetrics());
    }

    static Drawable getCollapseFrameIcon(Context context) {
        Drawable res = context.getResources().getDrawable(DrawableRes.reg_collapse_frame);
        if (DocumentReader.getInstance().getScanSettings().getCollapseFrameIcon() != null)
            res = DocumentReader.getInstance().getScanSettings().getCollapseFrameIcon();
        return res;
    }

    static Drawable getExpandFrameIcon(Context context) {
        Drawable res = context.getResources().getDrawable(DrawableRes.reg_expand_frame);
        if (DocumentReader.getInstance().getScanSettings().getExpandFrameIcon() != null)
            res = DocumentReader.getInstance().getScanSettings().getExpandFrameIcon();
        return res;
    }

    /**
     * The hint setting stands unless the template is named Capture or FullAuth, processParam
     * selects full-auth capture, and BitmapDecoder reports support; only when all three hold is
     * the hint hidden. The template and its name must be non-null.
     */
    static boolean shouldShowHint(DocumentTemplate template, int processParam) {
        boolean res = DocumentReader.getInstance().getScanSettings().isHintEnabled();
        if ((template.name.equals("Capture") || template.name.equals("FullAuth")) && ScenarioUtils.isFullAuthCapture(processParam)) {
            if (BitmapDecoder.isSupported())
                res = false;
        }
        return res;
    }

    /**
     * Defaults to 10; a null, zero or negative setting is ignored.
     */
    static float getCornerSize() {
        float res = 10;
        if (DocumentReader.getInstance().getScanSettings().getCornerSize() != null)
            if (DocumentReader.getInstance().getScanSettings().getCornerSize() > 0)
                res = DocumentReader.getInstance().getScanSettings().getCornerSize();
        return res;
    }

    /**
     * Falls back to CENTER_INSIDE when no image scale type is set.
     */
    static ImageView.ScaleType getImageScaleType() {
        ImageView.ScaleType res = ImageView.ScaleType.CENTER_INSIDE;
        ImageView.ScaleType customType = DocumentReader.getInstance().getScanSettings().getImageScaleType();
        if (customType != null)
            return customType;
        else
            return res;
    }

    static Matrix getOverlayMatrix() {
        return DocumentReader.getInstance().getScanSettings().getOverlayMatrix();
    }

    /**
     * Falls back to CENTER_INSIDE when no preview scale type is set.
     */
    static ImageView.ScaleType getPreviewScaleType() {
        ImageView.ScaleType res = ImageView.ScaleType.CENTER_INSIDE;
        ImageView.ScaleType customType = DocumentReader.getInstance().getScanSettings().getPreviewScaleType();
        if (customType != null)
            return customType;
        else
            return res;
    }

    static Matrix getPreviewMatrix() {
        return DocumentReader.getInstance().getScanSettings().getPreviewMatrix();
    }

    /**
     * Precedence: "max" returns 0 at once; then a positive ratio from the settings; then a
     * positive template-specific ratio when hasTemplate is true; then 1.42 for "document"; then
     * the template's own positive ratio; otherwise 1.42. For example, "document" with no setting
     * and no template gives 1.42. aspectRatio must be non-null, and template is dereferenced once
     * the settings check fails and aspectRatio is not "document".
     */
    static double getMaxRatio(String aspectRatio, boolean hasTemplate, DocumentTemplate template) {
        if (aspectRatio.equals("max")) {
            return 0;
        }
        if (DocumentReader.getInstance().getScanSettings().getMaxRatio() != null && DocumentReader.getInstance().getScanSettings().getMaxRatio() > 0)
            return
                    DocumentReader.getInstance().getScanSettings().getMaxRatio();
        else if (hasTemplate && template.templateMaxAspectRatio > 0) {
            return template.templateMaxAspectRatio;
        } else if (aspectRatio.equals("document")) {
            return 1.42;
        } else if (template.maxAspectRatio > 0) {
            return template.maxAspectRatio;
        } else
            return 1.42;
    }

    /**
     * The CreditCard template gets the bank card front tinted white with SRC_ATOP, which paints
     * white wherever the image is opaque and keeps its transparency. Other templates get the plain
     * card front. A custom document drawable overrides both.
     */
    static Drawable getCreditCardDrawable(Context context, DocumentTemplate template) {
        Drawable res;
        if (template.name.equals("CreditCard")) {
            res = context.getResources().getDrawable(DrawableRes.reg_capture_activity_bank_card_front);
            res.setColorFilter(context.getResources().getColor(android.R.color.white), PorterDuff.Mode.SRC_ATOP);
        } else {
            res = context.getResources().getDrawable(DrawableRes.reg_capture_activity_card_front);
        }
        Drawable customRes = DocumentReader.getInstance().getScanSettings().getDocumentDrawable();
        if (customRes != null)
            return customRes;
        else
            return res;
    }

    /**
     * Accepts 0 to 1 inclusive; an out-of-range value such as 1.5 keeps the 0.3 default.
     */
    static float getDimAlpha() {
        float res = 0.3f;
        if (DocumentReader.getInstance().getScanSettings().getDimAlpha() != null)
            if (DocumentReader.getInstance().getScanSettings().getDimAlpha() >= 0 && DocumentReader.getInstance().getScanSettings().getDimAlpha() <= 1)
                res = DocumentReader.getInstance().getScanSettings().getDimAlpha();
        return res;
    }

    /**
     * Uses the same precedence as getMaxRatio, with 1.59 as the constant fallback. For example, no
     * setting, hasTemplate true with templateMinAspectRatio 0, aspectRatio "other" and
     * minAspectRatio 0 falls through every branch to 1.59.
     */
    static double getMinRatio(String aspectRatio, boolean hasTemplate, DocumentTemplate template) {
        if (aspectRatio.equals("max")) {
            return 0;
        }
        if (DocumentReader.getInstance().getScanSettings().getMinRatio() != null && DocumentReader.getInstance().getScanSettings().getMinRatio() > 0)
            return
                    DocumentReader.getInstance().getScanSettings().getMinRatio();
        else if (hasTemplate && template.templateMinAspectRatio > 0)
            return
                    template.templateMinAspectRatio;
        else if (aspectRatio.equals("document")) {
            return 1.59;
        } else if (template.minAspectRatio > 0)
            return template.minAspectRatio;
        else
            return 1.59;
    }
}
