package com.htc.lib3.wrap.android.provider;

/**
 * The agent a settings table reads and writes through. The tables declare one and leave it null.
 */
class SettingsAgent
{
}
