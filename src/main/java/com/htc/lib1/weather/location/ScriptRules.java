/*
 * Per-language source of block and range lists, read once by the AddressUtils constructor.
 */
package com.htc.lib1.weather.location;

import java.util.ArrayList;

interface ScriptRules {
    ArrayList getBlocks();
    ArrayList getRanges();
}
