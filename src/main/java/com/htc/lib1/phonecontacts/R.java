package com.htc.lib1.phonecontacts;

public final class R {
}
