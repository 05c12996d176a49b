/*
 * Tests AdvancedSeekbar's markers and AdvancedSeekBarLabels under Robolectric by drawing into
 * Recorder, a Canvas that logs each drawCircle and each horizontal translate. Markers are checked
 * from the recorded circles, and labels from the translate shifts they make while drawing. The
 * activity and bar are fields, so JUnit builds them afresh for each test with 4px red markers.
 * labelsBelowTheBar ties a labels view to the bar by id inside a vertical layout and runs its
 * layout before returning.
 */
package jack.advancedwidgets;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdvancedSeekbarTest {

    /**
     * A bitmap canvas that keeps what the tests check; translate still reaches the real canvas, so
     * later drawing lands where it would.
     */
    static class Recorder extends Canvas {
        final List<float[]> circles = new ArrayList<>();
        final List<Float> shifts = new ArrayList<>();

        Recorder(int width, int height) {
            super(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888));
        }

        @Override
        public void drawCircle(float cx, float cy, float radius, Paint paint) {
            // Kept as x, radius, colour, y; the tests read indexes 0 to 3 in that order.
            circles.add(new float[]{cx, radius, paint.getColor(), cy});
        }

        @Override
        public void translate(float dx, float dy) {
            // Only dx is kept: the labels are placed horizontally.
            shifts.add(dx);
            super.translate(dx, dy);
        }
    }

    /**
     * A set-up activity gives the views a window to attach to and a content view to replace.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final AdvancedSeekbar bar = new AdvancedSeekbar(activity, Robolectric.buildAttributeSet()
            .addAttribute(R.attr.marker_circle_radius, "4px")
            .addAttribute(R.attr.marker_colour, "#ffff0000").build());

    @Test
    public void markersAreDrawnEvenlyAtTheirProgressPositionsInTheirColour() {
        bar.setMax(10);
        bar.setMarkerPositions(new int[]{0, 5, 10});
        // ORing a size with EXACTLY builds the same spec as makeMeasureSpec for sizes this small.
        bar.measure(400 | View.MeasureSpec.EXACTLY, 100 | View.MeasureSpec.EXACTLY);
        bar.layout(0, 0, 400, 100);
        Recorder canvas = new Recorder(400, 100);
        bar.draw(canvas);

        assertEquals(3, canvas.circles.size());
        float[] first = canvas.circles.get(0), middle = canvas.circles.get(1), last = canvas.circles.get(2);
        // With no padding, progress 0 puts the first marker at x 0.
        assertEquals(0, first[0], 0);
        // The last marker, at progress 10, lies past 300 of the 400px.
        assertTrue(last[0] > 300);
        // The middle marker, at progress 5, must sit halfway to the last within 0.01px, so the
        // markers are evenly spaced.
        assertEquals(last[0] / 2, middle[0], 0.01);
        for (float[] circle : canvas.circles) {
            assertEquals(4, circle[1], 0);
            assertEquals(Color.RED, (int) circle[2]);
        }
    }

    @Test
    public void markersSitOnTheTrackCentreBelowTopPadding() {
        bar.setMax(10);
        bar.setMarkerPositions(new int[]{5});
        bar.setPadding(0, 40, 0, 0);
        bar.measure(400 | View.MeasureSpec.EXACTLY, 100 | View.MeasureSpec.EXACTLY);
        bar.layout(0, 0, 400, 100);
        Recorder canvas = new Recorder(400, 100);
        bar.draw(canvas);
        // the track is drawn shifted down by the padding, centred in the 60px left below it
        assertEquals(30, canvas.circles.get(0)[3], 0);
    }

    /** Labels 40px wide for the bar, shown below it. */
    private AdvancedSeekBarLabels labelsBelowTheBar(LinkedHashMap<Integer, String> texts) {
        // The labels find their bar through the seek_bar attribute, which names this id.
        bar.setId(R.id.widgets_seek_bar);
        AdvancedSeekBarLabels labels = new AdvancedSeekBarLabels(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.seek_bar, "@id/widgets_seek_bar")
                .addAttribute(R.attr.label_length, "40px").build());
        labels.setLabels(texts);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        // The bar is added first, so the labels sit below it in the vertical layout.
        root.addView(bar, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        root.addView(labels);
        activity.setContentView(root);
        // Idling the main looper runs the layout that setContentView requests, so the measured
        // sizes are ready when the labels are returned.
        shadowOf(Looper.getMainLooper()).idle();
        return labels;
    }

    @Test
    public void labelsAreAsTallAsTheTallestAndSpacedLikeTheThumbPositions() {
        LinkedHashMap<Integer, String> texts = new LinkedHashMap<>();
        texts.put(0, "Low");
        texts.put(5, "Mid");
        texts.put(10, "Very\nhigh");
        bar.setMax(10);
        AdvancedSeekBarLabels labels = labelsBelowTheBar(texts);

        // The height of one line of 40px-wide centred text in the labels' own paint; "Very\nhigh"
        // has two such lines.
        int lineHeight = new android.text.StaticLayout("Low", labels.getLabelTextView().getPaint(), 40,
                android.text.Layout.Alignment.ALIGN_CENTER, 1, 0, false).getHeight();
        assertEquals(2 * lineHeight, labels.getMeasuredHeight());

        Recorder canvas = new Recorder(labels.getMeasuredWidth(), labels.getMeasuredHeight());
        labels.draw(canvas);
        // shifts: half a label width, then one per label from there to its left edge
        assertEquals(4, canvas.shifts.size());
        // Each thumb centre is read by moving the bar to the progress of one label: 0, 5 and 10.
        int[] thumbCentres = new int[3];
        for (int i = 0; i < 3; i++) {
            bar.setProgress(i * 5);
            thumbCentres[i] = bar.getSeekbarThumb().getBounds().centerX();
        }
        for (int i = 1; i < 3; i++) {
            // Shift 1 belongs to the first label and shifts 2 and 3 to the others, so each label's
            // offset from the first must match the thumb distance within 1px.
            assertEquals(thumbCentres[i] - thumbCentres[0], canvas.shifts.get(i + 1) - canvas.shifts.get(1), 1);
        }
    }

    @Test
    public void labelsSetAfterLayoutAreMeasuredAndDrawn() {
        LinkedHashMap<Integer, String> texts = new LinkedHashMap<>();
        texts.put(0, "Low");
        AdvancedSeekBarLabels labels = labelsBelowTheBar(texts);
        // Only one single-line label is set, so this height is one line.
        int lineHeight = labels.getMeasuredHeight();

        LinkedHashMap<Integer, String> newTexts = new LinkedHashMap<>();
        newTexts.put(0, "Very\nlow");
        newTexts.put(100, "High");
        // New labels are set after layout, so they must start a new measure; idling runs it.
        labels.setLabels(newTexts);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2 * lineHeight, labels.getMeasuredHeight());
        Recorder canvas = new Recorder(labels.getMeasuredWidth(), labels.getMeasuredHeight());
        labels.draw(canvas);
        // One half-width shift, then one shift for each of the two new labels.
        assertEquals(3, canvas.shifts.size());
    }

    @Test
    public void labelsWithoutASeekbarDrawNothingAndThePreviewShowsTestLabels() {
        // With no seek_bar attribute the labels have no bar and make no shift.
        AdvancedSeekBarLabels alone = new AdvancedSeekBarLabels(activity, Robolectric.buildAttributeSet().build());
        activity.setContentView(alone);
        shadowOf(Looper.getMainLooper()).idle();
        Recorder canvas = new Recorder(10, 10);
        alone.draw(canvas);
        assertEquals(0, canvas.shifts.size());

        // isInEditMode true makes the view act as in a layout preview, where it shows test labels
        // without a bar.
        AdvancedSeekBarLabels preview = new AdvancedSeekBarLabels(activity) {
            @Override
            public boolean isInEditMode() {
                return true;
            }
        };
        preview.measure(400 | View.MeasureSpec.EXACTLY, 100 | View.MeasureSpec.EXACTLY);
        assertEquals(400, preview.getMeasuredWidth());
        canvas = new Recorder(400, 100);
        preview.draw(canvas);
        // half a label width, then one shift for each of the eleven test labels
        assertEquals(12, canvas.shifts.size());
    }
}
