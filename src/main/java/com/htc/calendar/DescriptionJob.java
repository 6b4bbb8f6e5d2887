package com.htc.calendar;

/**
 * Interface for get description and do operation.
 */
interface DescriptionJob {
    /**
     * Called after get description.
     *
     * @param content the description.
     */
    void onDescriptionGot(String content);
}
