/*
 * Decodes a GIF held in memory. read copies the whole stream into mData, then readContents walks
 * the block structure once, recording each frame's position, size, palette, control values and the
 * offset of its LZW data without decoding any pixels. advance moves mFramePointer round the
 * frames. getNextFrame composes frames onto mCanvas in order, starting after the last one drawn,
 * because each frame's result depends on the disposal of the frame before it. A frame's LZW data
 * is decoded again each time the frame is composed.
 */
package com.lorvelin.mobile_windows;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * GIF 解码 (GifDecoderView 用): read 读入整个 GIF 并找出各帧; advance 走到下一帧, getNextFrame 把这一帧合成到
 * 画布上 (照前一帧的处置方式与透明色) 并给出整幅画面. 帧从 advance 后的第 0 帧开始, 走完最后一帧回到第 0 帧.
 */
public class GifDecoder {
	private static final int STATUS_OK = 0;
	private static final int STATUS_FORMAT_ERROR = 1;
	private static final int STATUS_OPEN_ERROR = 2;
	/** LZW 码表最多 4096 项 (12 位) */
	private static final int MAX_CODES = 4096;
	/** 帧没有给延时 (0) 时按 100 ms 放, 同常见的浏览器 */
	private static final int DEFAULT_DELAY = 100;
	/** 处置方式: 2 恢复为背景 (透明), 3 恢复为这一帧之前的画面 */
	private static final int DISPOSE_BACKGROUND = 2;
	private static final int DISPOSE_PREVIOUS = 3;

	/** 一帧: 位置大小, 调色板, 图形控制扩展给的处置方式, 透明色与延时, LZW 数据在 mData 里的起点 */
	private static class Frame {
		int x, y, w, h;
		boolean interlace;
		int[] colors;
		int dispose;
		/**
		 * -1 means the frame has no transparent color; a palette index is never negative, so no
		 * pixel matches it.
		 */
		int transIndex = -1;
		int delay;
		int lzwStart;
	}

	private byte[] mData;
	private int mPos;
	private int mWidth;
	private int mHeight;
	private int[] mGlobalColors;
	/** NETSCAPE2.0 扩展给的循环次数 (0 表示一直循环); GIF 没有这个扩展时为 -1 (只放一遍) */
	private int mLoopCount = -1;
	private List<Frame> mFrames = new ArrayList<Frame>();
	/**
	 * -1 until the first advance, which makes getNextFrame return null until then.
	 */
	private int mFramePointer = -1;
	/** 画布 (ARGB), 最后合成的是第 mRendered 帧 */
	private int[] mCanvas;
	/**
	 * A copy of the canvas taken before drawing a frame whose disposal is 3. It is restored before
	 * the next frame is drawn.
	 */
	private int[] mSaved;
	private int mRendered = -1;

	/**
	 * 读入整个 GIF (contentLength 为预计的字节数, 不知道时给 0). 返回 0 成功, 1 不是 GIF 或数据坏了, 2 读不了.
	 */
	public int read(InputStream is, int contentLength) {
		mFrames.clear();
		mFramePointer = -1;
		mRendered = -1;
		mLoopCount = -1;
		if (is == null) {
			return STATUS_OPEN_ERROR;
		}
		// contentLength only sizes the buffer at the start; the loop reads until end of stream
		// whatever it says.
		ByteArrayOutputStream buffer = new ByteArrayOutputStream(contentLength > 0 ? contentLength : 16384);
		try {
			byte[] chunk = new byte[16384];
			int n;
			while ((n = is.read(chunk)) != -1) {
				buffer.write(chunk, 0, n);
			}
		} catch (IOException e) {
			return STATUS_OPEN_ERROR;
		}
		mData = buffer.toByteArray();
		mPos = 0;
		try {
			// readContents indexes mData without bounds checks, so a truncated file ends in
			// ArrayIndexOutOfBoundsException. A frame is added only after its data sub-blocks have
			// been skipped, so every frame kept has its data inside mData.
			readContents();
		} catch (ArrayIndexOutOfBoundsException e) {
			// 截断的文件: 已读全的帧照样能放
		}
		if (mFrames.isEmpty()) {
			return STATUS_FORMAT_ERROR;
		}
		// The canvas is sized from the logical screen, not from any frame; for example, 100 by 50
		// gives 5000 ints.
		mCanvas = new int[mWidth * mHeight];
		return STATUS_OK;
	}

	public int getFrameCount() {
		return mFrames.size();
	}

	public int getLoopCount() {
		return mLoopCount;
	}

	public void advance() {
		if (!mFrames.isEmpty()) {
			// With 3 frames the pointer goes -1, 0, 1, 2, 0, 1 and so on; the loop count is not
			// applied here.
			mFramePointer = (mFramePointer + 1) % mFrames.size();
		}
	}

	/** 第 n 帧的延时 (毫秒), 没有这一帧时为 -1. */
	public int getDelay(int n) {
		if (n < 0 || n >= mFrames.size()) {
			return -1;
		}
		int delay = mFrames.get(n).delay;
		// Delays are stored in milliseconds (readContents multiplies by 10), and a stored 0 is
		// played as 100 ms.
		return delay > 0 ? delay : DEFAULT_DELAY;
	}

	/** 当前帧合成后的整幅画面 (每次一个新位图), 还没有 advance 或没有帧时为 null. */
	public synchronized Bitmap getNextFrame() {
		if (mFramePointer < 0) {
			return null;
		}
		// In the usual sequence only the new frame is drawn. Example: pointer 2 and mRendered 2
		// (called twice without advance) gives from 3, which is past the pointer, so from becomes
		// 0 and frames 0, 1 and 2 are all drawn again. After a wrap to 0, frame 0 alone is drawn
		// onto a cleared canvas.
		int from = mRendered + 1;
		if (mFramePointer < from) {
			from = 0;
		}
		for (int i = from; i <= mFramePointer; i++) {
			render(i);
		}
		Bitmap bitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(mCanvas, 0, mWidth, 0, 0, mWidth, mHeight);
		return bitmap;
	}

	// ---------------- 读文件结构 ----------------

	private void readContents() {
		// 13 bytes are the 6-byte signature and version plus the 7-byte logical screen descriptor.
		// Only the first three bytes are checked, and returning here leaves mFrames empty, so read
		// reports a format error.
		if (mData.length < 13 || mData[0] != 'G' || mData[1] != 'I' || mData[2] != 'F') {
			return;
		}
		mPos = 6;
		mWidth = readShort();
		mHeight = readShort();
		int packed = readByte();
		readByte(); // 背景色序号: 处置为背景时照浏览器的做法清为透明
		readByte(); // 像素宽高比
		if ((packed & 0x80) != 0) {
			// The low 3 bits n give a table of 2 << n entries: n = 0 gives 2 colors, n = 7 gives
			// 256, each 3 bytes.
			mGlobalColors = readColors(2 << (packed & 7));
		}
		// pending collects values from a graphic control extension until the next image descriptor
		// takes them, then starts afresh. A control extension therefore applies only to the image
		// that follows it.
		Frame pending = new Frame();
		while (mPos < mData.length) {
			int code = readByte();
			if (code == 0x2C) {
				Frame f = pending;
				pending = new Frame();
				f.x = readShort();
				f.y = readShort();
				f.w = readShort();
				f.h = readShort();
				packed = readByte();
				f.interlace = (packed & 0x40) != 0;
				f.colors = (packed & 0x80) != 0 ? readColors(2 << (packed & 7)) : mGlobalColors;
				// lzwStart points at the minimum code size byte. The readByte and skipBlocks that
				// follow only move past that byte and the data sub-blocks; decodeLzw reads them
				// later.
				f.lzwStart = mPos;
				readByte();
				skipBlocks();
				// A frame with neither a local nor a global color table is dropped, so render
				// never meets a null palette.
				if (f.colors != null) {
					mFrames.add(f);
				}
			} else if (code == 0x21) {
				int label = readByte();
				if (label == 0xF9) {
					readByte(); // 块长 4
					packed = readByte();
					// Disposal is bits 2 to 4 of the packed byte, and bit 0 is the transparency
					// flag; without that flag the transparent index byte is ignored.
					pending.dispose = (packed >> 2) & 7;
					// GIF delays are in hundredths of a second; for example, 5 becomes 50 ms.
					pending.delay = readShort() * 10;
					int trans = readByte();
					pending.transIndex = (packed & 1) != 0 ? trans : -1;
					skipBlocks();
				} else if (label == 0xFF) {
					int size = readByte();
					String app = new String(mData, mPos, size);
					mPos += size;
					if ("NETSCAPE2.0".equals(app)) {
						int blockSize = readByte();
						int end = mPos + blockSize;
						// The loop count is used only when the sub-block has at least 3 bytes and
						// starts with ID 1. end then puts mPos after the sub-block whether or not
						// it was read.
						if (blockSize >= 3 && (mData[mPos] & 0xff) == 1) {
							mPos++;
							mLoopCount = readShort();
						}
						mPos = end;
					}
					skipBlocks();
				} else {
					skipBlocks();
				}
			} else {
				// 0x3B 结尾, 或认不得的块
				break;
			}
		}
	}

	private int readByte() {
		return mData[mPos++] & 0xff;
	}

	private int readShort() {
		int lo = readByte();
		// GIF stores 16-bit values low byte first.
		return lo | (readByte() << 8);
	}

	private int[] readColors(int count) {
		int[] colors = new int[count];
		for (int i = 0; i < count; i++) {
			int r = readByte();
			int g = readByte();
			int b = readByte();
			// Palette colors are made fully opaque; transparency comes only from transIndex.
			colors[i] = 0xff000000 | (r << 16) | (g << 8) | b;
		}
		return colors;
	}

	private void skipBlocks() {
		int size;
		// Each sub-block is a length byte followed by that many bytes; a zero length ends the
		// chain and leaves mPos just after it.
		while ((size = readByte()) > 0) {
			mPos += size;
		}
	}

	// ---------------- 合成一帧 ----------------

	private void render(int index) {
		// Frame 0 always starts from a fully transparent canvas, which is what lets getNextFrame
		// restart a pass at frame 0.
		if (index == 0) {
			Arrays.fill(mCanvas, 0);
		} else {
			Frame prev = mFrames.get(index - 1);
			// The previous frame's disposal is applied before this frame is drawn: value 2 clears
			// its rectangle to transparent, and value 3 restores the canvas saved before it was
			// drawn.
			if (prev.dispose == DISPOSE_BACKGROUND) {
				fillRect(prev, 0);
			} else if (prev.dispose == DISPOSE_PREVIOUS && mSaved != null) {
				System.arraycopy(mSaved, 0, mCanvas, 0, mCanvas.length);
			}
		}
		Frame f = mFrames.get(index);
		if (f.dispose == DISPOSE_PREVIOUS) {
			// Saved before drawing, so restoring it later brings back the canvas as it was just
			// before this frame.
			mSaved = mCanvas.clone();
		}
		byte[] pixels = decodeLzw(f);
		int pass = 0;
		int step = 8;
		int row = 0;
		for (int i = 0; i < f.h; i++) {
			int line = i;
			if (f.interlace) {
				// 隔行存放: 第 0, 8, 16... 行, 再 4, 12..., 再 2, 6..., 再 1, 3...
				while (row >= f.h && pass < 3) {
					pass++;
					row = pass == 1 ? 4 : pass == 2 ? 2 : 1;
					step = pass == 1 ? 8 : pass == 2 ? 4 : 2;
				}
				line = row;
				row += step;
			}
			int y = f.y + line;
			if (y >= mHeight) {
				continue;
			}
			for (int j = 0; j < f.w; j++) {
				int x = f.x + j;
				// pixels is indexed by i, the order the rows are stored, while line gives the row
				// on the canvas.
				int index8 = pixels[i * f.w + j] & 0xff;
				// Transparent, off-canvas and out-of-palette indices leave the canvas pixel
				// unchanged, so earlier frames show through.
				if (x >= mWidth || index8 == f.transIndex || index8 >= f.colors.length) {
					continue;
				}
				mCanvas[y * mWidth + x] = f.colors[index8];
			}
		}
		// Recording the frame lets the next getNextFrame continue from here instead of replaying
		// from frame 0.
		mRendered = index;
	}

	private void fillRect(Frame f, int color) {
		// The rectangle is clipped to the canvas on the right and bottom.
		for (int y = f.y; y < f.y + f.h && y < mHeight; y++) {
			for (int x = f.x; x < f.x + f.w && x < mWidth; x++) {
				mCanvas[y * mWidth + x] = color;
			}
		}
	}

	/** 一帧的 LZW 数据解成 w*h 个颜色序号 (数据不够时余下为 0). */
	private byte[] decodeLzw(Frame f) {
		byte[] pixels = new byte[f.w * f.h];
		int pos = f.lzwStart;
		int minCodeSize = mData[pos++] & 0xff;
		// Example: a minimum code size of 8 gives clear code 256, end code 257, first free table
		// code 258, and codes that start at 9 bits.
		int clear = 1 << minCodeSize;
		int end = clear + 1;
		int codeSize = minCodeSize + 1;
		int codeMask = (1 << codeSize) - 1;
		int available = clear + 2;
		int oldCode = -1;
		int first = 0;
		short[] prefix = new short[MAX_CODES];
		byte[] suffix = new byte[MAX_CODES];
		byte[] stack = new byte[MAX_CODES + 1];
		// Codes below clear stand for themselves; the guard keeps a minimum code size above 12
		// inside the 4096-entry table.
		for (int c = 0; c < clear && c < MAX_CODES; c++) {
			suffix[c] = (byte) c;
		}
		int datum = 0;
		int bits = 0;
		int blockLeft = 0;
		int top = 0;
		int out = 0;
		while (out < pixels.length) {
			// The stack holds a decoded string in reverse, and it is emptied one pixel per
			// iteration before another code is read.
			if (top > 0) {
				pixels[out++] = stack[--top];
				continue;
			}
			while (bits < codeSize) {
				if (blockLeft == 0) {
					// blockLeft counts bytes left in the current sub-block. A zero length or the
					// end of mData stops decoding, and the pixels not yet written stay 0.
					blockLeft = pos < mData.length ? mData[pos++] & 0xff : 0;
					if (blockLeft == 0) {
						return pixels;
					}
				}
				if (pos >= mData.length) {
					return pixels;
				}
				// Codes are packed least significant bit first across byte and sub-block
				// boundaries.
				datum |= (mData[pos++] & 0xff) << bits;
				bits += 8;
				blockLeft--;
			}
			int code = datum & codeMask;
			datum >>= codeSize;
			bits -= codeSize;
			if (code == clear) {
				codeSize = minCodeSize + 1;
				codeMask = (1 << codeSize) - 1;
				available = clear + 2;
				oldCode = -1;
				continue;
			}
			// The end code stops decoding. A code greater than the next free entry cannot be
			// valid, while code == available is the special case handled below.
			if (code == end || code > available) {
				return pixels;
			}
			if (oldCode == -1) {
				pixels[out++] = suffix[code];
				oldCode = code;
				first = code;
				continue;
			}
			int inCode = code;
			// A code not yet in the table stands for the previous code's string followed by that
			// string's first pixel, so the first pixel is pushed now and the previous code is
			// expanded.
			if (code == available) {
				stack[top++] = (byte) first;
				code = oldCode;
			}
			// Follows the prefix chain back to a literal code, pushing each suffix so the string
			// comes out in order.
			while (code >= clear) {
				stack[top++] = suffix[code];
				code = prefix[code];
			}
			first = suffix[code] & 0xff;
			stack[top++] = (byte) first;
			// Once the table holds 4096 entries, nothing new is added and the code size stays at
			// 12 bits until a clear code arrives.
			if (available < MAX_CODES) {
				prefix[available] = (short) oldCode;
				suffix[available] = (byte) first;
				available++;
				// The code size grows when available reaches the next power of two; for example,
				// at 9 bits, available becoming 512 switches to 10 bits.
				if ((available & codeMask) == 0 && available < MAX_CODES) {
					codeSize++;
					codeMask = (1 << codeSize) - 1;
				}
			}
			// The original code is kept, not the one replaced in the special case, so the next
			// table entry is built on what was actually read.
			oldCode = inCode;
		}
		return pixels;
	}
}
