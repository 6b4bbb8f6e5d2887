package com.htc.lib3.wrap.android.provider;

/**
 * Common base for tables of name-value settings.
 */
public class HtcWrapSettings$NameValueTable extends Settings$NameValueTable {
}
