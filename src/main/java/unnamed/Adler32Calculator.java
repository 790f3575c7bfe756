/*
 * Computes an Adler-32 checksum over data[i..i+length), continuing from a running value id whose
 * low 16 bits hold sum a and next 16 bits hold sum b, and packs the updated sums back in the same
 * layout.
 */
package unnamed;

class Adler32Calculator
{
  // Adler-32: both sums are reduced modulo 65521 after blocks of at most 5552 bytes
  long update(long id, byte[] data, int i, int length)
  {
    // A null array returns 1, the Adler-32 starting value, whatever id was.
    if (data == null)
      return 1L;
    
    long a = id & 0xFFFF;
    long b = id >> 16 & 0xFFFF;

    while (length > 0)
    {
      int j = length < 5552 ? length : 5552;
      length -= j;
      // Unrolled to sixteen bytes per pass; the do-while below takes the remaining 0 to 15 bytes
      // of the block.
      while (j >= 16)
      {
        a = a + (data[(i++)] & 0xFF);
        b += a;
        a += (data[(i++)] & 0xFF);
        b += a;
        a += (data[(i++)] & 0xFF);
        b += a;
        a += (data[(i++)] & 0xFF);
        b += a;
        a += (data[(i++)] & 0xFF);
        b += a;
        a += (data[(i++)] & 0xFF);
        b += a;
        a += (data[(i++)] & 0xFF);
        b += a;
        a += (data[(i++)] & 0xFF);
        b += a;
        a += (data[(i++)] & 0xFF);
        b += a;
        a += (data[(i++)] & 0xFF);
        b += a;
        a += (data[(i++)] & 0xFF);
        b += a;
        a += (data[(i++)] & 0xFF);
        b += a;
        a += (data[(i++)] & 0xFF);
        b += a;
        a += (data[(i++)] & 0xFF);
        b += a;
        a += (data[(i++)] & 0xFF);
        b += a;
        a += (data[(i++)] & 0xFF);
        b += a;
        j -= 16;
      }
      if (j != 0)
        do
        {
          a += (data[(i++)] & 0xFF);
          b += a;
        }
        while (--j != 0);
      a %= 65521L;
      b %= 65521L;
    }
    // Example: id 1 and the single byte 0x01 give a=2, b=2, so the result is 131074; with length 0
    // the two halves of id come back as they were.
    return b << 16 | a;
  }
}
