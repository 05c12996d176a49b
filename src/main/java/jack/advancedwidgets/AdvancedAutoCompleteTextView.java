package jack.advancedwidgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

/**
 * Text widget that hands setup, touch, measure and text handling to an AdvancedHelper.
 */
@SuppressWarnings("Unused")
public class AdvancedAutoCompleteTextView extends AutoCompleteTextView {

    private AdvancedHelper advancedHelper;

    /**
     * Sets the helper up with no XML attributes, so every attribute keeps its default.
     */
    public AdvancedAutoCompleteTextView(Context context) {
        super(context);
        init(null);
    }

    public AdvancedAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public AdvancedAutoCompleteTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    /**
     * The helper must exist before parseAttributes, which calls into it.
     */
    public void init(AttributeSet attrs) {
        advancedHelper = new AdvancedHelper(this);
        parseAttributes(attrs);
    }

    /**
     * parseAttributes
     *
     * @param attrs AttributeSet
     */
    private void parseAttributes(AttributeSet attrs) {
        advancedHelper.setup(attrs);
    }

    /**
     * onTouchEvent
     *
     * @param event MotionEvent
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The helper sees every event before the super call, whatever the super call returns.
        advancedHelper.onTouchEvent(this, event);
        return super.onTouchEvent(event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Runs first so the measured size is already set when the helper's onMeasure runs.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        advancedHelper.onMeasure();
    }

    /**
     * The helper may still be null here, as the super constructor can set text
     * before init runs.
     *
     * @param text       CharSequence
     * @param bufferType TextView.BufferType
     */
    @Override
    public void setText(CharSequence text, TextView.BufferType bufferType) {

        if (advancedHelper != null && advancedHelper.shouldCallHelperSetText())
            advancedHelper.setText(this, text, bufferType);
        else super.setText(text, bufferType);
    }


}
