/*
 * Holder type with no fields; it carries no state.
 */
package com.htc.calendar;

class EmptyHolder {
}
