/*
 * Runnable that passes a list of delete positions to the DeleteActivity list view when it runs;
 * the list reference is shared, not copied.
 */
package com.htc.calendar;

import java.util.ArrayList;

    class SetDelPositionsTask implements Runnable {
        final DeleteActivity activity;
        final ArrayList delPositions;

        SetDelPositionsTask(DeleteActivity activity, ArrayList delPositions) {
            this.activity = activity;
            this.delPositions = delPositions;
        }

        @Override
        public void run() {
            activity.listView.setDelPositionsList(delPositions);
        }
    }
