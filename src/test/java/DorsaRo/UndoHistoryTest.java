package DorsaRo;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class UndoHistoryTest {

    /** The editor's undo ring keeps the nine newest entries and drops the oldest. */
    @Test
    public void ringKeepsNineNewestEntries() {
        RingBuffer ring = new RingBuffer();
        for (int i = 0; i < 12; i++) ring.add("step" + i, i, (byte) 1);
        assertEquals(2, ring.head);
        assertEquals(3, ring.tail);
        assertEquals("step3", ring.messages[ring.tail]);
        // The 12 adds keep step3 to step11, nine entries; the newest, 11, is at (2 + 9) % 10 =
        // slot 1.
        assertEquals(11, ring.values[(ring.head + 9) % 10]);
    }
}
