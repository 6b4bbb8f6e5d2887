/*
 * Decodes quoted-printable text held as a list of ByteString lines, changing the lines in place.
 * decode first joins each line that ends in a soft line break with the line after it. It then
 * works line by line: it trims trailing blanks, drops control bytes and turns each =XY hex escape
 * into a single byte. Lines that start with the MIME boundary are skipped.
 */
package com.htc.calendar.utils;

import java.util.ArrayList;
import java.util.Locale;

public class QuotedPrintable {
    private static final ByteString SOFT_LINE_BREAK = new ByteString("=\r\n");

    /**
     * Decodes quoted-printable data in place.
     * 
     * @param buffers
     *            list of ByteString lines to decode the quoted-printable data
     *            from.
     * @param start
     *            Index of the ByteString to begin decoding at.
     * @param end
     *            Index of the ByteString to end decoding at.
     * @param boundary
     *            String of the boundary. Lines starting with it are left
     *            untouched.
     */
    public static final void decode(ArrayList buffers, int start, int end,
            String boundary) {
        // Joining removes entries from the list, so end is reduced by the returned count to stay
        // on the last line.
        end -= stripSoftLineBreaks(buffers, start, end);

        String boundaryS = null;
        if (boundary != null) {
            // Boundary lines begin with two dashes before the boundary, and both sides are
            // lowercased so the match ignores case.
            boundaryS = "--" + boundary;
            boundaryS = boundaryS.toLowerCase(Locale.US);
        }

        // Records whether the last decoded escape was =0D, so that a following =0A can fold the
        // pair into one line feed; the value carries over from one line to the next.
        boolean prevIsCR = false;
        for (int j = start; j < end; j++) {
            ByteString buffer = (ByteString) buffers.get(j);
            if (buffer != null
                    && boundaryS != null
                    && buffer.length() >= boundaryS.length()
                    && buffer.toString().toLowerCase().startsWith(boundaryS)) {
                continue;
            }
            trimTrailingWhitespace(buffer);
            int bufferLength = buffer.length();
            // A trailing CR LF is kept in the buffer but left out of the range that is scanned.
            if (bufferLength >= 2 && buffer.byteAt(bufferLength - 2) == 0x0D
                    && buffer.byteAt(bufferLength - 1) == 0x0A) {
                bufferLength -= 2;
            }
            int i = 0;
            while (i < bufferLength) {
                byte b = buffer.byteAt(i);
                // Bytes at or below 0x1A, other than tab, are deleted; the index stays put because
                // the next byte moves into this position.
                if (b <= 0x1A && b != 0x09 && b != 0x20) {
                    buffer.delete(i);
                    bufferLength--;
                } else if (b != 0x3D) {
                    i++;
                } else {
                    // An '=' needs two more bytes before the scan limit; without them, decoding of
                    // this line stops and the rest is left as it is.
                    if (i + 2 >= bufferLength)
                        break;
                    int nextByte = buffer.byteAt(i + 1);
                    int na = hexDigitValue(nextByte);
                    int nb = hexDigitValue(buffer.byteAt(i + 2));
                    // An '=' that is not followed by two hex digits is kept as a literal, and
                    // scanning moves past it.
                    if (na == -1 || nb == -1) {
                        i++;
                        continue;
                    } else {
                        // Example: "=3D" gives na 3 and nb 13, so value is 0x3D; that byte
                        // replaces the '=' and the two hex bytes are deleted.
                        int value = na << 4 | nb;
                        // When the previous byte is a CR that was just decoded from =0D and =0A
                        // follows, the CR becomes LF and the "=0A" is deleted, so the pair becomes
                        // a single byte.
                        if (value == 0x0A && prevIsCR && i > 0 && buffer.byteAt(i - 1) == 0x0D) {
                            buffer.set(i - 1, (byte) 0x0A);
                            buffer.delete(i, 3);
                            bufferLength -= 3;
                            prevIsCR = false;
                        } else {
                            prevIsCR = value == 0x0D;
                            buffer.set(i, value);
                            buffer.delete(i + 1, 2);
                            bufferLength -= 2;
                            i++;
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns 0 to 15 for an ASCII hex digit in either case, and -1 for anything else.
     */
    private static final int hexDigitValue(int d) {
        if ('0' <= d && d <= '9')
            return d - '0';
        else if ('A' <= d && d <= 'F')
            return d - 'A' + 0x0A;
        else if ('a' <= d && d <= 'f')
            return d - 'a' + 0x0A;
        else
            return -1;
    }

    /**
     * Removes the spaces and tabs that end just before the last two bytes. Example: "ab  \r\n" has
     * six bytes; the scan starts at index 3, counts two blanks and deletes indices 2 and 3,
     * leaving "ab\r\n". Buffers of two bytes or fewer are left alone.
     */
    private static final void trimTrailingWhitespace(ByteString buffer) {
        if (buffer == null || buffer.length() <= 2)
            return;
        int trimlen = 0;
        // Ignore sequence <soft-line-break> + possibly trailing whitespace
        for (int pos = buffer.length() - 3; pos >= 0; pos--) {
            byte b = buffer.byteAt(pos);
            if (b == 0x20 || b == 0x09)
                trimlen++;
            else
                break;
        }
        if (trimlen != 0)
            buffer.delete(buffer.length() - 3 - trimlen + 1, trimlen);
    }

    /**
     * Strip any <soft-line-break>'s from a ByteString quoted-printable encoded
     * data.
     * 
     * @return the number of lines from buffers that are stripped
     */
    public static final int stripSoftLineBreaks(ArrayList buffers, int start,
            int end) {
        int deletedCount = 0;
        // The loop stops one line before end, because the last line has no following line to join.
        for (int j = start; j < end - 1; j++) {
            ByteString buffer = (ByteString) buffers.get(j);
            // After a join the line can end in another soft break, so the loop repeats. For
            // example, "ab=\r\n" followed by "cd" becomes "abcd", and the count rises by one.
            while (buffer.endsWith(SOFT_LINE_BREAK) && j < end - 1) {
                int bufferLength = buffer.length();
                buffer.delete(bufferLength - 3, 3);
                buffer.concat((ByteString) buffers.get(j + 1));
                buffers.remove(j + 1);
                end--;
                deletedCount++;
            }
        }
        return deletedCount;
    }

    public static final String encode(String str) {
        return "";
    }

    public static final boolean needsEncoding(String str) {
        return false;
    }
}
