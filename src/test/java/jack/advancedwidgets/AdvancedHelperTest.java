/*
 * Exercises the advanced widgets under Robolectric: text views that scale their font to fill a
 * FillViewWrapper parent, widgets built from a context alone, a press colour on buttons,
 * translation and HTML text. TranslatingApp is the application, and its filtering Translations is
 * what the widgets translate with, as the translation test shows. Paint is shadowed by TextBounds,
 * so text widths follow a fixed rule that the size assertions are worked from.
 */
package jack.advancedwidgets;

import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.StyleSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPaint;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * TranslatingApp becomes the application for every test here, so every widget that translates gets
 * the filtering Translations.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AdvancedHelperTest.TranslatingApp.class, shadows = {AdvancedHelperTest.TextBounds.class, AdvancedHelperTest.TextPaintBounds.class})
public class AdvancedHelperTest {

    public static class TranslatingApp extends Application implements AdvancedHelper.TranslationObjectAccess {
        @Override
        public AdvancedHelper.TranslationObject getTranslationObject() {
            // Filtering is on, so a widget's "hello world" or "Hello\nWorld" loses case, spaces
            // and new lines and is looked up as helloworld, giving Bonjour.
            return new Translations(true);
        }
    }

    static class Translations extends AdvancedHelper.TranslationObject {
        private final boolean filter;

        Translations(boolean filter) {
            this.filter = filter;
        }

        @Override
        public Map<String, String> getTranslations() {
            // The "empty" key maps to an empty string so that treatEmptyStringsAsNull has a case
            // to act on.
            Map<String, String> map = new HashMap<>();
            map.put("helloworld", "Bonjour");
            map.put("hello world", "Salut");
            map.put("empty", "");
            return map;
        }

        /**
         * One flag drives all four options, so a Translations is either wholly plain or wholly
         * filtered.
         */
        @Override public boolean ignoreCase() { return filter; }
        @Override public boolean ignoreSpaces() { return filter; }
        @Override public boolean ignoreNewLines() { return filter; }
        @Override public boolean treatEmptyStringsAsNull() { return filter; }
    }

    /**
     * Legacy graphics measure no text: here each character is half the text size wide, plus 4px,
     * and blanks alone have no bounds, as on a device.
     */
    @Implements(Paint.class)
    public static class TextBounds extends ShadowPaint {
        @Implementation
        protected void getTextBounds(String text, int start, int end, Rect bounds) {
            // trim() leaves nothing of "   ", so blank text gets empty bounds of zero width, while
            // any visible character gives the full width below.
            if (text.substring(start, end).trim().isEmpty()) bounds.setEmpty();
            else bounds.set(0, 0, (int) (getTextSize() * (end - start) / 2) + 4, (int) getTextSize());
        }

        @Implementation
        protected int breakText(CharSequence text, int start, int end, boolean forwards, float maxWidth, float[] measured) {
            // Counts the characters that fit maxWidth at half the text size each, clamped to
            // 0..end-start, without the 4px that getTextBounds adds; for example maxWidth 5 at
            // size 44 gives (int) (10 / 44) = 0, so no character fits.
            return Math.max(0, Math.min(end - start, (int) (maxWidth * 2 / getTextSize())));
        }
    }

    /** Named as well, so that a text view's paint measures with TextBounds even after earlier tests in the same run. */
    @Implements(TextPaint.class)
    public static class TextPaintBounds extends TextBounds {
    }

    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    private static int exactly(int size) {
        return View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY);
    }

    // "HelloWorld" has ten characters, so under TextBounds its width at size s is 10 * s / 2 + 4.
    private static float stretched(int parentWidth, String min, String max) {
        return stretched(parentWidth, 0, "HelloWorld", min, max);
    }

    private static float stretched(int parentWidth, int padding, String text, String min, String max) {
        org.robolectric.android.AttributeSetBuilder attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.stretch_to_fill_width, "true");
        if (min != null) attrs.addAttribute(R.attr.min_font_size, min);
        if (max != null) attrs.addAttribute(R.attr.max_font_size, max);
        FillViewWrapper parent = new FillViewWrapper(context());
        // Side padding narrows the room the text must fit, to 300 - 2 * 70 = 160px in the padding
        // test.
        parent.setPadding(padding, 0, padding, 0);
        AdvancedTextView view = new AdvancedTextView(context(), attrs.build());
        view.setText(text);
        parent.addView(view);
        // the first pass measures the parent, the second fits the text to it
        parent.measure(exactly(parentWidth), exactly(100));
        parent.measure(exactly(parentWidth), exactly(100));
        return view.getTextSize();
    }

    @Test
    public void stretchToFillWidthPicksTheLargestFittingSizeWithinMinAndMax() {
        // 59px text is 10 * 59 / 2 + 4 = 299px wide; 60px would be 304px
        assertEquals(59f, stretched(300, null, null), 0);
        // The 40px maximum caps the size below the 59px that would fit.
        assertEquals(40f, stretched(300, null, "40px"), 0);
        // Only 5px fits 30px (10 * 5 / 2 + 4 = 29), so the 10px minimum wins although its text is
        // 54px wide.
        assertEquals(10f, stretched(30, "10px", null), 0);
    }

    @Test
    public void stretchToFillWidthFitsInsideTheParentPaddingAndMeasuresBlankText() {
        // 31px text is 10 * 31 / 2 + 4 = 159px wide, the widest that fits 300 - 2 * 70
        assertEquals(31f, stretched(300, 70, "HelloWorld", null, null), 0);
        // blank text is 0px wide at 1px, and measuring it must not divide by that width
        stretched(300, 0, "   ", null, null);
    }

    @Test
    public void stretchToFillHeightEndsInAParentNarrowerThanACharacterAndWithBlankText() throws InterruptedException {
        FillViewWrapper parent = new FillViewWrapper(context());
        AdvancedTextView view = new AdvancedTextView(context(), Robolectric.buildAttributeSet()
                .addAttribute(R.attr.stretch_to_fill_height, "true").build());
        view.setText("Hi");
        parent.addView(view);
        // An array lets the lambda hand the size it read back to the test thread.
        float[] size = new float[1];
        // a time limit on the test itself cannot stop a busy loop, so the measure runs on a thread
        Thread measure = new Thread(() -> {
            parent.measure(exactly(5), exactly(100));
            parent.measure(exactly(5), exactly(100));
            size[0] = view.getTextSize();
            // Blank text then goes through the fill-height path as well; this part only needs the
            // measure to end.
            view.setText(" ");
            parent.measure(exactly(100), exactly(100));
        });
        // A daemon thread still looping after the 20-second join cannot keep the test JVM alive.
        measure.setDaemon(true);
        measure.start();
        measure.join(20000);
        assertFalse("measure never ended", measure.isAlive());
        // a character a line: 2 * 44 + 44 / 4 = 99px is the tallest that fits
        assertEquals(44f, size[0], 0);
    }

    @Test
    public void widgetsMadeWithOnlyAContextMeasureAndTakeTouches() {
        // Every widget here is built without an attribute set, yet it must still measure and take
        // a touch.
        TextView[] views = {new AdvancedEditText(context()), new AdvancedButton(context()),
                new AdvancedCheckBox(context()), new AdvancedAutoCompleteTextView(context())};
        for (TextView view : views) {
            view.setText("Text");
            view.measure(exactly(200), exactly(50));
            assertEquals(200, view.getMeasuredWidth());
            // The touch's result is not checked; the event only has to be handled without an
            // exception.
            view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        }
    }

    @Test
    public void colourOnClickShowsWhilePressedAndTheOriginalReturnsOnReleaseOrCancel() {
        AdvancedButton button = new AdvancedButton(context(), Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.textColor, "#ff000000")
                .addAttribute(R.attr.color_on_click, "#ff0000ff").build());
        // Both releases run on the same button in turn, so black must come back after UP for the
        // second press to show blue again.
        for (int release : new int[]{MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL}) {
            button.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
            assertEquals(Color.BLUE, button.getCurrentTextColor());
            button.onTouchEvent(MotionEvent.obtain(0, 0, release, 1, 1, 0));
            assertEquals(Color.BLACK, button.getCurrentTextColor());
        }
    }

    @Test
    public void translationObjectFiltersItsInputAsAsked() {
        Translations plain = new Translations(false), filtered = new Translations(true);
        // Unfiltered, the input is looked up as given, and "hello world" matches its key exactly.
        assertEquals("Salut", plain.getTranslationFor("hello world"));
        // An input with no key comes back unchanged.
        assertEquals("Hello World\n", plain.getTranslationFor("Hello World\n"));
        // Without treatEmptyStringsAsNull the empty translation is returned as it is.
        assertEquals("", plain.getTranslationFor("empty"));
        assertEquals("Bonjour", filtered.getTranslationFor("Hello World\n"));
        // "Empty" is looked up as empty, whose empty translation counts as none, so the input
        // comes back unchanged.
        assertEquals("Empty", filtered.getTranslationFor("Empty"));
        assertEquals("missing", filtered.getTranslationFor("missing"));
    }

    @Test
    public void widgetsTranslateTextAndHintThroughTheApplicationAndUpperCaseThem() {
        AdvancedTextView text = new AdvancedTextView(context(), Robolectric.buildAttributeSet()
                .addAttribute(R.attr.enable_translations, "true")
                .addAttribute(R.attr.upper_case, "true")
                .addAttribute(android.R.attr.text, "hello world").build());
        assertEquals("Bonjour", text.getText().toString());
        // upper_case acts through the transformation method, so getText keeps Bonjour and only the
        // shown text is upper case.
        assertEquals("BONJOUR", text.getTransformationMethod().getTransformation(text.getText(), text).toString());
        // setText translates too; the capitals and the new line are filtered away before the
        // lookup.
        text.setText("Hello\nWorld");
        assertEquals("Bonjour", text.getText().toString());

        AdvancedEditText edit = new AdvancedEditText(context(), Robolectric.buildAttributeSet()
                .addAttribute(R.attr.enable_translations, "true")
                .addAttribute(R.attr.hint_upper_case, "true")
                .addAttribute(android.R.attr.hint, "Hello World").build());
        // Unlike upper_case, hint_upper_case changes the hint itself, so getHint already gives
        // BONJOUR.
        assertEquals("BONJOUR", edit.getHint().toString());
    }

    @Test
    public void htmlTextIsShownStyledWithEitherParser() {
        // Each value of use_html_compat_library must give the same plain text and the same bold
        // span.
        for (String compat : new String[]{"false", "true"}) {
            AdvancedTextView view = new AdvancedTextView(context(), Robolectric.buildAttributeSet()
                    .addAttribute(R.attr.is_html, "true")
                    .addAttribute(R.attr.use_html_compat_library, compat).build());
            view.setText("<b>Bold</b> text");
            Spanned shown = (Spanned) view.getText();
            assertEquals("Bold text", shown.toString());
            // The first four characters, "Bold", must carry the bold StyleSpan.
            assertEquals(Typeface.BOLD, shown.getSpans(0, 4, StyleSpan.class)[0].getStyle());
        }
    }
}
