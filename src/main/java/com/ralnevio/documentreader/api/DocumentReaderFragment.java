/*
 * Runs the on-screen overlay of a document-scanning camera screen. It inflates a portrait layout
 * or one of two landscape layouts, rotates it for the given orientation, and binds its buttons,
 * status labels, frame and animation views. Clicks, overlay touches and animation activity go to
 * the host activity through DocumentReaderCallbacks, which gets onViewReady once views are bound;
 * many view-changing setters do nothing before that. Style values such as corner style, stroke
 * width, margins and frame drawable are only stored by their setters. They take effect when
 * updateFrameLayout next runs its posted pass, which sizes the frame view, draws its border and
 * refreshes the preview mask. A card flip sets a flipping flag that makes showAssistImage refuse
 * to start until the flip ends.
 */
package com.ralnevio.documentreader.api;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.graphics.drawable.shapes.RoundRectShape;
import android.graphics.drawable.shapes.Shape;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.fragment.app.Fragment;

import com.ralnevio.documentreader.api.parsing2.DocumentTemplate;
import com.ralnevio.documentreader.api.utils.DrawRectangleView;
import com.ralnevio.documentreader.api.utils.PreviewMaskView;

import java.util.Arrays;

/**
 * Public setters are meant to be called by the host after onViewReady; the pure value setters may
 * be called earlier, because they are only read by the next frame pass.
 */
public class DocumentReaderFragment extends Fragment {

    /**
     * Static, so one lock object is shared by every instance of this fragment; the flipping flag
     * is written while holding it.
     */
    private static final Object FLIP_LOCK = new Object();

    private RelativeLayout animationView;
    private ProgressBar loadingProgress;

    /**
     * Each status has a docked label and a floating label. setStatusVisibility shows one of the
     * pair depending on whether the matching bias is above zero, and the text, color, size and
     * typeface setters update both so either can be shown with the same look.
     */
    private TextView mainStatus, currentStatus, floatingMainStatus, floatingCurrentStatus, metaDataLabel, customStatus;
    private ConstraintLayout previewLayout;
    private PreviewMaskView previewMask;

    /**
     * flipOutView and flipInView hold the two faces used by flipCard; assistAnimation shows the
     * slide, scale and fade hint of showAssistImage.
     */
    private ImageView flipOutView, flipInView, assistAnimation, customFrame, batteryIcon, bleStateIcon, hologramView;
    private ImageButton lightButton, exitButton, captureButton, changeFrameButton, swapCameraButton, skipPageButton;

    /**
     * Focus view bound to overlayFocusView; it receives overlay touches and draws the square
     * requested by drawOverlayFocus.
     */
    private DrawRectangleView lineView1;
    /**
     * Frame view bound to overlayFrameView. updateFrameLayout sets its size, vertical bias and
     * border drawable, and its rectangle in previewLayout coordinates is what getOverlayRect
     * returns.
     */
    private RelativeLayout lineView2;

    /**
     * Made visible by updateFrameLayout only when the reader's device checker reports
     * shouldShowLogo; nothing here hides it again.
     */
    private LinearLayout lineView3;

    private Guideline uiGuideline;
    private DocumentTemplate documentType;
    /**
     * 0 selects the portrait layout and 1 and 2 the two landscape layouts. Any other value falls
     * back to the portrait layout but still counts as non-portrait in the size and bias
     * calculations.
     */
    private int orientation = 0;
    /**
     * containerWidth and containerHeight cache the first measured frame size, and availableWidth
     * and availableHeight come from setAvailableSize; updateFrameLayout bounds the frame by the
     * smaller value of each pair.
     */
    private int containerWidth, containerHeight, availableWidth, availableHeight;
    /**
     * cornerRadius defaults to 10 and feeds both the border shape and the preview mask.
     * frameSpacing is read from a dimension resource in onAttach and taken off each side of the
     * frame.
     */
    private float cornerRadius = 10.0F, frameSpacing;
    /**
     * Bias values are halved before they are used as a ConstraintLayout vertical bias, so 1.0
     * places a label or frame at 0.5 and 0.4 places it at 0.2. For the status biases, any value
     * above zero also selects the floating label.
     */
    private double guidelineBias, mainStatusBias, currentStatusBias, customStatusBias;
    /**
     * flipping is set by flipCard and cleared when the flip-in set ends while the fragment is
     * still added.
     */
    private boolean guidelineEnabled, flipping;
    private Paint.Cap strokeCap;
    private Drawable frameDrawable;

    /**
     * Set once onViewCreated has looked up the views. Setters that check it first return without
     * effect before then, and calls that return before storing anything are lost.
     */
    private boolean viewsReady;

    private int skipPageColor;
    /**
     * 1 draws four corner brackets and 0 draws a full rounded rectangle; other values leave the
     * shape null.
     */
    private int cornerStyle = 1;
    /**
     * Last visibility requested for each status; it is reapplied whenever that status's text or
     * bias changes.
     */
    private int mainStatusVisibility, currentStatusVisibility;

    private int frameStrokeWidth, sideMargin, cornerSize;
    private boolean useAltLayout = false;
    /**
     * Frame size after spacing and margins are taken off. updateFrameLayout writes it and
     * showAssistImage uses it to cap the hint's scale; it stays zero until that pass has run.
     */
    private int previewWidth, previewHeight;

    /**
     * Size and margins passed as fragment arguments; onCreateView uses them only when orientation
     * is not 0.
     */
    private int argWidth, argHeight, argBottom, argRight, argTop;

    /**
     * Last touch point on the focus view, in that view's coordinates, used by drawOverlayFocus.
     */
    private int touchX, touchY;


    /**
     * Returns null until views are bound. Otherwise it takes the frame view's drawing rect and
     * shifts it into previewLayout's coordinate space; for example, a 600x400 frame placed at left
     * 40, top 200 gives Rect(40, 200, 640, 600).
     */
    public Rect getOverlayRect(){
        if (!viewsReady || lineView2==null || previewLayout==null)
            return null;
        Rect rect = new Rect();
        lineView2.getDrawingRect(rect);
        previewLayout.offsetDescendantRectToMyCoords(lineView2, rect);
        return rect;
    }

    /**
     * Fires the light button's click listener, so the host gets onButtonClick with that button's
     * id as if it had been tapped. The listener is attached in onResume, so nothing is forwarded
     * before the first resume.
     */
    public void clickLight(){
        if (!viewsReady) return;

        lightButton.callOnClick();
    }

    /**
     * Paints the animation view white, then fades it to fully transparent over 250 ms. There is no
     * views-ready check, so it must be called only after onViewCreated.
     */
    public void fadeOutAnimationView(){
        animationView.setBackgroundColor(Color.WHITE);
        animationView.animate().alpha(0).setDuration(250).start();

    }
    /**
     * The SRC color filter replaces the background drawable's colors with skipPageColor, so that
     * color must be set first through setSkipPageColor; left at 0 it is fully transparent.
     */
    public void showSkipPage(){
        if (!viewsReady) return;
        skipPageButton.getBackground().setColorFilter(skipPageColor, PorterDuff.Mode.SRC);
        skipPageButton.setVisibility(View.VISIBLE);

    }

    public interface DocumentReaderCallbacks {
        /**
         * Receives the id of the tapped view; all six buttons share one listener.
         */
        void onButtonClick(int id);

        /**
         * Called at the end of onViewCreated, after which the guarded view setters take effect.
         */
        void onViewReady();
        /**
         * Called for every touch event on the focus view, after the touch coordinates have been
         * stored.
         */
        void onOverlayTouch(MotionEvent event);
        /**
         * Gets true when the assist-image or card-flip animation starts, and false once its last
         * fade ends.
         */
        void onAnimationBusy(boolean busy);
    }

    private DocumentReaderCallbacks callbacks;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // This cast throws ClassCastException if the host activity does not implement
        // DocumentReaderCallbacks.
        callbacks = (DocumentReaderCallbacks)getActivity();
        // Read here, before any view exists, because the posted frame pass takes it twice off both
        // the width and the height.
        frameSpacing = getResources().getDimension(R.dimen.reg_frame_spacing);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // Missing arguments default to 0, which means portrait and zero sizes.
            orientation = getArguments().getInt("Orientation", 0);
            argWidth = getArguments().getInt("Width", 0);
            argHeight = getArguments().getInt("Height", 0);
            argBottom = getArguments().getInt("Bottom", 0);
            getArguments().getInt("Left", 0);
            argRight = getArguments().getInt("Right", 0);
            argTop = getArguments().getInt("Top", 0);

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layoutId = R.layout.ui_layout;
        // Orientation 2 picks the right landscape layout and 1 the left one; every other value
        // gets the portrait layout.
        if (orientation == 2) layoutId = R.layout.ui_layout_land_right;
        else if (orientation == 1) layoutId = R.layout.ui_layout_land_left;

        View root = inflater.inflate(layoutId, container, false);
        // Rotates the whole tree by minus the degrees that OrientationUtil gives for this
        // orientation.
        root.setRotation(-com.ralnevio.common.orientation.OrientationUtil.toDegrees(orientation));
        if (orientation != 0){
            // Width and height are swapped (argHeight wide, argWidth tall) because the root is
            // rotated, so after rotation it covers the argument area. The left and right margins
            // take argTop and argBottom for the same reason.
            final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(argHeight, argWidth);

            int side = (Math.abs(argHeight - argWidth))/2;

            params.setMargins(argTop, 0, argBottom, 0);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            root.setLayoutParams(params);

        }
        return root;
    }

    @Override
    public void onDestroyView() {
        // Cancels each child and then the set, so the infinitely repeating hologram rotators stop
        // before their target view goes away.
        for (Animator animator : holoAnimatorSet.getChildAnimations()) {
            animator.cancel();
        }
        holoAnimatorSet.cancel();
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that events from animations or posted runnables after detach are dropped by
        // the null checks.
        callbacks = null;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onResume() {
        super.onResume();

        // Listeners are attached here, so clicks and touches are forwarded only after the fragment
        // has resumed; attaching again on each resume simply replaces them.
        skipPageButton.setOnClickListener(buttonClickListener);

        lightButton.setOnClickListener(buttonClickListener);
        exitButton.setOnClickListener(buttonClickListener);
        captureButton.setOnClickListener(buttonClickListener);
        changeFrameButton.setOnClickListener(buttonClickListener);
        swapCameraButton.setOnClickListener(buttonClickListener);

        // A transparent drawing color hides any focus square left over from before.
        lineView1.setDrawingColor(Color.TRANSPARENT);
        lineView1.invalidate();

        // Coordinates are stored before forwarding, so if the host calls drawOverlayFocus from
        // onOverlayTouch, the square is drawn at this touch.
        lineView1.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                touchX = (int) (event.getX());
                touchY = (int) (event.getY());

                if (callbacks!=null) callbacks.onOverlayTouch(event);

                // Returning true consumes the event, so the view keeps receiving the rest of the
                // gesture.
                return true;
            }
        });
    }

    /**
     * One listener serves all six buttons; the host tells them apart by view id.
     */
    private View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (callbacks!=null) callbacks.onButtonClick(v.getId());
        }
    };

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        animationView = (RelativeLayout) view.findViewById(R.id.uiAnimationView);
        loadingProgress = (ProgressBar) view.findViewById(R.id.loadingPb);
        mainStatus = (TextView) view.findViewById(R.id.mainStatusTv);
        currentStatus = (TextView) view.findViewById(R.id.currentStatusTv);

        floatingMainStatus = (TextView) view.findViewById(R.id.floatingMainStatusTv);
        floatingCurrentStatus = (TextView) view.findViewById(R.id.floatingCurrentStatusTv);
        customStatus = (TextView) view.findViewById(R.id.customStatusTv);
        // Posted so it runs after the first layout. It reads the three bias fields as they are at
        // that moment and halves them; for example, mainStatusBias 0.6 gives verticalBias 0.3.
        view.post(new Runnable() {
            @Override
            public void run() {
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) floatingMainStatus.getLayoutParams();
                layoutParams.verticalBias = (float) (mainStatusBias * 50 / 100);
                floatingMainStatus.setLayoutParams(layoutParams);

                layoutParams = (ConstraintLayout.LayoutParams) floatingCurrentStatus.getLayoutParams();
                layoutParams.verticalBias = (float) (currentStatusBias * 50 / 100);
                floatingCurrentStatus.setLayoutParams(layoutParams);

                layoutParams = (ConstraintLayout.LayoutParams) customStatus.getLayoutParams();
                layoutParams.verticalBias = (float) (customStatusBias * 50 / 100);
                customStatus.setLayoutParams(layoutParams);

            }
        });

        flipOutView = (ImageView) view.findViewById(R.id.flipOutAnimation);
        flipInView = (ImageView) view.findViewById(R.id.flipInAnimation);
        assistAnimation = (ImageView) view.findViewById(R.id.assistAnimationIv);
        customFrame = (ImageView) view.findViewById(R.id.customFrameDrawable);
        hologramView = (ImageView) view.findViewById(R.id.hologramAnimationIv);


        lightButton = (ImageButton) view.findViewById(R.id.lightBtn);
        exitButton = (ImageButton) view.findViewById(R.id.exitBtn);
        captureButton = (ImageButton) view.findViewById(R.id.captureBtn);
        changeFrameButton = (ImageButton) view.findViewById(R.id.changeFrameBtn);
        swapCameraButton = (ImageButton) view.findViewById(R.id.swapCameraBtn);
        skipPageButton = (ImageButton)view.findViewById(R.id.skipPageBtn);

        lineView1 = (DrawRectangleView) view.findViewById(R.id.overlayFocusView);
        lineView2 = (RelativeLayout) view.findViewById(R.id.overlayFrameView);
        previewLayout = (ConstraintLayout) view.findViewById(R.id.previewLayout);
        previewMask = (PreviewMaskView) view.findViewById(R.id.previewMaskView);
        batteryIcon = (ImageView)view.findViewById(R.id.batteryIv);
        bleStateIcon = (ImageView)view.findViewById(R.id.bleStateIv);
        lineView3 = (LinearLayout)view.findViewById(R.id.regulaLogoLayout);
        metaDataLabel = (TextView) view.findViewById(R.id.metaDataLabel);
        uiGuideline = (Guideline) view.findViewById(R.id.uiGuideLine);


        // Set after every lookup, so guarded setters run only once all the view fields are
        // assigned.
        viewsReady = true;
        if(callbacks!=null) callbacks.onViewReady();
    }

    /**
     * SRC_ATOP keeps the spinner's own shape and alpha while replacing its color.
     */
    public void setProgressTint(int color){
        if (!viewsReady) return;
        loadingProgress.getIndeterminateDrawable().setColorFilter(color, android.graphics.PorterDuff.Mode.SRC_ATOP);
    }
    public void setCaptureVisible(boolean visible){
        if (!viewsReady) return;
        if (visible) captureButton.setVisibility(View.VISIBLE);
        else captureButton.setVisibility(View.INVISIBLE);
    }

    /**
     * startHologram cancels this set and replaces it on each call; onDestroyView cancels whichever
     * set is current.
     */
    private AnimatorSet holoAnimatorSet = new AnimatorSet();
    public void startHologram(int mode){
        // In portrait the hologram view is made half as wide as the frame, so a 600-pixel frame
        // gives 300. This needs bound views and a laid-out frame, because getOverlayRect returns
        // null before views are bound.
        if (orientation == 0) {
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) hologramView.getLayoutParams();
            lp.width = getOverlayRect().width()/2;
            hologramView.setLayoutParams(lp);
        }

        // Sets the tilt hint as the current status for every mode, including 0.
        setStatusText(false, getString(R.string.strTiltTheDocumentHologram));

        // Stops the previous animation before building a new set, so two sets never drive the same
        // rotation at once.
        for (Animator animator : holoAnimatorSet.getChildAnimations()) {
            animator.cancel();
        }
        holoAnimatorSet.cancel();
        holoAnimatorSet = new AnimatorSet();
        ObjectAnimator rotationYAnimator =
                ObjectAnimator.ofFloat(hologramView, "rotationY", -30f, 30f);
        rotationYAnimator.setDuration(1200);
        // REVERSE with INFINITE repeat makes each rotator swing back and forth between its two
        // angles, 1200 ms per leg, until cancelled.
        rotationYAnimator.setRepeatMode(ValueAnimator.REVERSE);
        rotationYAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rotationYAnimator.setInterpolator(new AccelerateDecelerateInterpolator());

        ObjectAnimator rotationXAnimator = ObjectAnimator.ofFloat(hologramView, "rotationX", -30f, 30f);
        rotationXAnimator.setDuration(1200);
        rotationXAnimator.setRepeatMode(ValueAnimator.REVERSE);
        rotationXAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rotationXAnimator.setInterpolator(new AccelerateDecelerateInterpolator());

        // mode is a tilt direction flag; 0 hides the hologram hint
        switch (mode) {
            // Mode 4 swings Y between 30 and 0 degrees and X between -30 and 0 together; mode 8
            // swings both between 0 and -30. Modes 1 and 2 play only the full -30 to 30 swing on X
            // or on Y.
            case 4:
                rotationYAnimator.setFloatValues(30f, 0f);
                rotationXAnimator.setFloatValues(-30f, 0f);
                holoAnimatorSet.playTogether(rotationYAnimator, rotationXAnimator);
                break;
            case 8:
                rotationYAnimator.setFloatValues(0f, -30f);
                rotationXAnimator.setFloatValues(0f, -30f);
                holoAnimatorSet.playTogether(rotationYAnimator, rotationXAnimator);
                break;
            case 1:
                holoAnimatorSet.play(rotationXAnimator);
                break;
            case 2:
                holoAnimatorSet.play(rotationYAnimator);
                break;
            // Returns before start, so no rotator runs once the earlier set has been cancelled.
            case 0:
                hologramView.setVisibility(View.INVISIBLE);
                setStatusText(false, getString(R.string.strTiltTheDocumentHologram));
                return;
            // Any other mode starts an empty set and shows the view without motion.
            default:
                break;
        }
        holoAnimatorSet.start();
        hologramView.setVisibility(View.VISIBLE);

    }
    /**
     * Four icon steps: 76 and above, 51 to 75, 26 to 50, and anything below 26 including
     * negatives. For example, 80 gives battery_4, 60 battery_3, 30 battery_2 and 10 battery_1.
     */
    public void setBatteryLevel(int level){
        if (!viewsReady) return;
        if (level >= 76) batteryIcon.setImageResource(R.drawable.battery_4);
        else if (level >= 51) batteryIcon.setImageResource(R.drawable.battery_3);
        else if (level >= 26) batteryIcon.setImageResource(R.drawable.battery_2);
        else batteryIcon.setImageResource(R.drawable.battery_1);
        batteryIcon.setVisibility(View.VISIBLE);
    }

    public void setExitEnabled(boolean enabled){
        if (!viewsReady) return;
        exitButton.setEnabled(enabled);
    }

    /**
     * Read by updateFrameLayout when it asks ViewStyleHelper for the id1 ratios; like the other
     * pure value setters, it has no effect until the next frame pass.
     */
    public void setAltLayout(boolean enabled){
        useAltLayout = enabled;
    }

    public void setGuidelineEnabled(boolean enabled){
        guidelineEnabled = enabled;
    }

    public void setLightVisible(boolean visible){
        if (!viewsReady) return;
        if (visible) lightButton.setVisibility(View.VISIBLE);
        else lightButton.setVisibility(View.INVISIBLE);
    }

    public void setLightEnabled(boolean enabled){
        if (!viewsReady) return;
        lightButton.setEnabled(enabled);
    }

    public void setMetaDataVisible(boolean visible){
        if (!viewsReady) return;
        if (visible) metaDataLabel.setVisibility(View.VISIBLE);
        else metaDataLabel.setVisibility(View.INVISIBLE);
    }
    public void setSwapCameraEnabled(boolean enabled){
        if (!viewsReady) return;
        swapCameraButton.setEnabled(enabled);
    }

    public void setLoadingVisible(boolean visible){
        if (!viewsReady) return;
        if (visible) loadingProgress.setVisibility(View.VISIBLE);
        else loadingProgress.setVisibility(View.GONE);
    }

    public void setStatusTextColor(boolean isMain, int color){
        if (!viewsReady) return;
        if (isMain) {
            mainStatus.setTextColor(color);
            floatingMainStatus.setTextColor(color);
        }else {
            currentStatus.setTextColor(color);
            floatingCurrentStatus.setTextColor(color);
        }

    }
    public void setStatusTextSize(boolean isMain, int size){
        if (!viewsReady) return;
        if (isMain) {
            mainStatus.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
            floatingMainStatus.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        }else {
            currentStatus.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
            floatingCurrentStatus.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        }
    }

    /**
     * Stores the requested visibility, hides both labels of the pair, then shows only the floating
     * label when its bias is above zero and the docked label otherwise. For example,
     * mainStatusBias 0.4 with VISIBLE shows floatingMainStatus and leaves mainStatus invisible.
     */
    public void setStatusVisibility(boolean isMain, int visibility){
        if (!viewsReady) return;
        if (isMain) {
            mainStatusVisibility = visibility;
            floatingMainStatus.setVisibility(View.INVISIBLE);
            mainStatus.setVisibility(View.INVISIBLE);
            if (mainStatusBias > 0) floatingMainStatus.setVisibility(visibility);
            else mainStatus.setVisibility(visibility);
        }else {
            currentStatusVisibility = visibility;
            // While the floating current label has no text, only the stored visibility changes and
            // both labels keep their present state.
            if (floatingCurrentStatus.getText().toString().isEmpty()) return;
            floatingCurrentStatus.setVisibility(View.INVISIBLE);
            currentStatus.setVisibility(View.INVISIBLE);
            if (currentStatusBias > 0) floatingCurrentStatus.setVisibility(visibility);
            else currentStatus.setVisibility(visibility);
        }
    }

    public void setCornerStyle(int style){
        cornerStyle = style;
    }

    public void setSkipPageColor(int color){
        skipPageColor = color;
    }
    /**
     * Writes the same text to both labels of the pair, then reapplies the stored visibility, which
     * picks the docked or floating label.
     */
    public void setStatusText(boolean isMain, final String status){
        if (!viewsReady) return;

        if (isMain) {
            mainStatus.setText(status);
            floatingMainStatus.setText(status);
            setStatusVisibility(true, mainStatusVisibility);

        }else {

            // Both current labels are raised to the top of their parent's z-order, so they draw
            // over their siblings.
            currentStatus.bringToFront();
            currentStatus.setText(status);

            floatingCurrentStatus.bringToFront();
            floatingCurrentStatus.setText(status);
            setStatusVisibility(false, currentStatusVisibility);
        }
    }

    public void setBleStateVisible(boolean visible){
        if (!viewsReady) return;
        bleStateIcon.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }
    public void setMetaDataText(final String status){
        if (!viewsReady) return;
        metaDataLabel.setText(status);
        // Setting the text also makes the label visible.
        setMetaDataVisible(true);
    }
    public void setCaptureEnabled(boolean enabled){
        if (!viewsReady) return;
        captureButton.setEnabled(enabled);
    }
    /**
     * Changes the existing layout params of five buttons in place, in pixels; the skip-page button
     * keeps its size.
     */
    public void setButtonSize(int size){
        if (!viewsReady) return;
        captureButton.getLayoutParams().width = size;
        captureButton.getLayoutParams().height = size;

        lightButton.getLayoutParams().width = size;
        lightButton.getLayoutParams().height = size;
        swapCameraButton.getLayoutParams().width = size;
        swapCameraButton.getLayoutParams().height = size;
        exitButton.getLayoutParams().width = size;
        exitButton.getLayoutParams().height = size;
        changeFrameButton.getLayoutParams().width = size;
        changeFrameButton.getLayoutParams().height = size;
    }

    /**
     * The orientation argument shadows the field and is compared with
     * OrientationUtil.toDegrees(0). If it differs, the sizes are stored swapped, so (x, 1080,
     * 1920) stores availableWidth 1920 and availableHeight 1080.
     */
    public void setAvailableSize(int orientation, int availableWidth, int availableHeight) {
        if (orientation == com.ralnevio.common.orientation.OrientationUtil.toDegrees(0)){
            this.availableWidth = availableWidth;
            this.availableHeight = availableHeight;
        }else {
            this.availableWidth = availableHeight;
            this.availableHeight = availableWidth;
        }
    }
    public void setLightIcon(Drawable icon){
        if (!viewsReady) return;
        lightButton.setImageDrawable(icon);
    }
    /**
     * Stroke width in pixels for the border paint; updateFrameLayout also insets the border by
     * half of it.
     */
    public void setFrameStrokeWidth(int size){
        frameStrokeWidth = size;
    }
    public void setCornerSize(int size){
        cornerSize = size;
    }

    public void setExitVisible(boolean visible){
        if (!viewsReady) return;
        if (visible) exitButton.setVisibility(View.VISIBLE);
        else exitButton.setVisibility(View.INVISIBLE);
    }
    public void setCustomStatusBias(double bias){
        customStatusBias = bias;
    }

    /**
     * Re-running setStatusVisibility moves the current status between its docked and floating
     * label at once. The floating label's vertical bias, however, is applied only by the post in
     * onViewCreated.
     */
    public void setCurrentStatusBias(double bias){
        currentStatusBias = bias;
        setStatusVisibility(false, currentStatusVisibility);
    }
    public void setSwapCameraVisible(boolean visible){
        if (!viewsReady) return;
        if (visible) swapCameraButton.setVisibility(View.VISIBLE);
        else swapCameraButton.setVisibility(View.INVISIBLE);
    }

    public void setCornerRadius(float radius){
        cornerRadius = radius;
    }

    public void setSwapCameraIcon(Drawable icon){
        if (!viewsReady) return;
        swapCameraButton.setImageDrawable(icon);
    }

    public void setCaptureIcon(Drawable icon){
        if (!viewsReady) return;
        captureButton.setImageDrawable(icon);
    }
    public void setExitIcon(Drawable icon){
        if (!viewsReady) return;
        exitButton.setImageDrawable(icon);
    }

    public void setStatusTypeface(boolean isMain, Typeface typeface){
        if (!viewsReady) return;
        if (isMain) {
            mainStatus.setTypeface(typeface);
            floatingMainStatus.setTypeface(typeface);
        }else{
            currentStatus.setTypeface(typeface);
            floatingCurrentStatus.setTypeface(typeface);
        }

    }
    /**
     * Reapplies the stored visibility, so moving the bias between zero and a positive value swaps
     * which main label shows.
     */
    public void setMainStatusBias(double bias){
        mainStatusBias = bias;
        setStatusVisibility(true, mainStatusVisibility);
    }

    public void setStatusBackgroundColor(boolean isMain, int color) {
        if (!viewsReady) return;
        if (isMain) {
            // SRC mode makes the filter color replace the background drawable's own colors for
            // both labels of the pair.
            mainStatus.getBackground().setColorFilter(color, PorterDuff.Mode.SRC);
            floatingMainStatus.getBackground().setColorFilter(color, PorterDuff.Mode.SRC);
        }else {
            currentStatus.getBackground().setColorFilter(color, PorterDuff.Mode.SRC);
            floatingCurrentStatus.getBackground().setColorFilter(color, PorterDuff.Mode.SRC);
        }
    }
    public void setBatteryVisible(boolean visible){
        if (!viewsReady) return;
        batteryIcon.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }
    public void setSideMargin(int margin){
        sideMargin = margin;
    }

    public void setChangeFrameIcon(Drawable icon){
        if (!viewsReady) return;
        changeFrameButton.setImageDrawable(icon);
    }

    public void setFrameDrawable(Drawable drawable){
        frameDrawable = drawable;
    }

    public void setStrokeCap(Paint.Cap cap){
        strokeCap = cap;
    }

    /**
     * A null status hides the custom label; any other status, even an empty one, shows it.
     */
    public void setCustomStatus(SpannableString status) {
        if (!viewsReady) return;
        if(status != null) {
            customStatus.setText(status);
            customStatus.setVisibility(View.VISIBLE);
        }
        else customStatus.setVisibility(View.INVISIBLE);
    }

    /**
     * Maps alpha 0 to 1 onto 0 to 255 by truncation, so 0.5 gives 127; it does nothing while
     * previewMask is still null.
     */
    public void setMaskAlpha(float alpha) {
        if(previewMask != null)
            previewMask.setBackgroundMaskAlpha((int)(alpha * 255f));
    }

    //region UI animation
    public boolean showAssistImage(Drawable assistImage, ImageView.ScaleType scaleType, Matrix matrix) {
        // Returns false without notifying the host when views are not bound or a card flip is
        // running. True means the animation has been scheduled, not that it has finished.
        if (!viewsReady) return false;
        if (flipping) return false;
        // Busy is reported before scheduling; the matching false comes from the end of the final
        // fade.
        if (callbacks!=null) callbacks.onAnimationBusy(true);
        assistAnimation.setImageDrawable(assistImage);

        if (scaleType != null) {
            // MATRIX is applied with the given matrix only when one is passed; a null scale type
            // keeps the current one.
            if (scaleType == ImageView.ScaleType.MATRIX && matrix != null) {
                assistAnimation.setScaleType(ImageView.ScaleType.MATRIX);
                assistAnimation.setImageMatrix(matrix);
            } else assistAnimation.setScaleType(scaleType);
        }

        // Posted so that the measured size and width read below reflect the new drawable.
        assistAnimation.post(new Runnable() {
            @Override
            public void run() {
                assistAnimation.clearAnimation();

                final float MAX_SCALE = 1.5f;

                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) assistAnimation.getLayoutParams();
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                assistAnimation.setLayoutParams(params);

                int initialWidth = assistAnimation.getMeasuredWidth();
                int initialHeight = assistAnimation.getMeasuredHeight();

                // The scale is the smaller preview-to-image ratio, capped at 1.5 and never below
                // 1. A 900x600 preview and 400x300 image give 2.25 and 2, capped to 1.5; a
                // 1000x300 image gives 0.9, raised to 1; a zero preview size also ends at 1.
                float x = (float) previewWidth / initialWidth;
                float y = (float) previewHeight / initialHeight;
                float minScale = Math.max(Math.min(Math.min(x, y), MAX_SCALE), 1);

                final PropertyValuesHolder pvhScaleX = PropertyValuesHolder.ofFloat(View.SCALE_X, minScale);
                final PropertyValuesHolder pvhScaleY = PropertyValuesHolder.ofFloat(View.SCALE_Y, minScale);

                final ObjectAnimator scaleAnimator = ObjectAnimator.ofPropertyValuesHolder(assistAnimation, pvhScaleX, pvhScaleY);
                final ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(assistAnimation, View.ALPHA, 0);
                // Slides in from two widths left of its resting place back to zero translation.
                final ObjectAnimator moveRightAnimator = ObjectAnimator.ofFloat(assistAnimation, View.TRANSLATION_X, -2 * assistAnimation.getWidth(), 0);

                moveRightAnimator.setDuration(getResources().getInteger(R.integer.reg_scale_anim_time));
                scaleAnimator.setDuration(getResources().getInteger(R.integer.reg_scale_anim_time));
                alphaAnimator.setDuration(getResources().getInteger(R.integer.reg_scale_anim_time));

                // The last animator's end hides the image and reports not busy; the view is set
                // back to full alpha before the next run starts.
                alphaAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        if (callbacks!=null) callbacks.onAnimationBusy(false);
                        assistAnimation.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {
                    }
                });

                final AnimatorSet animatorSet = new AnimatorSet();
                // Slide, scale and fade run one after another, each for reg_scale_anim_time, so
                // the whole hint takes three times that value after a delay of half of it.
                animatorSet.playSequentially(moveRightAnimator, scaleAnimator, alphaAnimator);
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Alpha and visibility are reset here because the previous run ended at
                        // alpha 0 and invisible.
                        assistAnimation.setAlpha(1f);
                        assistAnimation.setVisibility(View.VISIBLE);
                        animatorSet.start();
                    }
                }, getResources().getInteger(R.integer.reg_scale_anim_time) / 2);
            }
        });
        return true;
    }

    public void setChangeFrameVisible(boolean visible) {
        if (!viewsReady) return;
        if (visible) changeFrameButton.setVisibility(View.VISIBLE);
        else changeFrameButton.setVisibility(View.INVISIBLE);
    }

    /**
     * Fades the assist image out, fades flipOutView in over the half-flip time, then runs the
     * flip-out and flip-in animator sets together. When flip-in ends, the flipping flag clears and
     * flipInView fades out before the host hears busy false. There is no views-ready check, so
     * views must be bound first.
     */
    public void flipCard(Drawable mainBitmap, ImageView.ScaleType mainScaleType, Matrix mainMatrix,
                         Drawable sideBitmap, ImageView.ScaleType sideScaleType, Matrix sideMatrix) {
        if (callbacks!=null) callbacks.onAnimationBusy(true);
        assistAnimation.clearAnimation();
        assistAnimation.animate().alpha(0).setDuration(300);
        flipOutView.setImageDrawable(mainBitmap);
        flipInView.setImageDrawable(sideBitmap);

        if (mainScaleType != null) {
            if (mainScaleType == ImageView.ScaleType.MATRIX && mainMatrix != null) {
                flipOutView.setScaleType(ImageView.ScaleType.MATRIX);
                flipOutView.setImageMatrix(mainMatrix);
            } else flipOutView.setScaleType(mainScaleType);
        }

        if (sideScaleType != null) {
            if (sideScaleType == ImageView.ScaleType.MATRIX && sideMatrix != null) {
                flipInView.setScaleType(ImageView.ScaleType.MATRIX);
                flipInView.setImageMatrix(sideMatrix);
            } else flipInView.setScaleType(sideScaleType);
        }
        // Set before the animators are loaded, so any showAssistImage call from here on is
        // refused.
        synchronized (FLIP_LOCK) {
            flipping = true;
        }
        final AnimatorSet flipOutAnimatorSet = (AnimatorSet) AnimatorInflater.loadAnimator(getContext(), R.animator.reg_flip_out);
        final AnimatorSet flipInAnimatorSet = (AnimatorSet) AnimatorInflater.loadAnimator(getContext(), R.animator.reg_flip_in);
        flipInAnimatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Skips the rest once the fragment is detached, because getResources below needs
                // an attached fragment.
                if (!isAdded()) return;
                synchronized (FLIP_LOCK) {
                    flipping = false;
                }
                // The flip-in face fades out over the half-flip time; only when that fade ends
                // does the host get busy false.
                flipInView.animate().alpha(0).setDuration(getResources().getInteger(R.integer.reg_card_flip_time_half)).setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        if (callbacks!=null) callbacks.onAnimationBusy(false);
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {
                    }
                }).start();
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });

        // Camera distance scales with screen density, so the 3D flip keeps the same perspective on
        // screens of different density.
        float scale = getResources().getDisplayMetrics().density * getResources().getInteger(R.integer.reg_camera_distance);
        flipOutView.setCameraDistance(scale);
        flipInView.setCameraDistance(scale);

        // fillAfter keeps flipOutView fully opaque after the fade-in finishes, until the flip sets
        // take over.
        final Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setFillAfter(true);
        animation.setDuration(getResources().getInteger(R.integer.reg_card_flip_time_half));

        Animation.AnimationListener listener = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (!isAdded()) return;
                // Targets are set when the fade-in ends, and both sets start together so the two
                // faces rotate in step.
                flipOutAnimatorSet.setTarget(flipOutView);
                flipInAnimatorSet.setTarget(flipInView);
                flipOutAnimatorSet.start();
                flipInAnimatorSet.start();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        };

        animation.setAnimationListener(listener);
        // The view is shown before the fade-in starts; the fade's end listener launches the flip.
        flipOutView.setVisibility(View.VISIBLE);
        flipOutView.startAnimation(animation);
    }
    //endregion

    public void setBleStateColor(int color){
        if (!viewsReady) return;
        bleStateIcon.setColorFilter(color);
    }
    /**
     * Draws at the last stored touch point with stroke 4 and a fade delay of 1000.
     * touchedSquareSize gives both width and height, and isDrawSquare is passed on unchanged.
     */
    public void drawOverlayFocus(int color, int touchedSquareSize, boolean isDrawSquare){

        lineView1.setFadeAfter(1000);
        lineView1.setStrokeWidth(4);
        lineView1.setDrawingColor(color);
        lineView1.drawRectangle(touchX, touchY, touchedSquareSize, touchedSquareSize, isDrawSquare);
    }
    /**
     * Sizes and decorates the frame view for frame mode "max", "none", "document" or "id1" in a
     * pass posted to lineView2, so it runs after pending layout. It uses the stored corner,
     * stroke, margin, bias and ratio settings, then updates the preview mask's radius and, after
     * the next layout, its rectangle.
     */
    public void updateFrameLayout(final String frameMode, final int frameColor){
        if (!viewsReady) return;
        // The guideline moves only when enabled. In portrait it is placed at the main status's
        // bottom after layout; in orientation 2 it goes to the start edge, otherwise to the end
        // edge.
        if (guidelineEnabled && uiGuideline != null) {
            if (orientation == 0)
                mainStatus.post(new Runnable() {
                    @Override
                    public void run() {
                        uiGuideline.setGuidelineBegin(mainStatus.getBottom());
                    }
                });
            else if (orientation == 2) uiGuideline.setGuidelineBegin(0);
            else uiGuideline.setGuidelineEnd(0);
        }
        lineView2.post(new Runnable() {
            @Override
            public void run() {
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) lineView2.getLayoutParams();
                // The first measured frame size is cached, so later passes size from it rather
                // than from a frame a previous pass has already shrunk.
                if (containerWidth == 0 || containerHeight == 0) {
                    containerWidth = lineView2.getWidth();
                    containerHeight = lineView2.getHeight();
                }

                int width = 0, height = 0;
                // "max" and "none" fill the smaller of container and available size; in landscape
                // the available sizes are crossed, so width is bounded by availableHeight.
                switch (frameMode) {
                    case "max":
                    case "none":
                        if (orientation == 0) {
                            width = Math.min(containerWidth, availableWidth);
                            height = Math.min(containerHeight, availableHeight);
                        }else {
                            width = Math.min(containerWidth, availableHeight);
                            height = Math.min(containerHeight, availableWidth);
                        }
                        break;

                    // In portrait, "document" takes the width and sets the height from container
                    // width at 1.42:1, so 1000 gives 704. In landscape the height is the smaller
                    // of container height and available width, and the width is 1.59 times it, so
                    // 600 gives 954.
                    case "document":
                        if (orientation == 0) {
                            width = Math.min(containerWidth, availableWidth);
                            height = (int)(containerWidth / 1.42);
                        }else{
                            width = (int)(Math.min(containerHeight, availableWidth) * 1.59);
                            height = Math.min(containerHeight, availableWidth);
                        }

                        break;

                    // "id1" fits the ViewStyleHelper ratio into the bounds. Portrait starts at
                    // full width and shrinks if too tall: ratio 1.5 and width 1000 give height
                    // 666, and a height limit of 600 turns that into 600 by 900. Landscape starts
                    // at full height and shrinks if too wide.
                    case "id1":
                        if (orientation == 0){
                            width = Math.min(containerWidth, availableWidth);
                            double maxRatio = ViewStyleHelper.getMaxRatio(frameMode, useAltLayout, documentType);
                            height = (int) (width / maxRatio);
                            if (height > Math.min(containerHeight, availableHeight)){
                                height = Math.min(containerHeight, availableHeight);
                                width = (int) (height * maxRatio);
                            }
                        }
                        else{
                            double minRatio = ViewStyleHelper.getMinRatio(frameMode, useAltLayout, documentType);
                            height = Math.min(containerHeight, availableWidth);
                            width = (int)(height * minRatio);
                            if (width > Math.min(containerWidth, availableHeight)){
                                width = Math.min(containerWidth, availableHeight);
                                height = (int)(width / minRatio);
                            }

                        }
                        break;
                }
                // Spacing comes off both sides of each dimension and, in portrait, the side margin
                // comes off both sides of the width; width 1000, spacing 16 and margin 20 give
                // 928.
                width = (int) (width - (frameSpacing * 2));
                if (orientation == 0) width -= sideMargin * 2;
                height = (int) (height - (frameSpacing * 2));
                layoutParams.width = width;
                // Stored for showAssistImage, which scales the hint against the frame size.
                previewWidth = width;
                layoutParams.height = height;
                previewHeight = height;
                // In portrait, modes other than "max" use half the guideline bias as vertical
                // bias; "max" and landscape stay centered at 0.5.
                if (orientation == 0 && !frameMode.equals("max"))
                    layoutParams.verticalBias = (float) (guidelineBias * 50 / 100);
                else
                    layoutParams.verticalBias = (float) 0.5;
                lineView2.setLayoutParams(layoutParams);
                if (DocumentReader.getInstance().deviceChecker.shouldShowLogo())
                    lineView3.setVisibility(View.VISIBLE);


                // The eight radii are x and y pairs, one per corner; every corner style passes
                // them to the preview mask, and style 0 also uses them for its rounded rectangle.
                float[] cornerRadiuses = new float[8];
                //всем углам одинаковый радиус
                Arrays.fill(cornerRadiuses, cornerRadius);

                Shape shape = null;
                switch (cornerStyle) {
                   case 1:
                        // Draws four separate brackets, one per corner, each made of an arm of
                        // cornerSize, a quadratic bend of radius cornerRadius and a second arm.
                        // With size 40 and radius 10, the top-left one runs from (0,50) up to
                        // (0,10), curves to (10,0) and continues to (50,0).
                        Path borderPath = new Path();
                        borderPath.moveTo(0, cornerSize + cornerRadius);
                        borderPath.rLineTo(0, -cornerSize);
                        borderPath.quadTo(0, 0, cornerRadius, 0);
                        borderPath.rLineTo(cornerSize, 0);

                        // The bottom-left bracket runs leftwards along the bottom edge, then up.
                        borderPath.moveTo(cornerSize + cornerRadius, height);
                        borderPath.rLineTo(-cornerSize, 0);
                        borderPath.quadTo(0, height, 0, height - cornerRadius);
                        borderPath.rLineTo(0, -cornerSize);

                        // The top-right bracket runs rightwards along the top edge, then down.
                        borderPath.moveTo(width - cornerSize - cornerRadius, 0);
                        borderPath.rLineTo(cornerSize, 0);
                        borderPath.quadTo(width, 0, width, cornerRadius);
                        borderPath.rLineTo(0, cornerSize);

                        // The bottom-right bracket runs rightwards along the bottom edge, then up.
                        borderPath.moveTo(width - cornerSize - cornerRadius, height);
                        borderPath.rLineTo(cornerSize, 0);
                        borderPath.quadTo(width, height, width, height - cornerRadius);
                        borderPath.rLineTo(0, -cornerSize);

                        // Path coordinates are given in the frame's own width and height, which
                        // PathShape scales to the drawable's bounds.
                        shape = new PathShape(borderPath, width, height);
                        break;
                    // With no inset rectangle the shape is a single rounded rectangle whose
                    // outline the stroke paint draws; the inner radii go unused.
                    case 0:
                        shape = new RoundRectShape(cornerRadiuses, null, cornerRadiuses);
                        break;
                }

                // With any other corner style the shape is null, and ShapeDrawable then strokes
                // its plain rectangular bounds.
                ShapeDrawable shapeDrawable = new ShapeDrawable(shape);
                Paint paint = shapeDrawable.getPaint();
                if (strokeCap != null) paint.setStrokeCap(strokeCap);
                paint.setColor(frameColor);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(frameStrokeWidth);
                LayerDrawable drawable = new LayerDrawable(new Drawable[]{shapeDrawable});
                // The stroke is centered on the shape's edge, so insetting by half its width keeps
                // it inside the view; a width of 6 insets each side by 3.
                int inset = frameStrokeWidth / 2;
                drawable.setLayerInset(0, inset, inset, inset, inset);
                // "none" keeps the computed size but draws no border.
                lineView2.setBackground(frameMode.equals("none") ? null : drawable);
                previewMask.setRadius(cornerRadiuses);

                // Added on every pass; it removes itself on the first layout change, so the mask
                // rectangle is refreshed once per pass with the new size.
                lineView2.addOnLayoutChangeListener(layoutChangeListener);

                // An exception here is printed and dropped, so it never leaves the posted
                // runnable.
                try {
                    customFrame.setImageDrawable(frameDrawable);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
    // Capture-screen settings CaptureActivity3 hands over from the scan style. The overlay keeps
    // them with the frame values it already holds.
    private int labelColor, frameColor, frameThickness, orientationMode;
    private double maxHeight, minimumWidth, frameRatio, scaleFactor;
    private boolean aspectMatched, barcodeVisible;

    /**
     * Uses GONE, so hidden buttons give up their layout space. The change-frame and skip-page
     * buttons are left as they are, and there is no views-ready check.
     */
    public void setButtonsVisible(boolean visible){
        int visibility = visible ? View.VISIBLE : View.GONE;
        lightButton.setVisibility(visibility);
        exitButton.setVisibility(visibility);
        captureButton.setVisibility(visibility);
        swapCameraButton.setVisibility(visibility);
    }

    public void setChangeFrameEnabled(boolean enabled){
        changeFrameButton.setEnabled(enabled);
    }

    /**
     * Shows or hides the custom status label whatever its text is.
     */
    public void setHintVisible(boolean visible){
        customStatus.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * INVISIBLE keeps the frame's layout space, so getOverlayRect and the mask geometry stay the
     * same.
     */
    public void setFrameVisible(boolean visible){
        lineView2.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public void setBarcodeVisible(boolean visible){
        barcodeVisible = visible;
    }

    /**
     * The color is stored even before views are bound, but it is applied to the metadata label
     * only once they are.
     */
    public void setLabelColor(int color){
        labelColor = color;
        if (!viewsReady) return;
        metaDataLabel.setTextColor(color);
    }

    public void setFrameColor(int color){
        frameColor = color;
    }

    public void setFrameThickness(int thickness){
        frameThickness = thickness;
    }

    public void setOrientationMode(int mode){
        orientationMode = mode;
    }

    public void setMaxHeight(double height){
        maxHeight = height;
    }

    public void setMinimumWidth(double width){
        minimumWidth = width;
    }

    public void setFrameRatio(double ratio){
        frameRatio = ratio;
    }

    public void setScaleFactor(double factor){
        scaleFactor = factor;
    }

    public void setAspectMatched(boolean matched){
        aspectMatched = matched;
    }

    /**
     * Passed to ViewStyleHelper for the id1 ratios on the next frame pass.
     */
    public void setDocumentType(DocumentTemplate template){
        documentType = template;
    }

    public void setGuidelineBias(double bias){
        guidelineBias = bias;
    }
    /**
     * Registered by each frame pass and removed on its first call, so the mask follows the frame
     * after a resize without listening to every later layout.
     */
    private final View.OnLayoutChangeListener layoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            // The overlay rectangle is read after layout, once the new frame size is in place.
            previewMask.setRect(getOverlayRect());
            previewMask.invalidate();
            lineView2.removeOnLayoutChangeListener(this);
        }
    };
}
