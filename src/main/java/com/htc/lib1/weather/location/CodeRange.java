/*
 * Inclusive code point interval: matchesRanges accepts start <= codePoint <= end.
 */
package com.htc.lib1.weather.location;

class CodeRange {
    public long start;
    public long end;
}
