package com.android.launcher3.icons;

import java.util.List;

/**
 * Derives from the steps which optional arrays the pixel matrix must allocate.
 */
final class FilterFlags {
	final boolean needsFirstBuffer;
	final boolean needsSecondBuffer;
	final boolean needsThirdBuffer;
	final boolean needsFourthBuffer;

	FilterFlags(List filters) {
		boolean needsFirstBuffer_ = false;
		boolean needsSecondBuffer_ = false;
		boolean needsThirdBuffer_ = false;
		boolean needsFourthBuffer_ = false;
		for (FilterStep x : (List<FilterStep>) filters) {
			// ignore NOP
			if (x.operation == 0) {
				continue;
			}
			// secondary buffer is read or written
			if (x.sourceBuffer == 1 || x.targetBuffer == 1)
				needsSecondBuffer_ = true;

			// set grayscale
			if (x.sourceType == 1) {
				// Grayscale needs one scratch array per source buffer: input, secondary or output.
				switch (x.sourceBuffer) {
				case 0: {
					needsFirstBuffer_ = true;
					break;
				}
				case 1: {
					needsThirdBuffer_ = true;
					break;
				}
				case 2: {
					needsFourthBuffer_ = true;
					break;
				}
				}
			}
		}
		needsFirstBuffer = needsFirstBuffer_;
		needsSecondBuffer = needsSecondBuffer_;
		needsThirdBuffer = needsThirdBuffer_;
		needsFourthBuffer = needsFourthBuffer_;
	}
}
