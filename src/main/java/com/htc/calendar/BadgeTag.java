package com.htc.calendar;

/**
 * Tag of an invitation row's badge stamp: the mail whose flag the stamp's flag button sets.
 */
class BadgeTag {
    long accountKey;
    long mailId;
}
