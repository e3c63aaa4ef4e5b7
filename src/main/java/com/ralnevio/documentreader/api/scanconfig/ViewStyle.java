/*
 * Holds the look of one screen element: texts, fonts, colours, sizes, drawables, scale types,
 * matrices and flags. Getters are public but setters are package-private, so code outside this
 * package reads a style and gets changed copies only through toBuilder. toBuilder copies every
 * field that has a setter into a new ViewStyle and lets the suffix, prefix and tag be replaced.
 * Fields keep their initializer values until a setter runs, and boxed numeric fields without an
 * initializer read as null.
 */
package com.ralnevio.documentreader.api.scanconfig;

import android.graphics.Matrix;
import android.graphics.Paint.Cap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.widget.ImageView.ScaleType;

public class ViewStyle {

	private String name;
	private String tag;

	/**
	 * Boxed numbers such as iconSize, height, margin and padding are null until set; unboxing one
	 * into an int or float throws NullPointerException, so callers must check for null first.
	 */
	private Integer iconSize;
	private String title;
	private String message;
	private String hint;
	private Float height;
	private Float margin;
	private Float padding;
	/**
	 * radius starts at 25, unlike the other boxed numbers in this group, which start null.
	 */
	private Integer radius = 25;
	private Integer code;


	private Float textSize;
	private Typeface typeface;
	private Typeface boldTypeface;
	private SpannableString spannable;

	private String caption;
	private String label;

	private Integer color;
	/**
	 * enabled, focusable, clickable and expanded start true while visible starts false, so a fresh
	 * style reports itself hidden until setVisible(true) runs.
	 */
	private boolean enabled = true;
	private boolean focusable = true;
	private boolean visible;
	private boolean clickable = true;
	private boolean expanded = true;
	/**
	 * Stored as lineCountDefault but written by setLineCount and read by getLineCount; it starts
	 * at 0 rather than null.
	 */
	private Integer lineCountDefault = 0;
	private String description;

	public SpannableString getSpannable() {
		return spannable;
	}

	public String getCaption() {
		return caption;
	}

	/**
	 * subtitle, suffix, maxWidth, prefix and minWidth are declared further down; Java lets a
	 * method use a field declared after it.
	 */
	public String getSubtitle() {
		return subtitle;
	}

	public String getSuffix() {
		return suffix;
	}

	public Float getMaxWidth() {
		return this.maxWidth;
	}

	public String getPrefix() {
		return prefix;
	}

	public Typeface getBoldTypeface() {
		return boldTypeface;
	}

	public Integer getColor() {
		return color;
	}

	public String getTitle() {
		return title;
	}

	public String getLabel() {
		return label;
	}

	public Float getMinWidth() {
		return minWidth;
	}

	public String getMessage() {
		return message;
	}

	public Typeface getTypeface() {
		return typeface;
	}

	public Integer getIconSize() {
		return iconSize;
	}

	public String getTag() {
		return tag;
	}

	public Float getTextSize() {
		return textSize;
	}
	
	public Drawable getBottomBarDrawable() {
		return bottomBarDrawable;
	}

	public Drawable getTopBarDrawable() {
		return topBarDrawable;
	}

	public boolean getExpanded() {
		return expanded;
	}

	public boolean getVisible() {
		return visible;
	}

	public boolean getFocusable() {
		return focusable;
	}

	public boolean getClickable() {
		return clickable;
	}

	public boolean getEnabled() {
		return enabled;
	}

	/**
	 * Package-private: only classes in this package, Builder among them, can change a style after
	 * it is constructed.
	 */
	void setCode(Integer code) {
		this.code = code;
	}

	void setVisible(boolean visible) {
		this.visible = visible;
	}

	void setHint(String hint) {
		this.hint = hint;
	}

	void setClickable(boolean clickable) {
		this.clickable = clickable;
	}

	void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	void setTitle(String title) {
		this.title = title;
	}

	void setLabel(String label) {
		this.label = label;
	}

	void setMessage(String message) {
		this.message = message;
	}

	void setTag(String tag) {
		this.tag = tag;
	}

	public Integer getRadius() {
		return radius;
	}

	void setBoldTypeface(Typeface typeface) {
		this.boldTypeface = typeface;
	}

	void setDescription(String description) {
		this.description = description;
	}

	void setFocusable(boolean focusable) {
		this.focusable = focusable;
	}

	/**
	 * Writes lineCountDefault; a null argument makes getLineCount return null afterwards.
	 */
	void setLineCount(Integer lineCountDefault) {
		this.lineCountDefault = lineCountDefault;
	}

	void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	void setIconSize(Integer iconSize) {
		this.iconSize = iconSize;
	}

	void setIconDrawable(Drawable iconDrawable) {
		this.iconDrawable = iconDrawable;
	}

	public String getHint() {
		return hint;
	}

	void setActiveDrawable(Drawable activeDrawable) {
		this.activeDrawable = activeDrawable;
	}

	public Cap getStrokeCap() {
		return strokeCap;
	}

	void setBottomBarDrawable(Drawable bottomBarDrawable) {
		this.bottomBarDrawable = bottomBarDrawable;
	}

	void setTopBarDrawable(Drawable topBarDrawable) {
		this.topBarDrawable = topBarDrawable;
	}

	void setName(String name) {
		this.name = name;
	}

	void setTypeface(Typeface typeface) {
		this.typeface = typeface;
	}

	void setInnerScaleType(ScaleType innerScaleType) {
		this.innerScaleType = innerScaleType;
	}

	void setCaption(String caption) {
		this.caption = caption;
	}

	void setSuffix(String suffix) {
		this.suffix = suffix;
	}

	void setMaxWidth(Float maxWidth) {
		this.maxWidth = maxWidth;
	}

	void setInactiveDrawable(Drawable inactiveDrawable) {
		this.inactiveDrawable = inactiveDrawable;
	}

	void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

	/**
	 * Overwrites the default radius of 25; null is accepted and is then returned by getRadius.
	 */
	void setRadius(Integer radius) {
		this.radius = radius;
	}

	void setInnerMatrix(Matrix innerMatrix) {
		this.innerMatrix = innerMatrix;
	}

	public Drawable getOverlayDrawable() {
		return overlayDrawable;
	}

	void setColor(Integer color) {
		this.color = color;
	}

	void setStrokeWidth(Float strokeWidth) {
		this.strokeWidth = strokeWidth;
	}

	void setMinWidth(Float minWidth) {
		this.minWidth = minWidth;
	}

	void setTextSize(Float textSize) {
		this.textSize = textSize;
	}

	void setScaleType(ScaleType scaleType) {
		this.scaleType = scaleType;
	}

	void setOuterScaleType(ScaleType outerScaleType) {
		this.outerScaleType = outerScaleType;
	}

	void setAlpha(Integer alpha) {
		this.alpha = alpha;
	}

	public String getDescription() {
		return description;
	}

	public Integer getCode() {
		return code;
	}

	void setStartScale(Float startScale) {
		this.startScale = startScale;
	}

	void setLeftDrawable(Drawable leftDrawable) {
		this.leftDrawable = leftDrawable;
	}

	void setRightDrawable(Drawable rightDrawable) {
		this.rightDrawable = rightDrawable;
	}

	void setOverlayDrawable(Drawable overlayDrawable) {
		this.overlayDrawable = overlayDrawable;
	}

	void setOuterMatrix(Matrix outerMatrix) {
		this.outerMatrix = outerMatrix;
	}

	void setEndScale(Float endScale) {
		this.endScale = endScale;
	}

	void setHeight(Float height) {
		this.height = height;
	}

	void setCameraDrawable(Drawable cameraDrawable) {
		this.cameraDrawable = cameraDrawable;
	}

	void setSpannable(SpannableString spannable) {
		this.spannable = spannable;
	}

	void setTintDrawable(Drawable tintDrawable) {
		this.tintDrawable = tintDrawable;
	}

	/**
	 * Replaces the ROUND default; a null argument is stored as null.
	 */
	void setStrokeCap(Cap strokeCap) {
		this.strokeCap = strokeCap;
	}
	
	/**
	 * These Drawable, ScaleType and Matrix fields start null unless a setter runs.
	 */
	private Drawable inactiveDrawable;
	private Drawable activeDrawable;
	private Drawable overlayDrawable;

	private ScaleType innerScaleType;
	private ScaleType outerScaleType;
	private ScaleType scaleType;

	private Matrix innerMatrix;
	private Matrix outerMatrix;
	/**
	 * transform is written only by setTransform, which copyFields calls, and read by getTransform.
	 */
	private Matrix transform;

	/**
	 * startScale 0.3 and endScale 10 are only defaults; copyFields carries over whatever the
	 * source holds.
	 */
	private Float startScale = 0.3f;
	private Float endScale = 10f;

	/**
	 * ROUND and 1 are the two non-null stroke defaults a fresh style starts with.
	 */
	private Cap strokeCap = Cap.ROUND;
	private Float strokeWidth = 1f;

	private Drawable iconDrawable;

	private Drawable cameraDrawable;

	private Drawable tintDrawable;
	private Drawable leftDrawable;
	private Drawable rightDrawable;

	private String suffix;
	private Float maxWidth;
	private String prefix;
	private Float minWidth;
	private String subtitle;

	private Drawable topBarDrawable;
	private Drawable bottomBarDrawable;

	private Integer alpha;

	private Drawable backDrawable;

	/**
	 * All defaults come from the field initializers.
	 */
	// Settings of the capture screen that ViewStyleHelper reads; null keeps its default.
	private boolean animationEnabled = true;
	/**
	 * soundEnabled and vibrationEnabled start false, while animationEnabled, flipEnabled and
	 * hintEnabled start true; within this class only their initializers set these five.
	 */
	private boolean soundEnabled = false;
	private boolean vibrationEnabled = false;
	private boolean flipEnabled = true;
	private boolean hintEnabled = true;
	/**
	 * The colours here are held as Strings and this class never parses them; only backgroundColor,
	 * tintColor and textColor have setters.
	 */
	private String cropFrameColor;
	private String accentColor;
	private String textColor;
	private String labelColor;
	private String subtitleColor;
	private String highlightColor;
	private String defaultColor;
	private String backgroundColor;
	private String tintColor;
	/**
	 * These sizes, ratios, typefaces, icons, matrices and scale types have no initializer, so
	 * their getters return null unless a value is assigned elsewhere in this class, and none is.
	 */
	private Integer cropFrameThickness;
	private Integer outlineWidth;
	private Integer orientationMode;
	private Float scaleFactor;
	private Float maxHeight;
	private Float frameRatio;
	private Integer buttonSize;
	private Float cornerSize;
	private Float maxRatio;
	private Float minRatio;
	private Float dimAlpha;
	private Integer secondaryTextSize;
	private Typeface secondaryTypeface;
	private Drawable cardFrontDrawable;
	private Drawable closeIcon;
	private Drawable flashOffIcon;
	private Drawable flashOnIcon;
	private Drawable cameraSwapIcon;
	private Drawable backgroundDrawable;
	private Drawable collapseFrameIcon;
	private Drawable expandFrameIcon;
	private Drawable documentDrawable;
	private Matrix imageMatrix;
	private Matrix overlayMatrix;
	private Matrix previewMatrix;
	private ScaleType imageScaleType;
	private ScaleType previewScaleType;

	/**
	 * The empty constructor leaves every field at its initializer value, and Builder starts each
	 * copy from such a fresh instance.
	 */
	public ViewStyle() {

	}

	public Float getStartScale() {
		return startScale;
	}

	public Float getEndScale() {
		return endScale;
	}

	public String getName() {
		return name;
	}

	public Float getHeight() {
		return height;
	}

	public Integer getLineCount() {
		return lineCountDefault;
	}

	public Float getPadding() {
		return padding;
	}

	public Float getMargin() {
		return margin;
	}

	public Drawable getInactiveDrawable() {
		return inactiveDrawable;
	}

	public Drawable getTintDrawable() {
		return tintDrawable;
	}

	public ScaleType getScaleType() {
		return scaleType;
	}

	public Drawable getCameraDrawable() {
		return cameraDrawable;
	}

	public Drawable getLeftDrawable() {
		return leftDrawable;
	}

	public Drawable getRightDrawable() {
		return rightDrawable;
	}

	public Matrix getTransform() {
		return transform;
	}

	public Drawable getBackDrawable() {
		return backDrawable;
	}

	public Matrix getOuterMatrix() {
		return outerMatrix;
	}

	public ScaleType getOuterScaleType() {
		return outerScaleType;
	}

	public Drawable getIconDrawable() {
		return iconDrawable;
	}

	public Drawable getActiveDrawable() {
		return activeDrawable;
	}

	public Float getStrokeWidth() {
		return strokeWidth;
	}

	public Integer getAlpha() {
		return alpha;
	}

	public Matrix getInnerMatrix() {
		return innerMatrix;
	}

	public ScaleType getInnerScaleType() {
		return innerScaleType;
	}

	void setTransform(Matrix transform) {
		this.transform = transform;
	}

	void setPadding(Float padding) {
		this.padding = padding;
	}

	void setMargin(Float margin) {
		this.margin = margin;
	}

	void setBackDrawable(Drawable backDrawable) {
		this.backDrawable = backDrawable;
	}

	/**
	 * These five getters return primitives, so unlike the boxed getters they never return null.
	 */
	public boolean isAnimationEnabled() {
		return animationEnabled;
	}

	public boolean isSoundEnabled() {
		return soundEnabled;
	}

	public boolean isVibrationEnabled() {
		return vibrationEnabled;
	}

	public boolean isFlipEnabled() {
		return flipEnabled;
	}

	public boolean isHintEnabled() {
		return hintEnabled;
	}

	public String getCropFrameColor() {
		return cropFrameColor;
	}

	public String getAccentColor() {
		return accentColor;
	}

	public String getTextColor() {
		return textColor;
	}

	public String getLabelColor() {
		return labelColor;
	}

	public String getSubtitleColor() {
		return subtitleColor;
	}

	public String getHighlightColor() {
		return highlightColor;
	}

	public String getDefaultColor() {
		return defaultColor;
	}

	public String getBackgroundColor() {
		return backgroundColor;
	}

	public String getTintColor() {
		return tintColor;
	}

	public Integer getCropFrameThickness() {
		return cropFrameThickness;
	}

	public Integer getOutlineWidth() {
		return outlineWidth;
	}

	public Integer getOrientationMode() {
		return orientationMode;
	}

	public Float getScaleFactor() {
		return scaleFactor;
	}

	public Float getMaxHeight() {
		return maxHeight;
	}

	public Float getFrameRatio() {
		return frameRatio;
	}

	public Integer getButtonSize() {
		return buttonSize;
	}

	public Float getCornerSize() {
		return cornerSize;
	}

	public Float getMaxRatio() {
		return maxRatio;
	}

	public Float getMinRatio() {
		return minRatio;
	}

	public Float getDimAlpha() {
		return dimAlpha;
	}

	public Integer getSecondaryTextSize() {
		return secondaryTextSize;
	}

	public Typeface getSecondaryTypeface() {
		return secondaryTypeface;
	}

	public Drawable getCardFrontDrawable() {
		return cardFrontDrawable;
	}

	public Drawable getCloseIcon() {
		return closeIcon;
	}

	public Drawable getFlashOffIcon() {
		return flashOffIcon;
	}

	public Drawable getFlashOnIcon() {
		return flashOnIcon;
	}

	public Drawable getCameraSwapIcon() {
		return cameraSwapIcon;
	}

	public Drawable getBackgroundDrawable() {
		return backgroundDrawable;
	}

	public Drawable getCollapseFrameIcon() {
		return collapseFrameIcon;
	}

	public Drawable getExpandFrameIcon() {
		return expandFrameIcon;
	}

	public Drawable getDocumentDrawable() {
		return documentDrawable;
	}

	public Matrix getImageMatrix() {
		return imageMatrix;
	}

	public Matrix getOverlayMatrix() {
		return overlayMatrix;
	}

	public Matrix getPreviewMatrix() {
		return previewMatrix;
	}

	public ScaleType getImageScaleType() {
		return imageScaleType;
	}

	public ScaleType getPreviewScaleType() {
		return previewScaleType;
	}

	/**
	 * These three are the only setters among the later String colour fields, and copyFields calls
	 * all three.
	 */
	void setBackgroundColor(String backgroundColor) {
		this.backgroundColor = backgroundColor;
	}

	void setTintColor(String tintColor) {
		this.tintColor = tintColor;
	}

	void setTextColor(String textColor) {
		this.textColor = textColor;
	}

	/**
	 * Returns a Builder whose target is a new copy of this style, so edits made through the
	 * builder leave this instance's fields unchanged. Drawables, matrices, typefaces and the
	 * SpannableString are shared by reference, not duplicated.
	 */
	public Builder toBuilder() {
		return new Builder(this);
	}

	/**
	 * Makes a changed copy of a style: get one from toBuilder, call the with* methods in any
	 * order, then call build. Each with* returns this builder so calls can be chained, for example
	 * style.toBuilder().withTag("t").withSuffix("s").build().
	 */
	public static class Builder {

		private ViewStyle source;
		private ViewStyle target;

		/**
		 * Package-private, so outside code gets a Builder only through toBuilder. The copy is
		 * taken once, here; setter calls made on the source afterwards do not reach the target.
		 */
		Builder(ViewStyle source) {
			this.source = source;
			this.target = new ViewStyle();
			copyFields(target, source);
		}

		/**
		 * Writes straight into the target; a null suffix is stored as null.
		 */
		public Builder withSuffix(String suffix) {
			this.target.setSuffix(suffix);
			return this;
		}

		public Builder withPrefix(String prefix) {
			this.target.setPrefix(prefix);
			return this;
		}

		public Builder withTag(String tag) {
			this.target.setTag(tag);
			return this;
		}

		/**
		 * Returns the same target every time rather than a new copy, so a with* call made after
		 * build also changes the style already returned.
		 */
		public ViewStyle build() {
			return this.target;
		}

		/**
		 * Copies one field at a time through each getter and matching setter. A field without a
		 * setter is not copied and keeps its initializer value in the target; since this class
		 * never changes such a field after construction, the copy still matches the source. The
		 * copy is shallow: object fields are assigned by reference.
		 */
		private static void copyFields(ViewStyle target, ViewStyle source) {
			
				// The order of these calls does not matter, since each setter writes its own field
				// and none reads another.
				target.setSpannable(source.getSpannable());
				target.setName(source.getName());
				target.setStartScale(source.getStartScale());
				target.setOverlayDrawable(source.getOverlayDrawable());
				target.setDescription(source.getDescription());
				target.setCode(source.getCode());
				target.setEndScale(source.getEndScale());
				target.setHint(source.getHint());
				target.setHeight(source.getHeight());
				target.setStrokeCap(source.getStrokeCap());
				target.setRadius(source.getRadius());
				target.setPadding(source.getPadding());
				target.setLineCount(source.getLineCount());
				target.setMargin(source.getMargin());
				target.setAlpha(source.getAlpha());
				target.setStrokeWidth(source.getStrokeWidth());
				target.setIconDrawable(source.getIconDrawable());
				target.setTransform(source.getTransform());
				target.setScaleType(source.getScaleType());
				target.setInactiveDrawable(source.getInactiveDrawable());
				target.setOuterMatrix(source.getOuterMatrix());
				target.setOuterScaleType(source.getOuterScaleType());
				target.setActiveDrawable(source.getActiveDrawable());
				target.setInnerMatrix(source.getInnerMatrix());
				target.setInnerScaleType(source.getInnerScaleType());
				target.setCaption(source.getCaption());
				target.setSubtitle(source.getSubtitle());
				target.setSuffix(source.getSuffix());
				target.setClickable(source.getClickable());
				target.setMaxWidth(source.getMaxWidth());
				target.setPrefix(source.getPrefix());
				target.setBoldTypeface(source.getBoldTypeface());
				target.setColor(source.getColor());
				target.setTitle(source.getTitle());
				target.setExpanded(source.getExpanded());
				target.setVisible(source.getVisible());
				target.setFocusable(source.getFocusable());
				target.setEnabled(source.getEnabled());
				target.setMinWidth(source.getMinWidth());
				target.setMessage(source.getMessage());
				target.setLabel(source.getLabel());
				target.setTypeface(source.getTypeface());
				target.setIconSize(source.getIconSize());
				target.setTag(source.getTag());
				target.setTopBarDrawable(source.getTopBarDrawable());
				target.setBottomBarDrawable(source.getBottomBarDrawable());
				target.setBackDrawable(source.getBackDrawable());
				target.setCameraDrawable(source.getCameraDrawable());
				target.setLeftDrawable(source.getLeftDrawable());
				target.setRightDrawable(source.getRightDrawable());
				target.setTintDrawable(source.getTintDrawable());
				target.setTextSize(source.getTextSize());
				// These last three calls are the only ones that copy fields from the block
				// declared after backDrawable.
				target.setBackgroundColor(source.getBackgroundColor());
				target.setTintColor(source.getTintColor());
				target.setTextColor(source.getTextColor());
			
		}
	}
}
