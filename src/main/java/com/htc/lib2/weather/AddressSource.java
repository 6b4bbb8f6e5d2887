package com.htc.lib2.weather;

import java.util.ArrayList;

/**
 * A place level's lists of address parts: the primary list names the place itself, the secondary
 * list the wider area shown beside it. A null list means the level has none of that kind.
 */
interface AddressSource
{
    ArrayList getPrimaryList();
    ArrayList getSecondaryList();
}
