/*
 * Declares an empty package-private class that has no members or behavior.
 */
package com.htc.lib1.HtcMailLibFramework.util;

class EmptyHolder {
}
