package jack.advancedwidgets;

import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.TransformationMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.pixplicity.htmlcompat.HtmlCompat;

import java.util.Map;

/**
 * Helper that adds the advanced attributes (fonts, stretching, translations, HTML) to a
 * {@link TextView}.
 */
public class AdvancedHelper {

    /**
     * The view this helper styles and writes text into; the TextView passed to setText and
     * onTouchEvent may be a different instance.
     */
    private final TextView textView;

    private Rect textRect;

    /**
     * Cleared only for the duration of setText, so a caller can tell the helper's own text writes
     * apart from outside ones and avoid re-entering setText.
     */
    private boolean shouldCallHelperSetText = true;

    /**
     * Compared with the current text in onMeasure; a different text forces a new fit even when the
     * parent size is unchanged.
     */
    private String previousMeasuredText = "";

    private boolean setupComplete;

    private int previousMeasuredWidth, previousMeasuredHeight;

    private boolean stretchToFillHeight;
    private boolean stretchToFillWidth;
    /**
     * Reset to false by every setText and set true once onMeasure has fitted the text to a
     * non-zero parent.
     */
    private boolean isMeasured;
    private int originalColor;
    private int onClickColor;
    private boolean enableTranslations;
    private boolean upperCase;

    private boolean isHtml;
    private boolean useHtmlCompat;
    private int maxFontSize;
    private int minFontSize;
    private TranslationObject translationObject;

    /**
     * @return False while the helper itself is setting the text
     */
    public boolean shouldCallHelperSetText() {
        return shouldCallHelperSetText;
    }

    /**
     * @param shouldCallHelperSetText Whether the helper's text setter should be called
     */
    public void setShouldCallHelperSetText(boolean shouldCallHelperSetText) {
        this.shouldCallHelperSetText = shouldCallHelperSetText;
    }

    public AdvancedHelper(final TextView textView) {
        this.textView = textView;

    }

    public void setup(AttributeSet attrs) {
        final TypedArray a = textView.getContext()
                .getTheme()
                .obtainStyledAttributes(attrs,
                        R.styleable.AdvancedParent, 0, 0);

        String typefaceFile = a.getString(R.styleable.AdvancedParent_ttf_name);

        String defaultTypefaceFile = a.getString(R.styleable.AdvancedParent_default_font);

        stretchToFillWidth = a.getBoolean(R.styleable.AdvancedParent_stretch_to_fill_width, false);

        // Width stretching fits one unbroken line, so wrapping and ellipsizing are turned off
        // before any measuring happens.
        if (stretchToFillWidth) {
            textView.setEllipsize(null);
            textView.setMaxLines(1);
            textView.setSingleLine(true);
        }

        upperCase = a.getBoolean(R.styleable.AdvancedParent_upper_case, false);

        stretchToFillHeight = a.getBoolean(R.styleable.AdvancedParent_stretch_to_fill_height, false);

        Typeface typeface = null;
        // ttf_name takes precedence over default_font; an empty name counts as unset, and with
        // neither set the XML typeface is kept.
        if (typefaceFile != null && typefaceFile.length() >  0) {
            typeface = Typeface.createFromAsset(this.textView.getContext().getAssets(), typefaceFile);
        } else if (defaultTypefaceFile != null && defaultTypefaceFile.length() > 0) {
            typeface = Typeface.createFromAsset(this.textView.getContext().getAssets(), defaultTypefaceFile);
        }
        if (typeface != null) {
            this.textView.setTypeface(typeface);
        }

        // Read after the typeface is applied and before any press, so touch up or cancel restores
        // the colour the view had at setup.
        originalColor = textView.getCurrentTextColor();

        // 0 means no press colour and disables onTouchEvent, so a fully transparent colour (ARGB
        // 0) also disables it.
        onClickColor = a.getColor(R.styleable.AdvancedParent_color_on_click, 0);

        enableTranslations = a.getBoolean(R.styleable.AdvancedParent_enable_translations, false);

        // Integer.MAX_VALUE leaves the stretched size unclamped from above; the minimum defaults
        // to 1px.
        maxFontSize = a.getDimensionPixelSize(R.styleable.AdvancedParent_max_font_size,  Integer.MAX_VALUE);

        minFontSize = a.getDimensionPixelSize(R.styleable.AdvancedParent_min_font_size,  1);

        // The application context must implement TranslationObjectAccess, otherwise the cast
        // throws; layout previews skip translation entirely.
        if (enableTranslations && !textView.isInEditMode()) {
            TranslationObjectAccess translationObjectAccess = (TranslationObjectAccess) textView.getContext().getApplicationContext();
            translationObject = translationObjectAccess.getTranslationObject();

            // Passes the XML text back through setText so it is translated and upper-cased like
            // any later text; only a NORMAL buffer is translated.
            setText(textView, textView.getText(), getBufferType());

            if (textView.getHint() != null) {
                textView.setHint(getTranslationFor(textView.getHint()));
            }
        }
        // Runs after translation, so it is the translated hint that gets upper-cased.
        boolean hintUpperCase = a.getBoolean(R.styleable.AdvancedParent_hint_upper_case, false);

        if (hintUpperCase && textView.getHint() != null) {
            textView.setHint(textView.getHint().toString().toUpperCase());
        }

        isHtml = a.getBoolean(R.styleable.AdvancedParent_is_html, false);

        useHtmlCompat = a.getBoolean(R.styleable.AdvancedParent_use_html_compat_library, false);

        a.recycle();

        // Set last so hasBeenSetup only reports true once every attribute above has been read.
        setupComplete = true;
    }

    public void onMeasure() {
        // Empty text is never stretched, and the previous measurements are left untouched.
        if (this.textView.getText().length() == 0) {
            return;
        }

        // Fits against the parent's size, not this view's, so the view must have a View parent
        // that is measured first.
        View parent = (View) this.textView.getParent();

        if ((stretchToFillHeight || stretchToFillWidth) && (previousMeasuredWidth != parent.getMeasuredWidth() || previousMeasuredHeight != parent.getMeasuredHeight() || !this.textView.getText().equals(previousMeasuredText))) {

            // A parent not measured yet is skipped without recording its size, so the next pass
            // tries again.
            if ((parent.getMeasuredWidth() <= 0 || parent.getMeasuredHeight() <= 0)) {
                return;
            }

            previousMeasuredWidth = parent.getMeasuredWidth();
            previousMeasuredHeight = parent.getMeasuredHeight();

            this.isMeasured = true;

            if (stretchToFillWidth) {
                // Blank text has no width to fit, so it is left like empty text.
                if (textRect.width() == 0) {
                    return;
                }
                // textRect was measured at a text size of 1px in setText
                float newTextSizePx = parent.getMeasuredWidth() / textRect.width();
                this.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, newTextSizePx);

                TextPaint textPaint = this.textView.getPaint();
                Rect textRect = new Rect();
                textPaint.getTextBounds(this.textView.getText().toString(), 0, this.textView.getText().length(), textRect);
                int widgetWidth = parent.getMeasuredWidth();
                int widgetPaddingLeft = parent.getPaddingLeft();
                int widgetPaddingRight = parent.getPaddingRight();

                // If the text is going beyond the width, then reduce its size, otherwise increase its size
                if (textRect.width() > widgetWidth - widgetPaddingLeft - widgetPaddingRight) {
                    while (textRect.width() > widgetWidth - widgetPaddingLeft - widgetPaddingRight) {
                        newTextSizePx -= 1;
                        // Stops before the size falls below 1px, even if the text still overflows.
                        if (newTextSizePx < 1) {
                            break;
                        }
                        this.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, newTextSizePx);
                        textPaint = this.textView.getPaint();
                        textRect = new Rect();
                        textPaint.getTextBounds(this.textView.getText().toString(), 0, this.textView.getText().length(), textRect);
                    }
                    if (this.textView.getTextSize() > maxFontSize) {
                        this.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, maxFontSize);
                    } else if (this.textView.getTextSize() < minFontSize) {
                        this.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, minFontSize);
                    }
                } else if (textRect.width() < widgetWidth - widgetPaddingLeft - widgetPaddingRight) {
                    while (textRect.width() <= widgetWidth - widgetPaddingLeft - widgetPaddingRight) {
                        newTextSizePx += 1;
                        this.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, newTextSizePx);
                        textPaint = this.textView.getPaint();
                        textRect = new Rect();
                        textPaint.getTextBounds(this.textView.getText().toString(), 0, this.textView.getText().length(), textRect);

                    }
                    // The loop exits one step past the largest size that fits, so step back one
                    // pixel.
                    newTextSizePx -= 1;
                    this.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, newTextSizePx);

                    if (this.textView.getTextSize() > maxFontSize) {
                        this.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, maxFontSize);
                    } else if (this.textView.getTextSize() < minFontSize) {
                        this.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, minFontSize);
                    }
                }
            } else if (stretchToFillHeight) {
                //Set the size to current TextSize
                float newTextSize = this.textView.getPaint().getTextSize();

                //Check to see if the current textSize is too big
                int multiLinedTextHeight = getHeightOfMultiLineText(this.textView.getPaint(), this.textView.getText().toString(), parent.getMeasuredWidth());
                // Starts from the current size rather than an estimate and walks it 1px at a time
                // until the wrapped height fits the parent.
                if (multiLinedTextHeight > parent.getMeasuredHeight()) {
                    //make the textSize smaller and re measure
                    while (multiLinedTextHeight > parent.getMeasuredHeight()) {
                        newTextSize -= 1;
                        this.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, newTextSize);
                        multiLinedTextHeight = getHeightOfMultiLineText(this.textView.getPaint(), this.textView.getText().toString(), parent.getMeasuredWidth());
                    }
                    if (this.textView.getTextSize() > maxFontSize) {
                        this.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, maxFontSize);
                    } else if (this.textView.getTextSize() < minFontSize) {
                        this.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, minFontSize);
                    }

                } else if (multiLinedTextHeight > 0 && multiLinedTextHeight < parent.getMeasuredHeight()) {
                    // Blank text has no height to fit (0 at any size), so it is left as it is.
                    //increment the font size till we get to greater than and subtract one
                    while (multiLinedTextHeight <= parent.getMeasuredHeight()) {
                        newTextSize += 1;
                        this.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, newTextSize);
                        multiLinedTextHeight = getHeightOfMultiLineText(this.textView.getPaint(), this.textView.getText().toString(), parent.getMeasuredWidth());
                        // Reaching maxFontSize while growing ends onMeasure at once, skipping the
                        // final step back.
                        if (this.textView.getTextSize() > maxFontSize) {
                            this.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, maxFontSize);
                            return;
                        } else if (this.textView.getTextSize() < minFontSize) {
                            this.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, minFontSize);
                        }
                    }
                    // The loop exits one step past the tallest fitting size, so step back one
                    // pixel.
                    newTextSize -= 1;
                    this.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, newTextSize);
                }
            }
        }
    }


    /**
     * Swaps to the press colour on down and restores the setup colour on up or cancel; other
     * actions leave the colour as it is.
     */
    public void onTouchEvent(TextView textView, MotionEvent motionEvent) {
        if (onClickColor != 0) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    textView.setTextColor(onClickColor);
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    textView.setTextColor(originalColor);
                    break;
            }
        }
    }

    /**
     * Calls {@link TranslationObject#getTranslationFor(String)}. Returns the original text if
     * no translation could be found.
     *
     * @param value Text to translate
     * @return Translation
     */
    public CharSequence getTranslationFor(CharSequence value) {
        if (this.translationObject != null) {
            return this.translationObject.getTranslationFor(value.toString());
        } else {
            return value;
        }
    }

    /**
     * Calculates the height in pixels of a string wrapped to the given width.
     */
    public int getHeightOfMultiLineText(TextPaint textPaint, String text, int textWidth) {

        int lineCount = 0;

        int startOfCurrentLine = 0;

        // Counts lines by repeatedly breaking off as many characters as fit in textWidth.
        while(startOfCurrentLine < text.length()) {
            int charactersInLine = textPaint.breakText(text, startOfCurrentLine, text.length(), true, textWidth, null);

            // A width narrower than one character still takes one character a line, as a layout does.
            startOfCurrentLine += Math.max(1, charactersInLine);

            lineCount++;

        }

        Rect textBounds = new Rect();

        textPaint.getTextBounds(text, 0, text.length(), textBounds);

        // Every line is assumed to be as tall as the bounds of the whole string drawn on one line.
        int heightOfSingleLine = textBounds.height();

        double lineGapsDueToNewLines = lineCount - 1;

        double combinedLineSpacing = Math.max(0, lineGapsDueToNewLines * heightOfSingleLine * 0.25);

        int heightOfText = (int) Math.floor(lineCount * heightOfSingleLine + combinedLineSpacing);

        return heightOfText;

    }

    public void setText(TextView textView, CharSequence text, TextView.BufferType type) {

        // New text invalidates any earlier fit, whatever its length.
        isMeasured = false;

        setShouldCallHelperSetText(false);

        // Only NORMAL text is translated, parsed as HTML and upper-cased; EDITABLE and SPANNABLE
        // text is passed through unchanged with its type.
        if (type == TextView.BufferType.NORMAL) {
            CharSequence outputText = getTranslationFor(text);

            if (isHtml) {
                if (useHtmlCompat) {
                    outputText = HtmlCompat.fromHtml(textView.getContext(), outputText.toString(), 0);
                } else {
                    outputText = Html.fromHtml(outputText.toString());
                }
            }

            textView.setText(outputText);

            if (upperCase) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    this.textView.setAllCaps(true);
                } else {
                    this.textView.setTransformationMethod(AllCapsTransformationMethodCompat.getInstance());
                }
            }
        } else {
            textView.setText(text, type);
        }

        // Records the text bounds at a 1px size; onMeasure divides the parent width by this width
        // to estimate the fitting size.
        if (stretchToFillWidth) {
            TextPaint textPaint = textView.getPaint();
            textPaint.setTextSize(1);
            textRect = new Rect();
            textPaint.getTextBounds(textView.getText().toString(), 0, textView.getText().length(), textRect);
        }

        setShouldCallHelperSetText(true);
    }

    /**
     * TextView has no public getter for its buffer type, so it is determined from the current text.
     *
     * @return The buffer type calculated from the text the TextView holds
     */
    public TextView.BufferType getBufferType() {
        CharSequence text = textView.getText();
        // Editable extends Spannable, so it must be tested first or editable text would report
        // SPANNABLE.
        if (text instanceof Editable) {
            return TextView.BufferType.EDITABLE;
        }
        if (text instanceof Spannable) {
            return TextView.BufferType.SPANNABLE;
        }
        return TextView.BufferType.NORMAL;
    }

    public boolean hasBeenSetup() {
        return this.setupComplete;
    }

    /**
     * Base class a custom translation object must extend.
     */
    public static abstract class TranslationObject {

        /**
         * Map using the untranslated text as key.
         */
        public abstract Map<String, String> getTranslations();

        /**
         * Indicate whether case should be ignored in the untranslated text.
         *
         * @return Whether to ignore the case of the input text
         */
        public boolean ignoreCase() {
            return false;
        }

        /**
         * Indicate whether newlines should be filtered in the untranslated text.
         *
         * @return Whether to ignore the new line characters of the input text
         */
        public boolean ignoreNewLines() {
            return false;
        }

        /**
         * Indicate whether spaces should be filtered in the untranslated text.
         *
         * @return Whether to ignore the spaces of the input text
         */
        public boolean ignoreSpaces() {
            return false;
        }

        /**
         * Indicate whether empty strings should be treated as null in the untranslated text.
         *
         * @return Whether to treat empty strings as null
         */
        public boolean treatEmptyStringsAsNull() {
            return false;
        }

        /**
         * <p>Does the necessary preprocessing of text then returns the translation from the map.</p>
         * <p>Override for extra functionality.</p>
         *
         * @param original Text to search through list to return translation for
         * @return The translation found or the original if not found
         */
        public String getTranslationFor(final String original) {
            // Null and empty input are returned as they are, without a map lookup.
            if (original == null || original.length() == 0) {
                return original;
            }

            String translation;

            String filteredText = original;

            // Filters run in this order: spaces, then newlines, then lower-casing, so map keys
            // must be stored in that filtered form.
            if (ignoreSpaces()) {
                filteredText = filteredText.replace(" ", "");
            }

            if (ignoreNewLines()) {
                filteredText = filteredText.replace("\n", "");
            }

            filteredText = ignoreCase() ? filteredText.toLowerCase() : filteredText;

            // An absent key gives null and the original input back, not the filtered key.
            translation = getTranslations().get(filteredText);

            // if null display the original text
            if (translation == null) {
                return original;
            }

            // if empty String and we are treating empty Strings as null
            if (translation.length() == 0 && treatEmptyStringsAsNull()) {
                return original;
            }

            return translation;
        }
    }

    /**
     * The application class implements this when enable_translations is used.
     */
    public interface TranslationObjectAccess {
        TranslationObject getTranslationObject();
    }

    /**
     * Upper-cases text using the view's locale, for platforms without {@link TextView#setAllCaps}.
     */
    public static class AllCapsTransformationMethodCompat implements TransformationMethod {

        private static AllCapsTransformationMethodCompat sInstance;

        /**
         * Lazily created single shared instance; the transformation keeps no state.
         */
        static AllCapsTransformationMethodCompat getInstance() {
            if (sInstance == null) {
                sInstance = new AllCapsTransformationMethodCompat();
            }
            return sInstance;
        }

        @Override
        public CharSequence getTransformation(CharSequence source, View view) {
            // Upper-cases with the view's configured locale rather than the default one; null or
            // empty source is returned as is.
            return !TextUtils.isEmpty(source)
                    ? source.toString().toUpperCase(
                    view.getContext().getResources().getConfiguration().locale)
                    : source;
        }

        @Override
        public void onFocusChanged(View view, CharSequence sourceText, boolean focused, int
                direction, Rect previouslyFocusedRect) {
            // do nothing
        }
    }
}
