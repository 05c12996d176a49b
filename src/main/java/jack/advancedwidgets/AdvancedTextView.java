package jack.advancedwidgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * A text view whose attributes, touch handling, measuring and text are handled by an {@link AdvancedHelper}.
 */
public class AdvancedTextView extends TextView {

	private AdvancedHelper	advancedHelper;

	public AdvancedTextView(Context context) {
		// No helper is created, so this behaves as a plain TextView.
		super(context);
	}

	public AdvancedTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}

	public AdvancedTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs);
	}

	/**
	 * Creates the helper, applies the XML attributes and sets the current text again through the helper.
	 * 
	 * @param attrs the XML attributes of the view
	 */
	public void init(AttributeSet attrs) {
		advancedHelper = new AdvancedHelper(this);
		parseAttributes(attrs);
		// The superclass constructor set the text before the helper existed. Setting it again
		// sends it through the helper if the helper asks for it.
		this.setText(this.getText());
	}

	private void parseAttributes(AttributeSet attrs) {
		advancedHelper.setup(attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (advancedHelper != null) {
			advancedHelper.onTouchEvent(this, event);
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (advancedHelper != null) {
			// Runs before measuring, so anything the helper changes is measured.
			advancedHelper.onMeasure();
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * Lets the helper set the text when it asks to, otherwise sets it normally.
	 */
	@Override
	public void setText(CharSequence text, BufferType type) {
		if (advancedHelper != null && advancedHelper.shouldCallHelperSetText()) {
			advancedHelper.setText(this, text, type);
		} else {
			super.setText(text, type);
		}
	}

}
