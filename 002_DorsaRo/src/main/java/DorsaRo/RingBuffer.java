/*
 * Ten-slot circular store of message, value and kind triples. head is the next slot written, and
 * when head catches tail, tail advances, dropping the oldest entry.
 */
package DorsaRo;

final class RingBuffer
{
   String[] messages = new String[10];

   int[] values = new int[10];

   private byte[] kinds = new byte[10];

   int head = 0;
   int tail = 0;

   final void add(String message, int value, byte kind)
   {
	messages[head] = message;
	values[head] = value;
	kinds[head] = kind;
	head++;
	if(head >= 10) head = 0;
	if(head == tail)
	{
	    tail++;
	    if(tail >= 10) tail = 0;
	}
    }

   final byte peekKind()
   {
	return kinds[head];
    }
}
