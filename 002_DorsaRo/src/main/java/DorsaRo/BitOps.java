/*
 * Tests and changes single bits 0 to 7 of a short through the mask tables; any bit index outside 0
 * to 7 throws ArrayIndexOutOfBoundsException.
 */
package DorsaRo;

public final class BitOps {
	final short[] bitMasks = new short[]{1, 2, 4, 8, 16, 32, 64, 128};
	final short[] clearBitMasks = new short[]{254, 253, 251, 247, 239, 223, 191, 127};
	final int[] bitValues = new int[]{1, 2, 4, 8, 16, 32, 64, 128, 256, 512, 1024, 2048, 4096, 8192, 16384, 32768, 65536, 131072, 262144, 524288, 1048576, 2097152, 4194304, 8388608, 16777216, 33554432, 67108864, 134217728, 268435456, 536870912, 1073741824, Integer.MIN_VALUE};

	public final int setBit(short value, int bit) {
		return value | this.bitMasks[bit];
	}

	/**
	 * The masks cover only the low byte, so bits 8 to 15 are cleared as well: clearBit(511, 0)
	 * gives 254.
	 */
	public final int clearBit(short value, int bit) {
		return value & this.clearBitMasks[bit];
	}

	public final short toggleBit(short value, int bit) {
		return (short)(value ^ this.bitMasks[bit]);
	}

	public final boolean isBitSet(short value, int bit) {
		return (value & this.bitMasks[bit]) != 0;
	}
}
