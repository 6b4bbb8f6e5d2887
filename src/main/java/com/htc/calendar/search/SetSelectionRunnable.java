/*
 * Runnable that moves the controller's agenda list to a given position and clears
 * alreadyGoneToToday; a null list skips both, and any exception is printed and swallowed.
 */
package com.htc.calendar.search;

class SetSelectionRunnable implements Runnable {
    final SearchResultListener outer;
    final int position;

    SetSelectionRunnable(final SearchResultListener outer, final int position) {
        this.outer = outer;
        this.position = position;
    }

    @Override
    public void run() {
        try {
        if (outer.controller.mAgendaListView != null) {
            outer.controller.mAgendaListView.setSelection(position);
            // Cleared only after setSelection returns, so a throwing setSelection leaves the flag
            // as it was.
            outer.controller.alreadyGoneToToday = false;
        }
        }catch (Exception e) {
             e.printStackTrace();
        }
      
    }
}
