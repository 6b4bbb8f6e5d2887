/*
 * Runs one word through the platform spell checker and, when the checker flags it as a likely
 * typo, marks it in the EditableWebView and shows a suggestion popup near the given point.
 * doSpellCheck opens or reopens the SpellCheckerSession as needed, stores the request in a map
 * keyed by an int cookie, and asks for sentence suggestions. The answer arrives later in
 * onGetSentenceSuggestions, which finds the request again by that cookie. mPendingItem,
 * mSelectionRect and the completion callback are shared with SuggestionWindow, which reads the
 * pending word when add-to-dictionary is picked. Context and web view are held weakly, so each use
 * reads them again and skips the work when they are gone.
 */
package com.htc.calendar.widget.EditableWebView;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.view.textservice.SentenceSuggestionsInfo;
import android.view.textservice.SpellCheckerSession;
import android.view.textservice.SuggestionsInfo;
import android.view.textservice.TextInfo;
import android.view.textservice.TextServicesManager;

import com.htc.calendar.HtcUtils;
import com.htc.calendar.widget.EditableWebView.SpellCheckUtils.OnSpellingCheckCompleteCallBack;
import com.htc.calendar.widget.EditableWebView.SpellCheckUtils.SpellCheckItem;
import com.htc.lib0.htcdebugflag.HtcWrapHtcDebugFlag;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * Registered as the session listener in resetSession, so checker results come back to the two
 * callback methods below.
 */
public class SpellCheckHelper implements SpellCheckerSession.SpellCheckerSessionListener {

    static String TAG = "SpellCheckHelper";
    static boolean DEBUG = HtcWrapHtcDebugFlag.Htc_DEBUG_flag;
    /**
     * Sequence number attached to every TextInfo sent; results are matched back by cookie, not by
     * this value.
     */
    private static final int MAGIC_SEQ = 116202;

    private TextServicesManager mTextServicesManager = null;
    private SpellCheckerSession mSpellCheckerSession = null;
    private Locale mCurrentLocale = null;
    private SuggestionWindow mSuggestionWindow = null;
    private Display mDisplay = null;

    /**
     * Maps an Integer cookie to the SpellCheckItem waiting for that result; entries are added in
     * doSpellCheck and removed in onGetSentenceSuggestions.
     */
    private HashMap mPendingMap = new HashMap();
    /**
     * Last request the checker flagged as a typo; SuggestionWindow reads its mWord for
     * add-to-dictionary.
     */
    SpellCheckItem mPendingItem = null;

    /**
     * Tiny rectangle at the requested point in web view content coordinates;
     * updateSuggestionWindowPosition turns it into window coordinates.
     */
    private Rect mSelectionRect = new Rect();
    private boolean mMispellingHighlighted = false;

    private OnSpellingCheckCompleteCallBack mSpellingCheckCompleteCallBack = null;

    WeakReference mWeakRefContext = null;
    WeakReference mWeakRefWebView = null;

    /**
     * The Display and TextServicesManager are fetched only when both references are non-null and
     * the context is still alive; otherwise they stay null.
     */
    public SpellCheckHelper(WeakReference mWeakRefContext, WeakReference mWeakRefWebView) {
        this.mWeakRefContext = mWeakRefContext;
        this.mWeakRefWebView = mWeakRefWebView;
        if (mWeakRefContext == null || mWeakRefWebView == null) {
            if(DEBUG) Log.d(TAG, "SpellCheckHelper> init failed, mWeakRefContext: " + mWeakRefContext + ", mWeakRefWebView: " + mWeakRefWebView);
        } else {
            Context mContext = (Context) mWeakRefContext.get();
            if (mContext == null) {
                if(DEBUG) Log.d(TAG, "SpellCheckHelper> init failed, context == null.");
            } else {
                mDisplay = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
                mTextServicesManager = (TextServicesManager) mContext.getSystemService(Context.TEXT_SERVICES_MANAGER_SERVICE);
            }
        }
    }

    private boolean isSessionActive() {
        return mSpellCheckerSession != null && !mSpellCheckerSession.isSessionDisconnected();
    }

    /**
     * The old session is closed before the new one is opened; a null locale with true as the last
     * argument makes the framework follow the spell checker's own language settings.
     */
    private void resetSession() {
        // Start a new session
        closeSession();
        mSpellCheckerSession = mTextServicesManager.newSpellCheckerSession(null,null,this, true);
    }

    public void closeSession() {
        if(mSpellCheckerSession != null) {
            if(DEBUG) Log.d(TAG, "closeSession>");
            mSpellCheckerSession.close();
        }
    }

    /**
     * Nulling the field after closing makes isSessionActive report false, so the next doSpellCheck
     * opens a fresh session.
     */
    public void release() {
        if(DEBUG) Log.d(TAG, "release>");
        closeSession();
        mSpellCheckerSession = null;
    }

    /**
     * Every failure path reports isMarked false to the callback at once; a request that is sent is
     * answered later through onGetSentenceSuggestions. The callback is stored in a field, so the
     * most recent one given receives every later result.
     */
    public void doSpellCheck(final String word, final boolean isHighlightOperation, final float x, final float y, final int type, final int suggestionIndex, final boolean bAddToDic, final int idx,final OnSpellingCheckCompleteCallBack mOnSpellingCheckCompleteCallBack) {
        HtcUtils.dumpBase64EncodedLog(TAG, "doSpellCheck > ", String.format("doSpellCheck = %s, %.2f, %.2f, %d, %d, %d",word,x,y,type,suggestionIndex,idx));
        try {
            mSpellingCheckCompleteCallBack = mOnSpellingCheckCompleteCallBack;
            // The session is reopened whenever its liveness disagrees with the enabled state of
            // the checker, for example a disconnected session while the checker is on.
            if (isSessionActive() != SpellCheckUtils.isSpellCheckerEnabled(mTextServicesManager)) {
                resetSession();
            }
            // After a dictionary insert a new session is opened for later checks, and the flag is
            // cleared so this happens only once.
            if (SpellCheckUtils.getDictionaryInsertReady()) {
                if(DEBUG) Log.d(TAG, "doSpellCheck> reset sessetion when insert dictionary");
                resetSession();
                SpellCheckUtils.setDictionaryInsertReady(false);
            }

            // The session can still be missing here, for example when newSpellCheckerSession
            // returned null.
            if (!isSessionActive()) {
                Log.e(TAG, "doSpellCheck> sessetion failed");
                if (mSpellingCheckCompleteCallBack != null) {
                    Bundle data = new Bundle();
                    data.putBoolean("isMarked", false);
                    mSpellingCheckCompleteCallBack.onSpellingCheckComplete(data);
                }
            } else {
                // The cookie is the low 32 bits of the current time in milliseconds and is the
                // only link between this request and its asynchronous result.
                int cookie = (int) System.currentTimeMillis();
                SpellCheckItem pendingItem = new SpellCheckItem(word, x, y, bAddToDic, type, suggestionIndex, idx);
                mPendingMap.put(new Integer(cookie), pendingItem);
                final TextInfo[] textInfos = new TextInfo[]{ new TextInfo(word, cookie, MAGIC_SEQ)};
                // Asks for at most 5 suggestions for the single word.
                mSpellCheckerSession.getSentenceSuggestions(textInfos, 5);
            }
        } catch (Exception ex) {
            Log.e(TAG, "doSpellCheck> exception : " + ex.toString());
            if (mSpellingCheckCompleteCallBack != null) {
                Bundle data = new Bundle();
                data.putBoolean("isMarked", false);
                mSpellingCheckCompleteCallBack.onSpellingCheckComplete(data);
            }
        }
    }

    /**
     * Converts mSelectionRect to window coordinates by adding the web view's window location and
     * subtracting its scroll, then moves the popup so that it stays on screen.
     */
    private void updateSuggestionWindowPosition() {
        if (mSuggestionWindow != null) {
            EditableWebView mWebView = (EditableWebView) mWeakRefWebView.get();
            if (mWebView == null) {
                if(DEBUG) Log.d(TAG, "updateSuggestionWindowPosition> webview == null.");
            } else {
                Rect rect = new Rect(mSelectionRect);
                int location[] = new int[2];
                mWebView.getLocationInWindow(location);
                rect.offset(location[0], location[1]);

                // count webview's position in window & scroll position
                rect.offset(mWebView.getScrollX() * -1, mWebView.getScrollY() * -1);

                final Point screenSize = new Point();
                mDisplay.getSize(screenSize);
                final int width = mSuggestionWindow.getWidth();
                final int height = mSuggestionWindow.getHeight();
                final int AVOID_OVERLAPPING_Y = rect.bottom;
                final int avoidX = screenSize.x - width;
                final int avoidY = screenSize.y - height;

                // keep the popup inside the screen
                if (avoidY < AVOID_OVERLAPPING_Y) {
                    rect.bottom = avoidY;
                    if (rect.left - width >= 0)
                        rect.left -= width;
                    else if (rect.right + width <= screenSize.x)
                        rect.left = rect.right;
                    else rect.left = Math.min(avoidX, rect.left);
                } else {
                    // Enough room below, so only the right edge is kept inside the screen.
                    rect.left = Math.min(avoidX, rect.left);
                }
                mSuggestionWindow.updatePosition(rect.left, rect.bottom);
                mSuggestionWindow.show();
            }
        }
    }

    /**
     * The popup must be filled before updateDimension measures it, and measured before
     * positioning, because the position depends on its width and height.
     */
    private void showSuggestionWindow(ArrayList suggestionList) {
        if (mSuggestionWindow == null) {
            mSuggestionWindow = new SuggestionWindow(this);
        }
        if (mSuggestionWindow != null) {
            mSuggestionWindow.updateSuggestions(suggestionList);
            mSuggestionWindow.updateDimension();
            updateSuggestionWindowPosition();
            EditableWebView mWebView = (EditableWebView) mWeakRefWebView.get();
            if (mWebView == null) {
                if(DEBUG) Log.d(TAG, "showSuggestionWindow> webview == null.");
            } else {
                mWebView.markHighlightkMissSpelling();
            }
        }
    }

    /**
     * Left empty because only sentence suggestions are ever requested.
     */
    @Override
    public void onGetSuggestions(SuggestionsInfo[] arg0) {
    }

    /**
     * For each flagged word with a pending request, this stores it as mPendingItem, may mark it in
     * the web view, and shows the popup. One completion report follows, whether or not a word was
     * marked.
     */
    @Override
    public void onGetSentenceSuggestions(SentenceSuggestionsInfo[] arg0) {
        boolean isSpellingMarked = false;
        ArrayList suggestedList = new ArrayList();
        SpellCheckItem item;
        int j, jLen;

        if (arg0 != null) {
            for(SentenceSuggestionsInfo mSentenceSuggestionsInfo : arg0) {
                if (mSentenceSuggestionsInfo != null) {
                    for (int i = 0, iLen = mSentenceSuggestionsInfo.getSuggestionsCount(); i < iLen; i++) {
                        final SuggestionsInfo mSuggestionsInfo = mSentenceSuggestionsInfo.getSuggestionsInfoAt(i);
                        // Only results carrying the looks-like-typo attribute count as errors;
                        // other words are ignored.
                        boolean hasErrors = (mSuggestionsInfo.getSuggestionsAttributes() & SuggestionsInfo.RESULT_ATTR_LOOKS_LIKE_TYPO) > 0;
                        int cookie = mSuggestionsInfo.getCookie();
                        // The int cookie is autoboxed to Integer, so it matches the keys stored in
                        // doSpellCheck.
                        item = (SpellCheckItem) mPendingMap.get(cookie);
                        if (item != null && hasErrors) {
                            mPendingItem = item;
                            // Cleared for each flagged item, so the popup shows only that item's
                            // own suggestions.
                            suggestedList.clear();
                            for (j = 0, jLen = mSuggestionsInfo.getSuggestionsCount(); j < jLen; j++) {
                                suggestedList.add(mSuggestionsInfo.getSuggestionAt(j));
                            }

                            if(item.mMarkTypo == true) {
                                EditableWebView mWebView = (EditableWebView) mWeakRefWebView.get();
                                if (mWebView == null) {
                                    if(DEBUG) Log.d(TAG, "onGetSentenceSuggestions> webview == null.");
                                } else {
                                    mWebView.markMissSpelling(item);
                                    isSpellingMarked = true;
                                }
                            }

                            // The popup opens only when both coordinates are positive. Example:
                            // (120.7, 300.2) gives left 118, top 299, right 120, bottom 300.
                            if(item.mShowAtX > 0 && item.mShowAtY > 0) {
                                mSelectionRect.left  = (int) (item.mShowAtX-2);
                                mSelectionRect.top   = (int) (item.mShowAtY-1);
                                mSelectionRect.right = (int) item.mShowAtX;
                                mSelectionRect.bottom = (int) item.mShowAtY;
                                showSuggestionWindow(suggestedList);
                            }
                        }
                    }
                    // doSpellCheck sends one TextInfo per request, so the first entry's cookie
                    // identifies the request being removed.
                    if (mSentenceSuggestionsInfo.getSuggestionsCount() > 0) mPendingMap.remove(mSentenceSuggestionsInfo.getSuggestionsInfoAt(0).getCookie());
                }
            }
        }

        // Reports whether the web view marked any word.
        if (mSpellingCheckCompleteCallBack != null) {
            Bundle data = new Bundle();
            data.putBoolean("isMarked", isSpellingMarked);
            mSpellingCheckCompleteCallBack.onSpellingCheckComplete(data);
        }
    }
}
