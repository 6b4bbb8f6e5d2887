/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.htc.lib1.masthead.view;

class EmptyPlaceholder
{
}
