package com.garretra.songstudio;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

/**
 * MP4 post-processing for upload.
 */
public class AudioConvert {
	private static final int MOOV = 0x6d6f6f76;
	private static final int MDAT = 0x6d646174;
	private static final int TRAK = 0x7472616b;
	private static final int MDIA = 0x6d646961;
	private static final int MINF = 0x6d696e66;
	private static final int STBL = 0x7374626c;
	private static final int STCO = 0x7374636f;
	private static final int CO64 = 0x636f3634;

	/**
	 * Writes input to output with the moov box ahead of the media data, so playback can start
	 * while downloading; chunk offsets are moved to match. Returns 0 when done, -1 when input is
	 * not a usable MP4 or cannot be read or written.
	 */
	public static int mp4Optimize(String input, String output) {
		RandomAccessFile src = null;
		FileOutputStream dst = null;
		try {
			src = new RandomAccessFile(input, "r");
			long length = src.length();
			List<long[]> boxes = new ArrayList<long[]>();
			long pos = 0;
			long moovPos = -1;
			long moovSize = 0;
			long mdatPos = -1;
			while (pos + 8 <= length) {
				src.seek(pos);
				long size = src.readInt() & 0xffffffffL;
				int type = src.readInt();
				if (size == 1)
					size = src.readLong();
				else if (size == 0)
					size = length - pos;
				if (size < 8 || pos + size > length)
					return -1;
				if (type == MOOV) {
					moovPos = pos;
					moovSize = size;
				} else if (type == MDAT && mdatPos < 0) {
					mdatPos = pos;
				}
				boxes.add(new long[] { pos, size, type });
				pos += size;
			}
			if (moovPos < 0 || moovSize > Integer.MAX_VALUE)
				return -1;
			byte[] moov = new byte[(int) moovSize];
			src.seek(moovPos);
			src.readFully(moov);
			if (mdatPos >= 0 && mdatPos < moovPos && !shiftOffsets(moov, 8, moov.length, moovSize))
				return -1;

			dst = new FileOutputStream(output);
			boolean moovWritten = false;
			byte[] buffer = new byte[65536];
			for (long[] box : boxes) {
				if (box[2] == MOOV || (box[2] == MDAT && !moovWritten)) {
					if (!moovWritten)
						dst.write(moov);
					moovWritten = true;
					if (box[2] == MOOV)
						continue;
				}
				src.seek(box[0]);
				for (long left = box[1]; left > 0;) {
					int n = src.read(buffer, 0, (int) Math.min(buffer.length, left));
					if (n < 0)
						return -1;
					dst.write(buffer, 0, n);
					left -= n;
				}
			}
			return 0;
		} catch (IOException e) {
			e.printStackTrace();
			return -1;
		} finally {
			try {
				if (src != null)
					src.close();
				if (dst != null)
					dst.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private static int readInt(byte[] b, int at) {
		return ((b[at] & 0xff) << 24) | ((b[at + 1] & 0xff) << 16) | ((b[at + 2] & 0xff) << 8) | (b[at + 3] & 0xff);
	}

	private static void writeInt(byte[] b, int at, long v) {
		for (int i = 3; i >= 0; i--, v >>= 8)
			b[at + i] = (byte) v;
	}

	/**
	 * Adds shift to every chunk offset in the boxes between start and end; false when a 32-bit
	 * offset would overflow or a box is malformed.
	 */
	private static boolean shiftOffsets(byte[] b, int start, int end, long shift) {
		int pos = start;
		while (pos + 8 <= end) {
			int size = readInt(b, pos);
			int type = readInt(b, pos + 4);
			if (size < 8 || pos + size > end)
				return false;
			if (type == TRAK || type == MDIA || type == MINF || type == STBL) {
				if (!shiftOffsets(b, pos + 8, pos + size, shift))
					return false;
			} else if (type == STCO || type == CO64) {
				int count = readInt(b, pos + 12);
				int width = type == STCO ? 4 : 8;
				for (int i = 0, at = pos + 16; i < count && at + width <= pos + size; i++, at += width) {
					if (type == STCO) {
						long v = (readInt(b, at) & 0xffffffffL) + shift;
						if (v > 0xffffffffL)
							return false;
						writeInt(b, at, v);
					} else {
						long v = (((long) readInt(b, at)) << 32 | (readInt(b, at + 4) & 0xffffffffL)) + shift;
						writeInt(b, at, v >>> 32);
						writeInt(b, at + 4, v);
					}
				}
			}
			pos += size;
		}
		return true;
	}
}
