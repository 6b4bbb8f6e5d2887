/*
 * Immutable holder of two int values, first and second.
 */
package com.htc.calendar.app.widget;

class IntPair {

    final int first;
    final int second;

    IntPair(int first, int second) {
        this.first = first;
        this.second = second;
    }
}
