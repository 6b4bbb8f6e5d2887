package com.htc.calendar;

/**
 * A row of the delete list that can be checked. Clicking the row flips checked.
 */
/* package */class DeleteItem {

    /** Whether the row is marked for deletion. */
    boolean checked = false;

}
