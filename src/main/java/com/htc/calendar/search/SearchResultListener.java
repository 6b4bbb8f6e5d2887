/*
 * Receives an integer result and posts a SetSelectionRunnable with it to the controller's handler,
 * so the selection is applied on that handler's thread.
 */
package com.htc.calendar.search;

import android.util.Log;

import com.htc.calendar.IResult.IIntResult;

class SearchResultListener implements IIntResult {

    final SearchController controller;

    SearchResultListener(final SearchController searchcontroller) {
        controller = searchcontroller;
    }

    @Override
    public void onIntResult(final int result) {
        Log.v(SearchController.logTag, "result is:" + result);
        controller.handler.post(new SetSelectionRunnable(this, result));
    }

}
