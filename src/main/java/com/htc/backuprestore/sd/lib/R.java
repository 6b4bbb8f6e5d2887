package com.htc.backuprestore.sd.lib;

public final class R
{
}
