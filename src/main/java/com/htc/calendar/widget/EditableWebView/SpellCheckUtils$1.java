/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.htc.calendar.widget.EditableWebView;

class SpellCheckUtils$1 {
}
