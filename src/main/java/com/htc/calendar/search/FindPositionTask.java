/*
 * Looks up a position through the adapter's findDayPosition, using mPosition and the bounds 0 and
 * items.size() - 1, then passes the result to the callback and logs it.
 */
package com.htc.calendar.search;

import android.util.Log;

import com.htc.calendar.IResult.IIntResult;

class FindPositionTask implements Runnable {

    final SearchAgendaAdapter mAdapter;
    final int mPosition;
    final IIntResult mResult;

    FindPositionTask(SearchAgendaAdapter adapter, int position, IIntResult result) {
        mAdapter = adapter;
        mPosition = position;
        mResult = result;
    }

    @Override
    public void run() {
        int pos = mAdapter.findDayPosition(mPosition, 0, mAdapter.items.size() - 1);
        mResult.onIntResult(pos);
        Log.i(SearchAgendaAdapter.TAG, "position is : " + pos);
    }
}
