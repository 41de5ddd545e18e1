/*
 * Draws icon backgrounds and runs pixel filter scripts. renderIcon samples the center column of a
 * source bitmap for two brightened colors, fills an iconSize square with a vertical gradient
 * between them and cuts it to the mask shape. On the static side, parseFilters turns 'exec' tags
 * into FilterStep records inside a PixelMatrix, and applyFilters runs those steps over float color
 * channels of a bitmap.
 */
package com.android.launcher3.icons;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.android.launcher3.AppConfig;
import com.ixlevia.launcher.R;

import org.xmlpull.v1.XmlPullParser;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class IconRenderer {
	public Bitmap mask;
	private Context context;
	private Paint paint;
	/**
	 * Output of the latest renderIcon call, recycled at the start of the next one.
	 */
	private Bitmap buffer;

	public IconRenderer(Context context) {
		this.context = context;
		loadMask();
	}

	public final Drawable renderIcon(Bitmap src) {
		// Recycling frees the bitmap behind the drawable returned by the previous call, so only
		// the newest result may still be drawn.
		if (buffer != null) {
			buffer.recycle();
		}
		// target size
		int s = AppConfig.getInstance().iconSize;
		buffer = Bitmap.createBitmap(s, s, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(buffer);
		RectF cr = new RectF(0, 0, s, s);
		// paint background
		Paint p = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
		// The source only supplies colors; its pixels are never drawn into the result.
		int color1 = findBackgroundColor(src);
		int color2 = findEdgeColor(src, color1);
		p.setShader(new LinearGradient(0, 0, 0, s, new int[] { color1, color2 }, null, Shader.TileMode.CLAMP));
		c.drawRect(cr, p);
		// append mask
		if (mask == null) {
			loadMask();
		}
		if (paint == null) {
			paint = new Paint();
			// DST_IN keeps the gradient only where the mask is opaque, scaling its alpha by the
			// mask's alpha.
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		}
		c.drawBitmap(mask, 0, 0, paint);
		c.setBitmap(null);
		// return
		return new BitmapDrawable(buffer);
	}

	private void loadMask() {
		BitmapDrawable maskDrawable = (BitmapDrawable) context.getResources().getDrawable(R.drawable.icon_mask);
		mask = Bitmap.createScaledBitmap(maskDrawable.getBitmap(), AppConfig.getInstance().iconSize, AppConfig.getInstance().iconSize, true);
	}

	private int findBackgroundColor(Bitmap bitmap) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		// Center column: width 48 gives x 24, width 47 gives 23 after truncation.
		int pw = (int) (w * 0.5);
		boolean found = false;
		int curColor = Color.WHITE;
		for (int y = 0; y < h; ++y) {
			curColor = bitmap.getPixel(pw, y);
			// sameColor ignores alpha, so pure black or white pixels are skipped at any opacity.
			if (Color.alpha(curColor) == 255 && !sameColor(curColor, Color.BLACK) && !sameColor(curColor, Color.WHITE)) {
				found = true;
				break;
			}
		}
		// no opaque colored pixel in the center column: accept translucent ones
		if (!found) {
			// Resetting drops the last pixel the first pass read, so an icon with no usable pixel
			// falls back to white, which brighten leaves white.
			curColor = Color.WHITE;
			for (int y = 0; y < h; ++y) {
				int pixel = bitmap.getPixel(pw, y);
				if (Color.alpha(pixel) != 0 && !sameColor(pixel, Color.BLACK) && !sameColor(pixel, Color.WHITE)) {
					return brighten(pixel);
				}
			}
		}
		return brighten(curColor);
	}

	/**
	 * Same scan as the background color, but bottom up and also skipping pixels that brighten to
	 * firstColor, so the gradient gets a second tone.
	 */
	private int findEdgeColor(Bitmap bitmap, int firstColor) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int pw = (int) (w * 0.5);
		int curColor = firstColor;
		boolean found = false;
		for (int y = h - 1; y >= 0; --y) {
			curColor = bitmap.getPixel(pw, y);
			// The last test rejects a pixel whose brightened value equals the top color, so the
			// scan moves on to a second tone or the fallback.
			if (Color.alpha(curColor) == 255 && !sameColor(curColor, Color.BLACK) && !sameColor(curColor, Color.WHITE) && !sameColor(brighten(curColor), firstColor)) {
				found = true;
				break;
			}
		}
		// no opaque colored pixel in the center column: accept translucent ones
		if (!found) {
			// If both passes find nothing, the result is firstColor brightened again: (240, 120,
			// 60) becomes (255, 144, 72).
			curColor = firstColor;
			for (int y = h - 1; y >= 0; --y) {
				int pixel = bitmap.getPixel(pw, y);
				if (Color.alpha(pixel) != 0 && !sameColor(pixel, Color.BLACK) && !sameColor(pixel, Color.WHITE) && !sameColor(brighten(pixel), firstColor)) {
					return brighten(pixel);
				}
			}
		}
		return brighten(curColor);
	}

	static PixelMatrix parseFilters(XmlResourceParser parser) {
		/* configuration */
		int UNIT = AppConfig.getInstance().iconSize;

		/* process */
		List filters = new LinkedList();
		try {
			for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
				// Only 'exec' start tags with exactly three attributes count; values are read by
				// position as destination, operation and source, so attribute names do not matter.
				if (type == XmlPullParser.START_TAG && parser.getName().compareTo("exec") == 0 && parser.getAttributeCount() == 3) {
					// e.g. values 'OA', 'W', 'IA' give one step that copies input alpha to output
					// alpha.
					FilterStep filter = parseFilter(parser.getAttributeValue(0), parser.getAttributeValue(1), parser.getAttributeValue(2));
					if (filter != null) {
						filters.add(filter);
					}
				}
			}
		} catch (Exception e) {
			// Any parser or I/O error discards the whole list and returns null, not a partial
			// matrix.
			return null;
		}
		return new PixelMatrix(UNIT, filters);
	}

	private static boolean sameColor(int a, int b) {
		return Color.red(a) == Color.red(b) && Color.blue(a) == Color.blue(b) && Color.green(a) == Color.green(b);
	}

	/**
	 * dest is a buffer letter (O output, B buffer) then a channel letter (A, R, G, B); op is read
	 * by its first letter only; source is I, B or O plus a channel letter, or else a float
	 * literal.
	 */
	private static FilterStep parseFilter(String dest, String op, String source) {
		/* containers */
		int operation = 0;
		int destBuffer = 2;
		int destChannel = 0;
		int sourceBuffer = 0;
		int sourceType = 2;
		int sourceChannel = 0;
		float scalar = 0.0f;
		// Too-short codes throw from charAt, and null or unparsable strings throw too; the catch
		// turns each such case into null.
		try {
			/* process operation */
			switch (op.charAt(0)) {
			case 'A': // "Add"
				operation = 4;
				break;
			case 'M': // "Multiply"
				operation = 2;
				break;
			case 'D': // "Divide"
				operation = 3;
				break;
			case 'S': // "Subtract"
				operation = 5;
				break;
			case 'W': // "Write"
				operation = 1;
				break;
			default:
				// An unknown operation is an invalid step, which parseFilters leaves out.
				throw new Exception();
			}
			/* process destination */
			switch (dest.charAt(0)) {
			case 'O': // output
				destBuffer = 2;
				break;
			case 'B': // buffer
				destBuffer = 1;
				break;
			default:
				throw new Exception();
			}
			/* process destination channel */
			switch (dest.charAt(1)) {
			case 'A': // alpha
				destChannel = 0;
				break;
			case 'R': // red
				destChannel = 1;
				break;
			case 'G': // green
				destChannel = 2;
				break;
			case 'B': // blue
				destChannel = 3;
				break;
			default:
				throw new Exception();
			}
			/* process source */
			boolean valid = true;
			switch (source.charAt(0)) {
			case 'B': // buffer
				sourceType = 2;
				sourceBuffer = 1;
				break;
			case 'O': // output
				sourceType = 2;
				sourceBuffer = 2;
				break;
			case 'I': // input
				sourceType = 2;
				sourceBuffer = 0;
				break;
			default: // must be float literal
				// A literal has no channel letter, so the channel switch is skipped; e.g. '0.5'
				// gives a scalar step with value 0.5.
				valid = false;
				scalar = Float.parseFloat(source);
				sourceType = 3;
				sourceBuffer = 0;
			}
			/* process source channel */
			if (valid) {
				switch (source.charAt(1)) {
				case 'A':
					break;
				case 'R':
					sourceChannel = 1;
					break;
				case 'G':
					sourceChannel = 2;
					break;
				case 'B':
					sourceChannel = 3;
					break;
				case 'H': // average
					sourceType = 0;
					break;
				case 'I': // grayscale
					sourceType = 1;
					break;
				default:
					throw new Exception();
				}
			}
		} catch (Exception e) {
			// invalid sequence
			return null;
		}
		return new FilterStep(operation, destBuffer, destChannel, sourceBuffer, sourceType, sourceChannel, scalar);
	}

	private static int brighten(int color) {
		int r = Color.red(color);
		int g = Color.green(color);
		int b = Color.blue(color);
		// Compound assignment truncates: 100 becomes 120, 213 gives 255.6 and so 255, and 220
		// gives 264 before the clamp.
		r *= 1.2;
		g *= 1.2;
		b *= 1.2;
		r = r >= 255 ? 255 : r;
		g = g >= 255 ? 255 : g;
		b = b >= 255 ? 255 : b;
		color = Color.argb(255, r, g, b);
		return color;
	}

	static Bitmap applyFilters(Bitmap src, PixelMatrix matrix) {
		if (src == null) {
			return null;
		}
		int w = src.getWidth();
		int h = src.getHeight();
		int size = w * h;
		// Smaller bitmaps use only the first w*h slots of each array; a larger one is returned
		// unfiltered.
		if (size > matrix.getPixelCount()) {
			return src;
		}
		final List f = matrix.filters;
		final int[] p = matrix.pixelsArgb;
		final float[][] a = matrix.inputChannels;
		final float[][] b = matrix.bufferChannels;
		// Buffer and output arrays are not cleared between calls, so a step reading B or O before
		// any write sees values left by the previous call on this matrix, or zeros on the first.
		final float[][] o = matrix.outputChannels;
		final float[] ba = matrix.inputGray;
		final float[] bb = matrix.bufferGray;
		final float[] so = matrix.outputGray;
		// extract
		src.getPixels(p, 0, w, 0, 0, w, h);
		// Channel index 0 is alpha, 1 red, 2 green, 3 blue; e.g. 0x80FF4020 gives 128, 255, 64,
		// 32, and the unsigned shift keeps an alpha above 127 positive.
		for (int i = 0; i < size; ++i) {
			a[3][i] = p[i] & 0xFF;
			a[2][i] = (p[i] >> 8) & 0xFF;
			a[1][i] = (p[i] >> 16) & 0xFF;
			a[0][i] = p[i] >>> 24;
		}
		// process
		float value = 0.0f;
		// Averages and gray arrays are computed once per buffer and reused until a step writes
		// that buffer; the input is never a target, so its results hold for the whole call.
		boolean averagedA = false;
		float averageA = 0.0f;
		boolean averagedB = false;
		float averageB = 0.0f;
		boolean averagedO = false;
		float averageO = 0.0f;
		float[] channel = null;
		boolean grayscaledA = false;
		boolean grayscaledB = false;
		boolean grayscaledO = false;
		float[] aux = null;
		for (FilterStep x : (List<FilterStep>) f) {
			/* prepare values */
			if (x.sourceType == 0) { // average
				switch (x.sourceBuffer) {
				case 0: {
					if (averagedA == false) {
						averagedA = true;
						averageA = averageChannel(a, size);
					}
					value = averageA;
					break;
				}
				case 1: {
					if (averagedB == false) {
						averagedB = true;
						averageB = averageChannel(b, size);
					}
					value = averageB;
					break;
				}
				case 2: {
					if (averagedO == false) {
						averagedO = true;
						averageO = averageChannel(o, size);
					}
					value = averageO;
					break;
				}
				}
			}
			if (x.sourceType == 1) { // grayscale
				switch (x.sourceBuffer) {
				case 0: {
					if (grayscaledA == false) {
						grayscaledA = true;
						grayscaleChannel(ba, a, size);
					}
					aux = ba;
					break;
				}
				case 1: {
					if (grayscaledB == false) {
						grayscaledB = true;
						grayscaleChannel(bb, b, size);
					}
					aux = bb;
					break;
				}
				case 2: {
					if (grayscaledO == false) {
						grayscaledO = true;
						grayscaleChannel(so, o, size);
					}
					aux = so;
					break;
				}
				}
			}
			if (x.sourceType == 2) { // single channel
				switch (x.sourceBuffer) {
				case 0: {
					aux = a[x.sourceChannel];
					break;
				}
				case 1: {
					aux = b[x.sourceChannel];
					break;
				}
				case 2: {
					aux = o[x.sourceChannel];
					break;
				}
				}
			}
			if (x.sourceType == 3) { // scalar
				value = x.scalar;
			}
			/* prepare destination */
			if (x.targetBuffer == 1) {
				channel = b[x.targetChannel];
			}
			if (x.targetBuffer == 2) {
				channel = o[x.targetChannel];
			}
			/* process */
			switch (x.operation) {
			case 1: { // write
				// Scalar and average sources fill the channel with one value; gray and channel
				// sources copy pixel by pixel.
				if (x.sourceType == 0 || x.sourceType == 3) {
					Arrays.fill(channel, value);
				}
				if (x.sourceType == 1 || x.sourceType == 2) {
					System.arraycopy(aux, 0, channel, 0, size);
				}
				break;
			}
			case 4: { // add
				if (x.sourceType == 0 || x.sourceType == 3) {
					for (int i = 0; i < size; ++i) {
						channel[i] = channel[i] + value;
					}
				}
				if (x.sourceType == 1 || x.sourceType == 2) {
					for (int i = 0; i < size; ++i) {
						channel[i] = channel[i] + aux[i];
					}
				}
				break;
			}
			case 2: { // multiply
				if (x.sourceType == 0 || x.sourceType == 3) {
					for (int i = 0; i < size; ++i) {
						channel[i] = channel[i] * value;
					}
				}
				if (x.sourceType == 1 || x.sourceType == 2) {
					for (int i = 0; i < size; ++i) {
						channel[i] = channel[i] * aux[i];
					}
				}
				break;
			}
			case 5: { // subtract
				if (x.sourceType == 0 || x.sourceType == 3) {
					for (int i = 0; i < size; ++i) {
						channel[i] = channel[i] - value;
					}
				}
				if (x.sourceType == 1 || x.sourceType == 2) {
					for (int i = 0; i < size; ++i) {
						channel[i] = channel[i] - aux[i];
					}
				}
				break;
			}
			case 3: { // divide
				if (x.sourceType == 0 || x.sourceType == 3) {
					// Divides by multiplying with the reciprocal; a value of 0 gives Infinity, and
					// 0 times Infinity gives NaN, both settled by the export clamp.
					value = 1 / value;
					for (int i = 0; i < size; ++i) {
						channel[i] = channel[i] * value;
					}
				}
				if (x.sourceType == 1 || x.sourceType == 2) {
					for (int i = 0; i < size; ++i) {
						channel[i] = channel[i] / aux[i];
					}
				}
				break;
			}
			}
			/* reset */
			switch (x.targetBuffer) {
			case 1: {
				averagedB = false;
				grayscaledB = false;
				break;
			}
			case 2: {
				averagedO = false;
				grayscaledO = false;
				break;
			}
			}
		}
		/* clamp and export */
		for (int i = 0; i < size; ++i) {
			// Casting truncates toward zero; NaN becomes 0 and Infinity becomes Integer.MAX_VALUE,
			// which clamps to 255. e.g. (300, -5, 127.9, 64) exports as 255, 0, 127, 64.
			int alpha = (int) o[0][i];
			int red = (int) o[1][i];
			int green = (int) o[2][i];
			int blue = (int) o[3][i];
			alpha = alpha > 255 ? 255 : alpha < 0 ? 0 : alpha;
			red = red > 255 ? 255 : red < 0 ? 0 : red;
			green = green > 255 ? 255 : green < 0 ? 0 : green;
			blue = blue > 255 ? 255 : blue < 0 ? 0 : blue;
			p[i] = ((((alpha << 8 | red) << 8) | green) << 8) | blue;
		}
		return Bitmap.createBitmap(p, w, h, src.getConfig() == null ? Bitmap.Config.ARGB_8888 : src.getConfig());
	}

	/**
	 * Mean of each pixel's red, green, blue average, weighted by alpha: pixels (alpha 255, gray
	 * 100) and (alpha 0, gray 200) give 100. When every alpha is 0 the result is 0/0, NaN.
	 */
	private static float averageChannel(float[][] a, int size) {
		double partA = 0;
		double partB = 0;
		for (int i = 0; i < size; ++i) {
			partB += a[0][i] * (a[1][i] + a[2][i] + a[3][i]) / 3.0f;
			partA += a[0][i];
		}
		return (float) (partB / partA);
	}

	/**
	 * Unweighted mean of red, green and blue per pixel; alpha is not used.
	 */
	private static void grayscaleChannel(float[] b, float[][] a, int size) {
		for (int i = 0; i < size; ++i) {
			b[i] = (a[1][i] + a[2][i] + a[3][i]) / 3.0f;
		}
	}
}
