package jack.advancedwidgets;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A FrameLayout with a helper to work out the height of multi-line text.
 */
public class FillViewWrapper extends FrameLayout {

	public FillViewWrapper(Context context) {
		super(context);
	}

	public FillViewWrapper(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FillViewWrapper(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * Calculates the total height of the multi-line text.
	 * 
	 * @param paint
	 *            - The paint of the text view which is displaying the text.
	 * @param text
	 *            - The text to be displayed.
	 * @param maxWidth
	 *            - The maximum width allowed for each line.
	 * @return The height of the text based on the parameters passed.
	 */
	public int getHeightOfMultiLineText(TextPaint paint, String text, int maxWidth) {
		int textIndex = 0, lines = 0;

		// maxWidth must fit at least one character; otherwise breakText returns 0 and textIndex
		// never advances. Empty text gives 0 lines.
		while (textIndex < text.length()) {
			textIndex += paint.breakText(text, textIndex, text.length(), true, maxWidth, null);
			lines++;
		}

		// Measured height of all characters that could possibly be displayed on one line
		Rect r = new Rect();
		String allPossibleChars = "!\"#$%&'()*+,-./0123456789:;<=>?@ABCDEFGHIJKLMNOPQRSTUVWXYZ[\\\\]^_`abcdefghijklmnopqrstuvwxyz{|}~";
		// Bounds of this set cover the tallest and deepest glyphs, so every line gets the same
		// height.
		paint.getTextBounds(allPossibleChars, 0, allPossibleChars.length(), r);

		double lineSpaceMultiplier = 0.25; // spacing between lines as a fraction of the line height
		// max() clamps the empty-text case, where lines - 1 is -1.
		double lineSpace = Math.max(0, (lines - 1) * r.height() * lineSpaceMultiplier);

		// Worked example: 3 lines of height 20 give 2 * 20 * 0.25 = 10 spacing, so 60 + 10 = 70.
		return (int) Math.floor(lines * r.height() + lineSpace);
	}

}
