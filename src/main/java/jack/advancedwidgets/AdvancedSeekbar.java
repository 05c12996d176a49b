/*
 * Extends the platform SeekBar so that circle markers are drawn over its track at chosen progress
 * values. When a layered progress drawable is set, its first layer is wrapped in an inner
 * drawable. That drawable passes its drawable calls on to the wrapped layer and, after drawing it,
 * calls back into the seek bar to paint the markers. Marker radius, colour and positions live in
 * the seek bar's fields and are read at each draw, so changes show only after a redraw. XML
 * attributes are applied after the superclass constructor has run, so the thumb and progress
 * drawable it installed can be tinted or cleared.
 */
package jack.advancedwidgets;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.widget.SeekBar;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * A Seekbar that can draw any number of circle markers on top of its track.
 * <p/>
 * The thumb can be tinted with "thumb_tint", and the buffered lines can be hidden with "hide_secondary_buffered_line" and
 * "hide_buffered_line".
 */

public class AdvancedSeekbar extends SeekBar {
    /**
     * Never assigned here, so it holds the int default of 0.
     */
    public static int CIRCLES; // the type of marker for each mark.
    private int[] markerTypes = new int[]{CIRCLES};
    private int markerCircleRadius = 0;
    /**
     * One paint is shared by every marker; each constructor sets its style to FILL and its colour
     * follows markerColour.
     */
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int markerColour;
    /**
     * Positions are in progress units from 0 to getMax(); the empty default means no markers are
     * drawn until positions are set.
     */
    private int[] markerPositions = new int[0];
    /**
     * Assigned only in setThumb and given no initializer. The superclass constructor may call
     * setThumb before this class's field initializers run, and an initializer would overwrite the
     * value stored then.
     */
    private Drawable thumb;

    public AdvancedSeekbar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        circlePaint.setStyle(Paint.Style.FILL);
        // In the layout editor, sample markers at every tenth step from 0 to 100 are shown in red
        // so the preview shows markers.
        if (isInEditMode()) {
            setMarkerPositions(new int[]{0, 10, 20, 30, 40, 50, 60, 70, 80, 90, 100});
            setMarkerColour(Color.RED);
        }

        // Runs after super, so the progress drawable has already been wrapped and the thumb
        // captured when the attributes are applied.
        initAttrs(attrs);
    }

    public AdvancedSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        circlePaint.setStyle(Paint.Style.FILL);
        if (isInEditMode()) {
            setMarkerPositions(new int[]{0, 10, 20, 30, 40, 50, 60, 70, 80, 90, 100});
            setMarkerColour(Color.RED);
        }

        initAttrs(attrs);
    }

    @TargetApi(21)
    public AdvancedSeekbar(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        circlePaint.setStyle(Paint.Style.FILL);
        if (isInEditMode()) {
            setMarkerPositions(new int[]{0, 10, 20, 30, 40, 50, 60, 70, 80, 90, 100});
            setMarkerColour(Color.RED);
        }

        initAttrs(attrs);
    }

    public AdvancedSeekbar(Context context) {
        super(context);
        circlePaint.setStyle(Paint.Style.FILL);
        // This constructor reads no attributes, so the radius stays 0 and the colour unset until
        // their setters are called.
        if (isInEditMode()) {
            setMarkerPositions(new int[]{0, 10, 20, 30, 40, 50, 60, 70, 80, 90, 100});
            setMarkerColour(Color.RED);
        }
    }

    /**
     * Reads the thumb tint, the marker radius and colour, and whether the buffered lines should be hidden.
     *
     * @param attrs the XML attributes of the view
     */
    private void initAttrs(AttributeSet attrs) {
        // Attributes are resolved against the theme with no default style attribute or resource.
        TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.AdvancedSeekbar, 0, 0);

        // The thumb is tinted only when the attribute is present; this needs getSeekbarThumb to be
        // non-null, that is, a thumb set during construction.
        if (a.hasValue(R.styleable.AdvancedSeekbar_thumb_tint)) {
            getSeekbarThumb().setColorFilter(a.getColor(R.styleable.AdvancedSeekbar_thumb_tint, 0), PorterDuff.Mode.SRC_ATOP
            );
        }

        // getDimension returns pixels as a float and the cast truncates, so 6.5px becomes a radius
        // of 6.
        markerCircleRadius = (int) a.getDimension(R.styleable.AdvancedSeekbar_marker_circle_radius, 0);
        // Without the attribute the colour is 0, which is fully transparent, so markers are
        // invisible until a colour is set.
        markerColour = a.getColor(R.styleable.AdvancedSeekbar_marker_colour, 0);
        circlePaint.setColor(markerColour);

        if (a.getBoolean(R.styleable.AdvancedSeekbar_hide_secondary_buffered_line, false)) {
            if (getProgressDrawable() instanceof LayerDrawable) {
                LayerDrawable layerDrawable = (LayerDrawable) getProgressDrawable();
                // A CLEAR colour filter makes the layer at index 1 draw nothing; this expects the
                // layer drawable to have at least two layers.
                layerDrawable.getDrawable(1).setColorFilter(0, PorterDuff.Mode.CLEAR);
            }
        }
        if (a.getBoolean(R.styleable.AdvancedSeekbar_hide_buffered_line, false)) {
            if (getProgressDrawable() instanceof LayerDrawable) {
                LayerDrawable layerDrawable = (LayerDrawable) getProgressDrawable();
                // The same is done for the layer at index 2, which needs at least three layers.
                layerDrawable.getDrawable(2).setColorFilter(0, PorterDuff.Mode.CLEAR);
            }
        }

        // The TypedArray goes back to the shared pool here and must not be read after this call.
        a.recycle();
    }

    @Override
    public void setThumb(Drawable thumb) {
        // Kept so that initAttrs can reach the thumb through getSeekbarThumb.
        this.thumb = thumb;
        super.setThumb(thumb);
    }

    public void setMarkerCircleRadius(int radius) {
        markerCircleRadius = radius;
        // invalidate triggers a redraw, so the next draw picks up the new radius.
        invalidate();
    }

    public void setMarkerColour(int markerColour) {
        this.markerColour = markerColour;
        circlePaint.setColor(markerColour);
        invalidate();
    }

    public void setMarkerPositions(int[] positions) {
        // The array is kept by reference and no redraw is requested, so new positions, or later
        // edits to the caller's array, appear only on the next draw.
        this.markerPositions = positions;
    }

    public Drawable getSeekbarThumb() {
        return thumb;
    }

    /**
     * Replaces the background layer with a wrapper that also draws the markers over the track.
     *
     * @param drawable the progress drawable
     */
    @Override
    public void setProgressDrawable(Drawable drawable) {
        if (drawable instanceof LayerDrawable) {
            LayerDrawable layerDrawable = (LayerDrawable) drawable;
            // Mutate first so replacing a layer does not change the shared resource state used by
            // other instances of this drawable; the wrapper takes the mutated layer.
            layerDrawable.mutate();
            // The wrapper takes layer index 0 but replaces the layer whose id is
            // android.R.id.background; markers appear only if a layer has that id, and it should
            // be the same layer.
            MarkerDrawable overlayDrawable = new MarkerDrawable(layerDrawable.getDrawable(0));
            layerDrawable.setDrawableByLayerId(android.R.id.background, overlayDrawable);
            try {
                // From here the wrapper is part of the track that the seek bar draws.
                super.setProgressDrawable(layerDrawable);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Drawables that are not layered are set unchanged and get no markers.
            super.setProgressDrawable(drawable);
        }
    }

    /**
     * Wraps one track layer and passes its overridden drawable calls to it, adding markers only in
     * draw.
     */
    private class MarkerDrawable extends Drawable {

        private final Drawable originalDrawable;

        public MarkerDrawable(Drawable originalDrawable) {
            this.originalDrawable = originalDrawable;
        }

        @Override
        public void draw(Canvas canvas) {
            // The track is drawn first so the markers land on top of it.
            originalDrawable.draw(canvas);
            drawMarkers(canvas, this);
        }

        @Override
        public void setBounds(int left, int top, int right, int bottom) {
            // Bounds go only to the wrapped layer and the wrapper's own bounds stay empty, which
            // is why drawMarkers measures originalDrawable.getBounds().
            originalDrawable.setBounds(left, top, right, bottom);
        }

        @Override
        public void setBounds(Rect bounds) {
            originalDrawable.setBounds(bounds);
        }

        @TargetApi(21)
        @Override
        public Rect getDirtyBounds() {
            return originalDrawable.getDirtyBounds();
        }

        @Override
        public void setChangingConfigurations(int configs) {
            originalDrawable.setChangingConfigurations(configs);
        }

        @Override
        public int getChangingConfigurations() {
            return originalDrawable.getChangingConfigurations();
        }

        @Override
        public void setDither(boolean dither) {
            originalDrawable.setDither(dither);
        }

        @Override
        public void setFilterBitmap(boolean filter) {
            originalDrawable.setFilterBitmap(filter);
        }

        @TargetApi(23)
        @Override
        public boolean isFilterBitmap() {
            return originalDrawable.isFilterBitmap();
        }

        @Override
        public Callback getCallback() {
            return originalDrawable.getCallback();
        }

        @Override
        public void invalidateSelf() {
            // Invalidation goes through the wrapped layer and its own callback, not through the
            // wrapper.
            originalDrawable.invalidateSelf();
        }

        @Override
        public void scheduleSelf(Runnable what, long when) {
            originalDrawable.scheduleSelf(what, when);
        }

        @Override
        public void unscheduleSelf(Runnable what) {
            originalDrawable.unscheduleSelf(what);
        }

        @TargetApi(23)
        @Override
        public int getLayoutDirection() {
            return originalDrawable.getLayoutDirection();
        }

        @TargetApi(23)
        @Override
        public boolean onLayoutDirectionChanged(int layoutDirection) {
            return originalDrawable.onLayoutDirectionChanged(layoutDirection);
        }

        @Override
        public void setAlpha(int alpha) {
            originalDrawable.setAlpha(alpha);
        }

        @TargetApi(19)
        @Override
        public int getAlpha() {
            return originalDrawable.getAlpha();
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            originalDrawable.setColorFilter(colorFilter);
        }

        @Override
        public void setColorFilter(int color, PorterDuff.Mode mode) {
            originalDrawable.setColorFilter(color, mode);
        }

        @TargetApi(21)
        @Override
        public void setTint(int tintColor) {
            originalDrawable.setTint(tintColor);
        }

        @TargetApi(21)
        @Override
        public void setTintList(ColorStateList tint) {
            originalDrawable.setTintList(tint);
        }

        @TargetApi(21)
        @Override
        public void setTintMode(PorterDuff.Mode tintMode) {
            originalDrawable.setTintMode(tintMode);
        }

        @TargetApi(21)
        @Override
        public ColorFilter getColorFilter() {
            return originalDrawable.getColorFilter();
        }

        @Override
        public void clearColorFilter() {
            originalDrawable.clearColorFilter();
        }

        @TargetApi(21)
        @Override
        public void setHotspot(float x, float y) {
            originalDrawable.setHotspot(x, y);
        }

        @TargetApi(21)
        @Override
        public void setHotspotBounds(int left, int top, int right, int bottom) {
            originalDrawable.setHotspotBounds(left, top, right, bottom);
        }

        @TargetApi(23)
        @Override
        public void getHotspotBounds(Rect outRect) {
            originalDrawable.getHotspotBounds(outRect);
        }

        @Override
        public boolean isStateful() {
            return originalDrawable.isStateful();
        }

        @Override
        public boolean setState(int[] stateSet) {
            return originalDrawable.setState(stateSet);
        }

        @Override
        public int[] getState() {
            return originalDrawable.getState();
        }

        @Override
        public void jumpToCurrentState() {
            originalDrawable.jumpToCurrentState();
        }

        @Override
        public Drawable getCurrent() {
            return originalDrawable.getCurrent();
        }

        @Override
        public boolean setVisible(boolean visible, boolean restart) {
            return originalDrawable.setVisible(visible, restart);
        }

        @TargetApi(19)
        @Override
        public void setAutoMirrored(boolean mirrored) {
            originalDrawable.setAutoMirrored(mirrored);
        }

        @TargetApi(19)
        @Override
        public boolean isAutoMirrored() {
            return originalDrawable.isAutoMirrored();
        }

        @TargetApi(21)
        @Override
        public void applyTheme(Resources.Theme t) {
            originalDrawable.applyTheme(t);
        }

        @TargetApi(21)
        @Override
        public boolean canApplyTheme() {
            return originalDrawable.canApplyTheme();
        }

        @Override
        public int getOpacity() {
            return originalDrawable.getOpacity();
        }

        @Override
        public Region getTransparentRegion() {
            return originalDrawable.getTransparentRegion();
        }

        @Override
        public int getIntrinsicWidth() {
            return originalDrawable.getIntrinsicWidth();
        }

        @Override
        public int getIntrinsicHeight() {
            return originalDrawable.getIntrinsicHeight();
        }

        @Override
        public int getMinimumWidth() {
            return originalDrawable.getMinimumWidth();
        }

        @Override
        public int getMinimumHeight() {
            return originalDrawable.getMinimumHeight();
        }

        @Override
        public boolean getPadding(Rect padding) {
            return originalDrawable.getPadding(padding);
        }

        @TargetApi(21)
        @Override
        public void getOutline(Outline outline) {
            originalDrawable.getOutline(outline);
        }

        @Override
        public Drawable mutate() {
            // This returns the wrapped layer itself, not the wrapper.
            return originalDrawable.mutate();
        }

        @Override
        public void inflate(Resources r, XmlPullParser parser, AttributeSet attrs) throws XmlPullParserException, IOException {
            originalDrawable.inflate(r, parser, attrs);
        }

        @TargetApi(21)
        @Override
        public void inflate(Resources r, XmlPullParser parser, AttributeSet attrs, Resources.Theme theme) throws XmlPullParserException, IOException {
            originalDrawable.inflate(r, parser, attrs, theme);
        }

        @Override
        public ConstantState getConstantState() {
            return originalDrawable.getConstantState();
        }
    }

    private void drawMarkers(Canvas g, MarkerDrawable markerDrawable) {

        // The marker span is the track width minus the view padding, plus the thumb offset and
        // half the radius, using integer division. For example, a width of 400, paddings of 16
        // each, a thumb offset of 8 and a radius of 6 give 400 - 32 + 8 + 3 = 379.
        int width = markerDrawable.originalDrawable.getBounds().width() - getPaddingLeft() - getPaddingRight() + getThumbOffset() +
                markerCircleRadius / 2;

        // With a span of 379 and getMax() of 100, each progress unit is 3.79px apart; getMax()
        // must be positive for the positions to be finite.
        float xSpacing = (float) width / getMax();
        // The canvas state is saved so the centring translation does not carry over to the layers
        // drawn after this one.
        g.save();

        // The span is centred in the track by shifting it half the leftover width, using integer
        // division. Here that is (400 - 379) / 2 = 10, so a marker at 50 lands at 10 + 189.5 =
        // 199.5px.
        g.translate((markerDrawable.originalDrawable.getBounds().width() - width) / 2, 0);

        for (int s : markerPositions) {
            // The y position is the vertical centre of the track bounds.
            g.drawCircle(s * xSpacing, markerDrawable.originalDrawable.getBounds().centerY(), markerCircleRadius, circlePaint);
        }
        // Undoes the translation set up before the loop.
        g.restore();
    }
}
