package com.htc.calendar;

/**
 * Class used to hold label items.
 */
/* package */class DeleteByLabelItem {

    /** The adapter. */
    final DeleteByLabelAdapter adapter;

    /** The label. */
    final String label;

    /**
     * Constructor.
     * 
     * @param adapter
     *            The adapter.
     * @param label
     *            The label.
     */
    DeleteByLabelItem(final DeleteByLabelAdapter adapter, final String label) {
        // Both fields are final, so an item's adapter and label never change after construction.
        this.adapter = adapter;
        this.label = label;
    }

}
