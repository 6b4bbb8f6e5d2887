/*
 * Empty class holding no attribute resource ids at all.
 */
package com.htc.backuprestore.sd.lib;

public final class R$attr {}
