/*
 * Declares an empty package-private class with no fields, methods or behaviour.
 */
package com.htc.calendar.lockscreen;

class LockscreenPlaceholder {
}
