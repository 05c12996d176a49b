package jack.advancedwidgets;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Switch;

/**
 * A switch view whose attributes, touch handling and text are handled by an {@link AdvancedHelper}.
 */
@TargetApi(14)
public class AdvancedSwitch extends Switch {

	private AdvancedHelper	advancedHelper;

	/**
	 * Creates no helper, so text and touches behave as in a plain Switch.
	 */
	public AdvancedSwitch(Context context) {
		super(context);
	}

	public AdvancedSwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}

	public AdvancedSwitch(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs);
	}

	/**
	 * Creates the helper and applies the XML attributes to the view.
	 * 
	 * @param attrs the XML attributes of the view
	 */
	public void init(AttributeSet attrs) {
		advancedHelper = new AdvancedHelper(this);
		parseAttributes(attrs);
	}

	private void parseAttributes(AttributeSet attrs) {
		advancedHelper.setup(attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The helper is null with the one-argument constructor and while the superclass
		// constructor runs.
		if (advancedHelper != null) {
			advancedHelper.onTouchEvent(this, event);
		}
		// The helper sees the event first; normal handling still runs and decides the return
		// value.
		return super.onTouchEvent(event);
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
