package reader;

/**
 * The two line codes of the audio jack stand-in ({@link AudioJack}): reading the phone's tones and
 * making the reader's F2F reply.
 */
final class Tones {
	private Tones() {
	}

	/**
	 * The phone's frame in the samples, or null while there is none (yet). A bit is one cycle between
	 * edges of one kind (rising for sine tones, falling for square ones): n samples a 1, 2n a 0.
	 * end[0] gets the sample after the frame.
	 */
	static byte[] read(short[] s, int len, int minLevel, int[] end) {
		int peak = 0;
		for (int i = 0; i < len; i++) {
			peak = Math.max(peak, Math.abs(s[i]));
		}
		if (peak < minLevel) {
			return null;
		}
		for (int rising = 1; rising >= 0; rising--) {
			int[] edges = new int[len];
			int count = 0;
			for (int i = 1; i < len; i++) {
				if (rising == 1 ? s[i - 1] < 0 && s[i] >= 0 : s[i - 1] >= 0 && s[i] < 0) {
					edges[count++] = i;
				}
			}
			byte[] frame = frame(edges, count, end);
			if (frame != null) {
				return frame;
			}
		}
		return null;
	}

	private static byte[] frame(int[] edges, int count, int[] end) {
		// lead-in: sixteen equal cycles give n
		int k = 0;
		double n = 0;
		for (; k + 16 < count; k++) {
			int d = edges[k + 1] - edges[k];
			boolean even = true;
			for (int j = k + 1; j < k + 16 && even; j++) {
				even = Math.abs(edges[j + 1] - edges[j] - d) * 4 <= d;
			}
			if (even) {
				n = d;
				break;
			}
		}
		if (n == 0) {
			return null;
		}
		// skip the 1s, then 0 1
		while (k + 1 < count && edges[k + 1] - edges[k] < 1.5 * n) {
			k++;
		}
		if (k + 2 >= count || edges[k + 2] - edges[k + 1] >= 1.5 * n) {
			return null;
		}
		k += 2;
		int[] pos = { k };
		int hi = readByte(edges, count, pos, n);
		int lo = readByte(edges, count, pos, n);
		if (lo < 0 || hi < 0) {
			return null;
		}
		int total = hi * 256 + lo;
		if (total > 600) {
			return null;
		}
		byte[] frame = new byte[2 + total + 1];
		frame[0] = (byte) hi;
		frame[1] = (byte) lo;
		byte xor = (byte) (hi ^ lo);
		for (int i = 2; i < frame.length; i++) {
			int b = readByte(edges, count, pos, n);
			if (b < 0) {
				return null;
			}
			frame[i] = (byte) b;
			xor ^= frame[i];
		}
		if (xor != 0) {
			return null;
		}
		end[0] = edges[pos[0]];
		return frame;
	}

	/** Eight bits, low first; -1 when the tones end first or are no bits. */
	private static int readByte(int[] edges, int count, int[] pos, double n) {
		int b = 0;
		for (int i = 0; i < 8; i++) {
			int k = pos[0];
			if (k + 1 >= count) {
				return -1;
			}
			int d = edges[k + 1] - edges[k];
			if (d > 2.5 * n) {
				return -1;
			}
			if (d < 1.5 * n) {
				b |= 1 << i;
			}
			pos[0] = k + 1;
		}
		return b;
	}

	/**
	 * The reply as F2F: the level turns at each bit, and a 1 turns it once more halfway. leadIn 1s,
	 * eight 0s, start 1, a 0, then each byte low bit first and a 1; spoil &gt;= 0 turns over that data
	 * bit.
	 */
	static short[] f2f(byte[] bytes, int n, int leadIn, int level, int spoil) {
		int bits = leadIn + 8 + 2 + bytes.length * 9 + 4;
		short[] s = new short[bits * n];
		int[] at = { 0, level };
		for (int i = 0; i < leadIn; i++) {
			bit(s, at, 1, n);
		}
		for (int i = 0; i < 8; i++) {
			bit(s, at, 0, n);
		}
		bit(s, at, 1, n);
		bit(s, at, 0, n);
		for (int i = 0; i < bytes.length * 8; i++) {
			int v = (bytes[i / 8] >> (i % 8)) & 1;
			bit(s, at, i == spoil ? 1 - v : v, n);
			if (i % 8 == 7) {
				bit(s, at, 1, n);
			}
		}
		for (int i = 0; i < 4; i++) {
			bit(s, at, 1, n);
		}
		return java.util.Arrays.copyOf(s, at[0]);
	}

	private static void bit(short[] s, int[] at, int v, int n) {
		int first = v == 1 ? n / 2 : n;
		for (int i = 0; i < n; i++) {
			if (i == first) {
				at[1] = -at[1];
			}
			s[at[0]++] = (short) at[1];
		}
		at[1] = -at[1];
	}
}
