package com.android.launcher3.icons;

import java.lang.reflect.Array;
import java.util.List;

/**
 * Preallocated per-pixel storage for filters, sized for a square of the icon size; optional arrays
 * are null unless a step needs them.
 */
final class PixelMatrix {
	final int[] pixelsArgb;
	final float[][] channelsA;
	final float[][] channelsB;
	final float[][] channelsC;
	final float[] bufferF;
	final float[] bufferG;
	final float[] bufferH;
	final List filters;
	private FilterFlags flags;
	private int pixelCount = 100 * 100;

	PixelMatrix(int UNIT, List filters) {
		// The 100 x 100 default is always replaced here; a 48 icon size gives 2304 pixels.
		this.pixelCount = UNIT * UNIT;
		this.filters = filters;
		this.flags = new FilterFlags(filters);
		// always needed
		pixelsArgb = new int[pixelCount];
		// Input and output channel sets are always used, so they are always allocated.
		channelsA = (float[][]) Array.newInstance(float.class, 4, pixelCount);
		channelsC = (float[][]) Array.newInstance(float.class, 4, pixelCount);
		// in other cases
		channelsB = flags.needsSecondBuffer ? (float[][]) Array.newInstance(float.class, 4, pixelCount) : null;
		bufferF = flags.needsFirstBuffer ? new float[pixelCount] : null;
		bufferG = flags.needsThirdBuffer ? new float[pixelCount] : null;
		bufferH = flags.needsFourthBuffer ? new float[pixelCount] : null;
	}

	public final int getPixelCount() {
		return pixelCount;
	}
}
