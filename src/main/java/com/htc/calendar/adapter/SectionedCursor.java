package com.htc.calendar.adapter;

import android.database.MatrixCursor;

/**
 * The merged suggestion cursor of ComposeIMECursorAdapter: plain rows, plus the list positions of
 * the first and second separators and of the loading row, each -1 when absent.
 */
class SectionedCursor extends MatrixCursor {
    private int firstSectionPosition = -1;
    private int secondSectionPosition = -1;
    private int loadingPosition = -1;

    SectionedCursor(String[] columnNames) {
        super(columnNames);
    }

    int getFirstSectionPosition() {
        return firstSectionPosition;
    }

    void setFirstSectionPosition(int position) {
        firstSectionPosition = position;
    }

    int getSecondSectionPosition() {
        return secondSectionPosition;
    }

    void setSecondSectionPosition(int position) {
        secondSectionPosition = position;
    }

    int getLoadingPosition() {
        return loadingPosition;
    }

    void setLoadingPosition(int position) {
        loadingPosition = position;
    }
}
