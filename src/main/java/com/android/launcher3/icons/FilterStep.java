package com.android.launcher3.icons;

/**
 * One step of an icon shader: operation (1 write, 2 multiply, 3 divide, 4 add,
 * 5 subtract) on a target buffer's channel, from a source buffer's channel or a scalar.
 */
final class FilterStep {
	final int operation;
	final int targetBuffer;
	final int targetChannel;
	final int sourceBuffer;
	/**
	 * sourceType says whether the step reads sourceBuffer's sourceChannel or scalar.
	 */
	final int sourceType;
	final int sourceChannel;
	final float scalar;

	/**
	 * All fields are final; a step does not change once built.
	 */
	FilterStep(int operation, int targetBuffer, int targetChannel, int sourceBuffer, int sourceType, int sourceChannel, float scalar) {
		this.operation = operation;
		this.targetBuffer = targetBuffer;
		this.targetChannel = targetChannel;
		this.sourceBuffer = sourceBuffer;
		this.sourceType = sourceType;
		this.sourceChannel = sourceChannel;
		this.scalar = scalar;
	}
}
