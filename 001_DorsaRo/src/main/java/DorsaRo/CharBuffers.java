package DorsaRo;

// Holds a pair of character buffers.
final class CharBuffers {
    char[] text;
    char[] backup;

    /**
     * The dialog argument is ignored, and both arrays start out null.
     */
    CharBuffers(DefineDialog dialog) {
    }
}
