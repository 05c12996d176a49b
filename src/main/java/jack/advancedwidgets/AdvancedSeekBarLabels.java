package jack.advancedwidgets;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import java.util.LinkedHashMap;

/**
 * View to display a list of labels which line up with the thumb positions of an
 * {@link AdvancedSeekbar}.
 */
public class AdvancedSeekBarLabels extends View {

    /**
     * Keep a reference to the seekbar that we want to position the labels around.
     */
    private AdvancedSeekbar advancedSeekbar;

    /**
     * Custom id for the seekbar that this view will be positioned on.
     */
    private int advancedSeekbarId;

    /**
     * Label positions with the label text as the value in a {@link LinkedHashMap}. The position
     * should match the seekbar progress at which the label would be rendered.
     */
    private LinkedHashMap<Integer, String> labels = new LinkedHashMap<>();

    /**
     * Static layouts of the labels in a {@link LinkedHashMap} with the seekbar progress
     * as the key.
     */
    private LinkedHashMap<Integer, StaticLayout> staticLayouts = new LinkedHashMap<>();

    /**
     * The height of the label with the largest height.
     */
    private float heightOfLabels;

    /**
     * The max individual label width. Set when measuring.
     */
    private float maxLabelWidth;

    /**
     * -1 means no width was given; getLabelWidth then falls back to maxLabelWidth.
     */
    private float userLabelWidth = -1;

    /**
     * @param labelWidth Width of the labels themselves in pixels
     */
    public void setLabelWidth(float labelWidth) {
        this.userLabelWidth = labelWidth;
        setupLabels(labels);
        requestLayout();
        invalidate();
    }

    /**
     * @return The user specified label width or the label width automatically calculated
     */
    public float getLabelWidth() {
        // Any value above -1, including 0, counts as a user-given width.
        return userLabelWidth > -1 ? userLabelWidth : maxLabelWidth;
    }

    /**
     * Text view holding the attributes used to style the labels.
     */
    private final TextView textView;

    /**
     * @param context Basic context
     */
    public AdvancedSeekBarLabels(Context context) {
        super(context);
        textView = new TextView(getContext());
        // Field initializers run before the constructor body, so testLabels is already filled in
        // here.
        if (isInEditMode()) setLabels(testLabels);
    }

    /**
     * @param context Basic context
     * @param attributeSet Set of view related attributes
     */
    public AdvancedSeekBarLabels(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        textView = new TextView(getContext());
        if (isInEditMode()) setLabels(testLabels);
        initAttrs(attributeSet);
    }

    /**
     * @param context Basic context
     * @param attributeSet Set of view related attributes
     * @param style Default style attribute
     */
    public AdvancedSeekBarLabels(Context context, AttributeSet attributeSet, int style) {
        super(context, attributeSet, style);
        textView = new TextView(getContext());
        if (isInEditMode()) setLabels(testLabels);
        initAttrs(attributeSet);
    }

    /**
     * @param context Basic context
     * @param attributeSet Set of view related attributes
     * @param style Default style attribute
     * @param styleResources Default style resource
     */
    @TargetApi(21)
    public AdvancedSeekBarLabels(Context context, AttributeSet attributeSet, int style, int styleResources) {
        super(context, attributeSet, style, styleResources);
        textView = new TextView(getContext());
        if (isInEditMode()) setLabels(testLabels);
        initAttrs(attributeSet);
    }

    /**
     * @param attributeSet Attributes from XML declaration
     */
    private void initAttrs(AttributeSet attributeSet) {

        final TypedArray a = getContext().getTheme()
                .obtainStyledAttributes(attributeSet,
                        R.styleable.AdvancedSeekBarLabels, 0, 0);

        // -1 when no seek_bar is given; findViewById then finds nothing and onMeasure returns
        // early.
        advancedSeekbarId = a.getResourceId(R.styleable.AdvancedSeekBarLabels_seek_bar, View.NO_ID);

        userLabelWidth = a.getDimension(R.styleable.AdvancedSeekBarLabels_label_length, -1);

        // Labels are drawn with the TextView's paint directly, so colour and size are set on the
        // paint as well as on the view.
        textView.setTextColor(a.getColor(R.styleable.AdvancedSeekBarLabels_text_colour, textView.getCurrentTextColor()));
        textView.getPaint().setColor(a.getColor(R.styleable.AdvancedSeekBarLabels_text_colour, textView.getCurrentTextColor()));

        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, a.getDimensionPixelSize(
                R.styleable.AdvancedSeekBarLabels_text_size, (int) textView.getTextSize()
        ));
        textView.getPaint().setTextSize(a.getDimensionPixelSize(
                R.styleable.AdvancedSeekBarLabels_text_size, (int) textView.getTextSize()
        ));

        if (a.hasValue(R.styleable.AdvancedSeekBarLabels_ttf_name)) {
            Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), a.getString(R.styleable.AdvancedSeekBarLabels_ttf_name));
            textView.setTypeface(typeface);
        }

        a.recycle();

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Looked up from the root view, so the seekbar may sit anywhere in the same attached
        // hierarchy.
        this.advancedSeekbar = getRootView().findViewById(advancedSeekbarId);
    }

    /**
     * Rebuilds the label layouts when the label width changes.
     *
     * @return The height of the tallest label
     */
    private float getHeightOfLabels(float newLabelWidth) {

        // Layouts are rebuilt only when the width per progress step changes, for example 1000px
        // over max 10 gives 100px.
        if (this.maxLabelWidth != newLabelWidth) {
            this.maxLabelWidth = newLabelWidth;

            setupLabels(labels);
        }

        return heightOfLabels;
    }

    /**
     * Overridden because custom view.
     *
     * @param widthMeasureSpec Measure width
     * @param heightMeasureSpec Measure height
     */
    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (advancedSeekbar == null && !isInEditMode()) return;

        int max = isInEditMode() ? testMax : advancedSeekbar.getMax();

        // thumbOffset * 2 minus the thumb width adds the part of the thumb track lying outside the
        // padding: offset 20 with a 40px thumb adds 0.
        int thumbOffset = isInEditMode() ? 0 : advancedSeekbar.getThumbOffset() * 2 - advancedSeekbar.getSeekbarThumb().getIntrinsicWidth();
        float widthOfAllThumbPositions = isInEditMode() ? 0 : thumbOffset + (advancedSeekbar.getMeasuredWidth() - advancedSeekbar.getPaddingLeft() - advancedSeekbar.getPaddingRight());
        float totalWidth = isInEditMode() ? getMeasuredWidth() : widthOfAllThumbPositions;
        float heightOfLabels = getHeightOfLabels(totalWidth / max);

        // Half a label overhangs at each end, so the view is one label width wider than the thumb
        // track.
        int width = isInEditMode() ? getMeasuredWidth() : (int) (totalWidth + getLabelWidth());
        int height = (int) heightOfLabels;

        setMeasuredDimension(width, height);
    }

    /**
     * Get the labels ready to draw. Create a static layout for each of the labels and set the
     * height to the highest of the labels.
     *
     * @param labels {@link LinkedHashMap} of labels
     */
    private void setupLabels(LinkedHashMap<Integer, String> labels) {

        // Cleared first so labels removed from the map don't linger.
        this.staticLayouts.clear();

        int largestHeight = -1;

        for (Integer labelProgress : labels.keySet()) {
            // Each label is centred in a box of getLabelWidth, wrapping lines that don't fit.
            StaticLayout staticLayout = new StaticLayout(labels.get(labelProgress), this.textView.getPaint(), (int) getLabelWidth(), Layout.Alignment.ALIGN_CENTER, 1, 0, false);

            this.staticLayouts.put(labelProgress, staticLayout);

            Log.i(getClass().getSimpleName(), "HEIGHT FOR " + staticLayout.getText() + " IS " + staticLayout.getHeight());

            // heightOfLabels ends up as the tallest label's height, which sets the view's measured
            // height.
            if (staticLayout.getHeight() > largestHeight) {
                largestHeight = staticLayout.getHeight();
                heightOfLabels = largestHeight;
            }
        }
    }

    /**
     * Set the labels.
     *
     * @param labels {@link LinkedHashMap} of labels
     */
    public void setLabels(LinkedHashMap<Integer, String> labels) {
        // Builds the layouts at the current width; onMeasure builds them again when the per-step
        // width changes.
        this.labels = labels;
        setupLabels(labels);
        requestLayout();
        invalidate();
    }

    /**
     * Overridden because custom view.
     *
     * @param canvas Canvas to draw on
     */
    @Override
    protected synchronized void onDraw(Canvas canvas) {

        super.onDraw(canvas);
        // As in onMeasure, there is nothing to line the labels up with without the seekbar.
        if (advancedSeekbar == null && !isInEditMode()) return;

        canvas.save();

        // Shifts by half a label width so the label for progress 0 is centred at the left end of
        // the track.
        canvas.translate(getLabelWidth() / 2, 0);

        // Bottom-aligns the tallest label with the view.
        float y = getMeasuredHeight() - heightOfLabels;

        float max = isInEditMode() ? testMax : advancedSeekbar.getMax();
        // With a 1100px canvas, 100px labels and max 10, labels are 100px apart.
        float spacing = (canvas.getWidth() - getLabelWidth()) / max;

        for(Integer labelProgress : staticLayouts.keySet()) {

            canvas.save();

            StaticLayout staticLayout = staticLayouts.get(labelProgress);

            float totalOffset = labelProgress * spacing;

            // Centres each layout on its progress position, e.g. progress 4 at 400px draws from
            // 350px for a 100px wide layout.
            float translateX = totalOffset - staticLayout.getWidth() / 2;

            canvas.translate(translateX, y);

            staticLayout.draw(canvas);

            canvas.restore();
        }

        canvas.restore();
    }

    public TextView getLabelTextView() {
        return this.textView;
    }

    private LinkedHashMap<Integer, String> testLabels = new LinkedHashMap<Integer, String>() {{
        for(int i = 0; i <= 10; i++) {
            put(i, "" + i);
        }

        // Replaces label 4 with a two-line label so the preview shows the height of a wrapped
        // label.
        put(4, "test\ntest");
    }};

    private int testMax = 10;
}
