/*
 * Preallocated working storage for IconRenderer.applyFilters, sized UNIT by UNIT pixels and
 * holding the step list. Optional arrays exist only when FilterFlags reports that a step reads or
 * writes them; e.g. UNIT 48 gives 2304 slots per array.
 */
package com.android.launcher3.icons;

import java.util.List;

final class PixelMatrix {
	final int[] pixelsArgb;
	final float[][] inputChannels;
	final float[][] bufferChannels;
	final float[][] outputChannels;
	final float[] inputGray;
	final float[] bufferGray;
	final float[] outputGray;
	final List filters;
	private FilterFlags flags;
	/**
	 * The constructor overwrites this; applyFilters rejects bitmaps with more pixels than this
	 * count.
	 */
	private int pixelCount = 100 * 100;

	PixelMatrix(int UNIT, List filters) {
		this.pixelCount = UNIT * UNIT;
		this.filters = filters;
		this.flags = new FilterFlags(filters);
		// always needed
		pixelsArgb = new int[pixelCount];
		inputChannels = new float[4][pixelCount];
		outputChannels = new float[4][pixelCount];
		// in other cases
		bufferChannels = flags.needsBufferChannels ? new float[4][pixelCount] : null;
		inputGray = flags.needsInputGray ? new float[pixelCount] : null;
		bufferGray = flags.needsBufferGray ? new float[pixelCount] : null;
		outputGray = flags.needsOutputGray ? new float[pixelCount] : null;
	}

	public final int getPixelCount() {
		return pixelCount;
	}
}
