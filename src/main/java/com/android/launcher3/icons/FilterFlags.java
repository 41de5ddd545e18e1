/*
 * Scans a parsed filter step list once to record which optional arrays PixelMatrix must allocate:
 * the secondary buffer's four channels and one grayscale array per buffer. Buffer codes follow
 * parseFilter: 0 input, 1 buffer, 2 output.
 */
package com.android.launcher3.icons;

import java.util.List;

final class FilterFlags {
	final boolean needsInputGray;
	final boolean needsBufferChannels;
	final boolean needsBufferGray;
	final boolean needsOutputGray;

	FilterFlags(List filters) {
		boolean needsInputGray = false;
		boolean needsBufferChannels = false;
		boolean needsBufferGray = false;
		boolean needsOutputGray = false;
		for (FilterStep x : (List<FilterStep>) filters) {
			// secondary buffer is read or written
			if (x.sourceBuffer == 1 || x.targetBuffer == 1)
				needsBufferChannels = true;

			// set grayscale
			if (x.sourceType == 1) {
				// Only grayscale sources (type 1) need a gray array; e.g. source 'BI' sets
				// needsBufferGray and needsBufferChannels.
				switch (x.sourceBuffer) {
				case 0: {
					needsInputGray = true;
					break;
				}
				case 1: {
					needsBufferGray = true;
					break;
				}
				case 2: {
					needsOutputGray = true;
					break;
				}
				}
			}
		}
		this.needsInputGray = needsInputGray;
		this.needsBufferChannels = needsBufferChannels;
		this.needsBufferGray = needsBufferGray;
		this.needsOutputGray = needsOutputGray;
	}
}
