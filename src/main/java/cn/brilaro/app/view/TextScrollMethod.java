/*
 * Scrolls a TextView's content as an Android MovementMethod, without moving its cursor or
 * selection. Mouse-wheel events go through onGenericMotionEvent to the scrollUpBy, scrollDownBy,
 * scrollLeftBy and scrollRightBy helpers. These helpers measure the visible lines from the
 * widget's Layout, its scroll position and its padded viewport. Key presses go through
 * getKeyMetaState and dispatchArrowKey to protected hooks, and every hook here returns false, so
 * keys act only when a subclass overrides one. The helpers read getLayout() without a null check,
 * so the TextView must already be laid out.
 */
package cn.brilaro.app.view;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.MetaKeyKeyListener;
import android.text.method.MovementMethod;
import android.text.method.Touch;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.TextView;

public class TextScrollMethod implements MovementMethod {

	/**
	 * One horizontal step in pixels is the font spacing rounded up. For example, 17.3 becomes 18,
	 * so two columns move 36 px.
	 */
	private int getLineSpacing(TextView widget) {
		return (int)Math.ceil(widget.getPaint().getFontSpacing());
	}

	/**
	 * This is the height left for text after the total top and bottom paddings; line lookups and
	 * scroll targets are measured against it.
	 */
	private int getViewportHeight(TextView widget) {
		return widget.getHeight() - widget.getTotalPaddingTop() - widget.getTotalPaddingBottom();
	}

	private int getViewportWidth(TextView widget) {
		return widget.getWidth() - widget.getTotalPaddingLeft() - widget.getTotalPaddingRight();
	}

	/**
	 * Returns the leftmost start among the visible lines, rounded down, which is the lower bound
	 * for horizontal scrolling. It returns 0 when the first visible line comes after the last.
	 */
	private int getMinLineLeft(TextView tv) {
		Layout layout = tv.getLayout();
		int top = getFirstVisibleLine(tv);
		int bottom = getLastVisibleLine(tv);
		if (top > bottom)
			return 0;

		int min = Integer.MAX_VALUE;
		for (int i = top; i <= bottom; i++) {
			int left = (int)Math.floor(layout.getLineLeft(i));
			if (left < min)
				min = left;
		}

		return min;
	}

	/**
	 * Returns the rightmost end among the visible lines, rounded up; callers subtract the viewport
	 * width to get the largest scrollX.
	 */
	private int getMaxLineRight(TextView tv) {
		Layout layout = tv.getLayout();
		int top = getFirstVisibleLine(tv);
		int bottom = getLastVisibleLine(tv);
		if (top > bottom)
			return 0;

		int max = Integer.MIN_VALUE;
		for (int i = top; i <= bottom; i++) {
			int right = (int)Math.ceil(layout.getLineRight(i));
			if (right > max)
				max = right;
		}

		return max;
	}

	private int getFirstVisibleLine(TextView widget) {
		Layout layout = widget.getLayout();
		return layout.getLineForVertical(widget.getScrollY());
	}

	/**
	 * Drops the ALT and SYM lock bits, normalizes, then clears every shift bit. dispatchArrowKey
	 * therefore never sees shift, and it picks the WithShift hooks by ALT instead.
	 */
	protected int getKeyMetaState(Spannable buffer, KeyEvent event) {
        return KeyEvent.normalizeMetaState(MetaKeyKeyListener.getMetaState(
            buffer, event) & ~(MetaKeyKeyListener.META_ALT_LOCKED | MetaKeyKeyListener.META_SYM_LOCKED))
            & ~KeyEvent.META_SHIFT_MASK;
	}

	/**
	 * Aligns the bottom of the last line, getLineTop(lineCount), with the bottom of the viewport.
	 */
	protected boolean scrollToBottom(TextView widget, Spannable buffer) {
		Layout layout = widget.getLayout();
		int lineCount = layout.getLineCount();
		int last = getLastVisibleLine(widget);
		if (last <= lineCount - 1) {
			Touch.scrollTo(widget, layout, widget.getScrollX(),
					layout.getLineTop(lineCount) - getViewportHeight(widget));
			return true;
		}

		return false;
	}

	/**
	 * Jumps to the largest scrollX that still shows the right edge of the widest visible line. A
	 * right edge of 500 px with a 300 px viewport gives 200.
	 */
	protected boolean scrollRight(TextView widget, Spannable buffer) {
		int max = getMaxLineRight(widget);

		max -= getViewportWidth(widget);
		if (widget.getScrollX() < max) {
			widget.scrollTo(max, widget.getScrollY());
			return true;
		}

		return false;
	}

	protected boolean scrollLeft(TextView widget, Spannable buffer) {
		int min = getMinLineLeft(widget);

		if (widget.getScrollX() > min) {
			widget.scrollTo(min, widget.getScrollY());
			return true;
		}

		return false;
	}

	public boolean onGenericMotionEvent(TextView widget, Spannable text,
			MotionEvent event) {
		final int source = event.getSource();
		boolean handled = false;
		if ((source & InputDevice.SOURCE_CLASS_POINTER) != 0) {
            if (event.getAction() == MotionEvent.ACTION_SCROLL) {
                float vscroll;
                float hscroll;
                // With shift held, the vertical wheel scrolls horizontally. Otherwise the vertical
                // axis is negated, so a positive (upward) wheel value scrolls up.
                if ((event.getMetaState() & KeyEvent.META_SHIFT_ON) != 0) {
                    vscroll = 0;
                    hscroll = event.getAxisValue(MotionEvent.AXIS_VSCROLL);
                } else {
                    vscroll = -event.getAxisValue(MotionEvent.AXIS_VSCROLL);
                    hscroll = event.getAxisValue(MotionEvent.AXIS_HSCROLL);
                }

                // Fractions round up, so a 0.5 wheel step still moves one column or line. One
                // event can scroll both axes.
                if (hscroll < 0) {
                    handled |= scrollLeftBy(widget, text, (int)Math.ceil(-hscroll));
                } else if (hscroll > 0) {
                    handled |= scrollRightBy(widget, text, (int)Math.ceil(hscroll));
                }

                if (vscroll < 0) {
                    handled |= scrollUpBy(widget, text, (int)Math.ceil(-vscroll));
                } else if (vscroll > 0) {
                    handled |= scrollDownBy(widget, text, (int)Math.ceil(vscroll));
                }
            }
		}
		return handled;
	}

	public boolean onKeyDown(TextView widget, Spannable buffer, int keyCode,
			KeyEvent event) {
		boolean handled = dispatchArrowKey(widget, buffer, keyCode, getKeyMetaState(buffer, event), event);
		if (handled) {
			MetaKeyKeyListener.adjustMetaAfterKeypress(buffer);
		}
		return handled;
	}

	public boolean onKeyOther(TextView widget, Spannable buffer,
			KeyEvent event) {
		final int metaState = getKeyMetaState(buffer, event);
		final int keycode = event.getKeyCode();

		// ACTION_MULTIPLE with a known key stands for that key repeated getRepeatCount times. Each
		// repeat is dispatched, and the loop stops at the first one not handled.
		if (keycode != KeyEvent.KEYCODE_UNKNOWN
				&& event.getAction() == KeyEvent.ACTION_MULTIPLE) {
			final int repeat = event.getRepeatCount();

			boolean handled = false;
			for (int i = 0; i < repeat; i++) {
				if (!dispatchArrowKey(widget, buffer, keycode, metaState, event))
					break;

				handled = true;
			}

			if (handled) {
				MetaKeyKeyListener.adjustMetaAfterKeypress(buffer);
			}

			return handled;
		}

		return false;
	}

	protected boolean onPageDown(TextView widget, Spannable buffer) {
		Layout layout = widget.getLayout();
		int viewportHeight = getViewportHeight(widget);
		// Looks one viewport past the bottom edge and aligns the bottom of the line found there
		// with the viewport bottom, moving about a page down.
		int startingY = widget.getScrollY() + viewportHeight + viewportHeight;
		int line = layout.getLineForVertical(startingY);
		if (line <= layout.getLineCount() - 1) {
			Touch.scrollTo(widget, layout, widget.getScrollX(),
					layout.getLineTop(line + 1) - viewportHeight);
			return true;
		}

		return false;
	}

	protected boolean onPageUp(TextView widget, Spannable buffer) {
		Layout layout = widget.getLayout();
		// Takes the line one viewport above the top edge and puts its top at the viewport top.
		int startingY = widget.getScrollY() - getViewportHeight(widget);
		int line = layout.getLineForVertical(startingY);
		if (line >= 0) {
			Touch.scrollTo(widget, layout, widget.getScrollX(), layout.getLineTop(line));
			return true;
		}

		return false;
	}

	protected boolean onPageDownKey(TextView widget, Spannable buffer) {
		return false;
	}

	protected boolean onPageUpKey(TextView widget, Spannable buffer) {
		return false;
	}

	protected boolean scrollToTop(TextView widget, Spannable buffer) {
		Layout layout = widget.getLayout();
		int top = getFirstVisibleLine(widget);
		if (top >= 0) {
			Touch.scrollTo(widget, layout, widget.getScrollX(), layout.getLineTop(0));
			return true;
		}

		return false;
	}

	protected boolean scrollDownBy(TextView widget, Spannable buffer, int lines) {
		Layout layout = widget.getLayout();
		int viewportHeight = getViewportHeight(widget);
		int startingY = widget.getScrollY() + viewportHeight;
		int firstLine = layout.getLineForVertical(startingY);
		int line;
		if (layout.getLineTop(firstLine + 1) < startingY + 1) {
			line = firstLine + 1;
		} else {
			line = firstLine;
		}

		int maxLine = layout.getLineCount() - 1;
		if (line <= maxLine) {
			// The target is lines-1 beyond that line, capped at the last line. In the example, one
			// line scrolls to getLineTop(6) - 100 = 20.
			line = Math.min(line + lines - 1, maxLine);
			Touch.scrollTo(widget, layout, widget.getScrollX(),
					layout.getLineTop(line + 1) - viewportHeight);
			return true;
		}

		return false;
	}

	protected boolean scrollLeftBy(TextView widget, Spannable buffer, int columns) {
		int min = getMinLineLeft(widget);

		int startX = widget.getScrollX();
		if (startX > min) {
			// Moves left by columns times the line spacing, but not past the leftmost visible line
			// start.
			widget.scrollTo(Math.max(startX - getLineSpacing(widget) * columns, min), widget.getScrollY());
			return true;
		}

		return false;
	}

	protected boolean scrollRightBy(TextView widget, Spannable buffer, int columns) {
		int max = getMaxLineRight(widget);

		max -= getViewportWidth(widget);

		int startX = widget.getScrollX();
		if (startX < max) {
			// Example: max 200, scrollX 180, spacing 18 and 2 columns give min(216, 200) = 200.
			widget.scrollTo(Math.min(startX + getLineSpacing(widget) * columns, max), widget.getScrollY());
			return true;
		}

		return false;
	}

	protected boolean scrollUpBy(TextView widget, Spannable buffer, int lines) {
		Layout layout = widget.getLayout();
		int startingY = widget.getScrollY();
		int firstLine = layout.getLineForVertical(startingY);
		if (layout.getLineTop(firstLine) == startingY)
			firstLine--;

		if (firstLine >= 0) {
			firstLine = Math.max(firstLine - lines + 1, 0);
			Touch.scrollTo(widget, layout, widget.getScrollX(), layout.getLineTop(firstLine));
			return true;
		}

		return false;
	}

	protected boolean dispatchArrowKey(TextView widget, Spannable buffer, int keyCode,
			int metaState, KeyEvent event) {
		boolean handled = false;

		// Each key first tries the hook with no modifiers, then its CTRL or ALT variants. HOME and
		// END with CTRL reuse the WithShift hooks, and so do PAGE_UP and PAGE_DOWN with ALT.
		switch (keyCode) {
		case KeyEvent.KEYCODE_PAGE_DOWN:
			if (!handled && KeyEvent.metaStateHasNoModifiers(metaState)) {
				handled = onPageDownKey(widget, buffer);
			}
			if (!handled && KeyEvent.metaStateHasModifiers(metaState, KeyEvent.META_ALT_ON)) {
				handled = onDownWithShift(widget, buffer);
			}
			break;

		case KeyEvent.KEYCODE_PAGE_UP:
			if (!handled && KeyEvent.metaStateHasNoModifiers(metaState)) {
				handled = onPageUpKey(widget, buffer);
			}
			if (!handled && KeyEvent.metaStateHasModifiers(metaState, KeyEvent.META_ALT_ON)) {
				handled = onUpWithShift(widget, buffer);
			}
			break;

		case KeyEvent.KEYCODE_DPAD_UP:
			if (!handled && KeyEvent.metaStateHasNoModifiers(metaState)) {
				handled = onUp(widget, buffer);
			}
			if (!handled && KeyEvent.metaStateHasModifiers(metaState, KeyEvent.META_ALT_ON)) {
				handled = onUpWithShift(widget, buffer);
			}
			break;

		case KeyEvent.KEYCODE_DPAD_DOWN:
			if (!handled && KeyEvent.metaStateHasNoModifiers(metaState)) {
				handled = onDown(widget, buffer);
			}
			if (!handled && KeyEvent.metaStateHasModifiers(metaState, KeyEvent.META_ALT_ON)) {
				handled = onDownWithShift(widget, buffer);
			}
			break;

		case KeyEvent.KEYCODE_DPAD_LEFT:
			if (!handled && KeyEvent.metaStateHasNoModifiers(metaState)) {
				handled = onLeft(widget, buffer);
			}
			if (!handled && KeyEvent.metaStateHasModifiers(metaState, KeyEvent.META_CTRL_ON)) {
				handled = onLeftWithCtrl(widget, buffer);
			}
			if (!handled && KeyEvent.metaStateHasModifiers(metaState, KeyEvent.META_ALT_ON)) {
				handled = onLeftWithShift(widget, buffer);
			}
			break;

		case KeyEvent.KEYCODE_DPAD_RIGHT:
			if (!handled && KeyEvent.metaStateHasNoModifiers(metaState)) {
				handled = onRight(widget, buffer);
			}
			if (!handled && KeyEvent.metaStateHasModifiers(metaState, KeyEvent.META_CTRL_ON)) {
				handled = onRightWithCtrl(widget, buffer);
			}
			if (!handled && KeyEvent.metaStateHasModifiers(metaState, KeyEvent.META_ALT_ON)) {
				handled = onRightWithShift(widget, buffer);
			}
			break;

		case KeyEvent.KEYCODE_MOVE_HOME:
			if (!handled && KeyEvent.metaStateHasNoModifiers(metaState)) {
				handled = onHome(widget, buffer);
			}
			if (!handled && KeyEvent.metaStateHasModifiers(metaState, KeyEvent.META_CTRL_ON)) {
				handled = onUpWithShift(widget, buffer);
			}
			break;

		case KeyEvent.KEYCODE_MOVE_END:
			if (!handled && KeyEvent.metaStateHasNoModifiers(metaState)) {
				handled = onEnd(widget, buffer);
			}
			if (!handled && KeyEvent.metaStateHasModifiers(metaState, KeyEvent.META_CTRL_ON)) {
				handled = onDownWithShift(widget, buffer);
			}
			break;
		}

		return handled;
	}

	protected boolean onUp(TextView widget, Spannable buffer) {
		return false;
	}

	protected boolean onDown(TextView widget, Spannable buffer) {
		return false;
	}

	protected boolean onLeft(TextView widget, Spannable buffer) {
		return false;
	}

	protected boolean onRight(TextView widget, Spannable buffer) {
		return false;
	}

	protected boolean onUpWithShift(TextView widget, Spannable buffer) {
		return false;
	}

	protected boolean onDownWithShift(TextView widget, Spannable buffer) {
		return false;
	}

	protected boolean onLeftWithShift(TextView widget, Spannable buffer) {
		return false;
	}

	protected boolean onRightWithShift(TextView widget, Spannable buffer) {
		return false;
	}

	protected boolean onLeftWithCtrl(TextView widget, Spannable buffer) {
		return false;
	}

	protected boolean onRightWithCtrl(TextView widget, Spannable buffer) {
		return false;
	}

	protected boolean onHome(TextView widget, Spannable buffer) {
		return false;
	}

	protected boolean onEnd(TextView widget, Spannable buffer) {
		return false;
	}

	/**
	 * Reports that this method does not allow arbitrary text selection.
	 */
	public boolean canSelectArbitrarily()
	{
		return false;
	}

	/**
	 * Returns the line under the bottom edge of the viewport.
	 */
	private int getLastVisibleLine(TextView widget) {
		Layout layout = widget.getLayout();
		int startingY = widget.getScrollY() + getViewportHeight(widget);
		return layout.getLineForVertical(startingY);
	}

	public void initialize(TextView widget, Spannable text) {
	}

	public boolean onKeyUp(TextView widget, Spannable buffer, int keyCode,
			KeyEvent event) {
		return false;
	}

	public void onTakeFocus(TextView widget, Spannable buffer, int dir) {
	}

	/**
	 * Touch and trackball events are reported as unhandled.
	 */
	public boolean onTouchEvent(TextView widget, Spannable buffer,
			MotionEvent event) {
		return false;
	}

	public boolean onTrackballEvent(TextView widget, Spannable buffer,
			MotionEvent event) {
		return false;
	}

}
