package unnamed;

public final class ScrollMath {
	// offset + delta, kept within [0, totalH - viewH]. The wrap flag (TextList passes its wrapAtStart /
	// wrapAtEnd, true by default) is not acted on: TextPanel lets the focus leave only at the ends
	// (canMoveUp/canMoveDown), so a jump to the other end would keep the focus in the panel for ever.
	public static int scroll(boolean wrap, int offset, int delta, int viewH, int totalH) {
		// offset + delta is clamped to [0, totalH - viewH]. With totalH 300 and viewH 100, 180 +
		// 50 gives 200.
		offset += delta;
		if (offset > totalH - viewH) {
			offset = totalH - viewH;
		}
		// Applied last, so content shorter than the view (a negative upper bound) always gives 0.
		if (offset < 0) {
			offset = 0;
		}
		return offset;
	}
}
