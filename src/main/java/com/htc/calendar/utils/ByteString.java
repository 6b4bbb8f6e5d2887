package com.htc.calendar.utils;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * A line of raw bytes that can be edited in place (used by QuotedPrintable). Text goes in and out
 * one byte per char (ISO-8859-1).
 */
public class ByteString {
    private byte[] mBytes;
    private int mLength;

    public ByteString(String str) {
        mBytes = str.getBytes(StandardCharsets.ISO_8859_1);
        mLength = mBytes.length;
    }

    public int length() {
        return mLength;
    }

    public byte byteAt(int index) {
        if (index < 0 || index >= mLength) {
            throw new IndexOutOfBoundsException("index " + index + ", length " + mLength);
        }
        return mBytes[index];
    }

    public void set(int index, int value) {
        if (index < 0 || index >= mLength) {
            throw new IndexOutOfBoundsException("index " + index + ", length " + mLength);
        }
        mBytes[index] = (byte) value;
    }

    /**
     * Removes the byte at index.
     */
    public void delete(int index) {
        delete(index, 1);
    }

    /**
     * Removes count bytes from index on; the bytes after them move down.
     */
    public void delete(int index, int count) {
        if (index < 0 || count < 0 || index + count > mLength) {
            throw new IndexOutOfBoundsException("index " + index + ", count " + count + ", length " + mLength);
        }
        System.arraycopy(mBytes, index + count, mBytes, index, mLength - index - count);
        mLength -= count;
    }

    public boolean endsWith(ByteString suffix) {
        int n = suffix.mLength;
        if (n > mLength) {
            return false;
        }
        for (int i = 0; i < n; i++) {
            if (mBytes[mLength - n + i] != suffix.mBytes[i]) {
                return false;
            }
        }
        return true;
    }

    /**
     * Appends the bytes of other.
     */
    public void concat(ByteString other) {
        if (mLength + other.mLength > mBytes.length) {
            mBytes = Arrays.copyOf(mBytes, mLength + other.mLength);
        }
        System.arraycopy(other.mBytes, 0, mBytes, mLength, other.mLength);
        mLength += other.mLength;
    }

    @Override
    public String toString() {
        return new String(mBytes, 0, mLength, StandardCharsets.ISO_8859_1);
    }
}
