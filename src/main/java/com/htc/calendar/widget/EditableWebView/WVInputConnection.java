/*
 * Wraps the web view's own input connection so that text typed through an input method passes
 * through a spell check of the word before the cursor. Most methods log and forward to
 * mWVInputConnection. commitText, sendKeyEvent and performEditorAction first read the text before
 * the cursor and take its last space-separated word. If SpellCheckUtils.isWord accepts it, they
 * ask the web view for a JSON selOffset and then run SpellCheckHelper.doSpellCheck.
 * mSpellCheckIsRunning is set when that check starts and cleared by
 * mSpellingCheckCompleteCallBack; while it is set, composing, committing, deleting, key and
 * editor-action calls are refused. When the check is tied to a line break (event code 5800), the
 * break is held back and produced by the completion callback instead.
 */
package com.htc.calendar.widget.EditableWebView;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.CorrectionInfo;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;
import android.webkit.ValueCallback;

import com.htc.calendar.EditEvent;
import com.htc.calendar.HtcUtils;
import com.htc.lib0.htcdebugflag.HtcWrapHtcDebugFlag;

import org.json.JSONObject;

import java.lang.ref.WeakReference;

/**
 * The editing itself is delegated to the wrapped connection given to the constructor; the base
 * class is only built as a non-full editor around the target view.
 */
public class WVInputConnection extends BaseInputConnection {
	private static final String TAG = "WVInputConnection";
	/**
	 * Gates the Log.d calls only; the HtcUtils.dumpBase64EncodedLog calls below are made whether
	 * or not it is set.
	 */
	static boolean DEBUG = HtcWrapHtcDebugFlag.Htc_DEBUG_flag;

	BaseInputConnection mWVInputConnection = null;
	EditableWebView mWebView = null;
	private Context mContext;
	private SpellCheckHelper mSpellCheckHelper = null;
	/**
	 * Holds 5800 when the pending check must end by producing a line break, and -1 otherwise; only
	 * mSpellingCheckCompleteCallBack acts on it.
	 */
	int mSpellCheckEvent = -1;
	/**
	 * An untyped reference that is cast to EditEvent at each use. get() can return null once that
	 * object is gone, so every use checks for null first.
	 */
	private WeakReference mWeakRefEditEvent = null;
	/**
	 * True from the moment SpellCheckHelper.doSpellCheck is started inside a web view callback
	 * until the completion callback ends. It is not set while the web view's selOffset answer is
	 * still pending.
	 */
	boolean mSpellCheckIsRunning = false;
	/**
	 * Set when an Enter key-down starts a check, so that sendKeyEvent swallows that key-down and
	 * the matching key-up; the key-up clears it.
	 */
	boolean htcHandleEnterFlag = false;

	/**
	 * targetView must be an EditableWebView or the cast throws ClassCastException. The helper only
	 * receives weak references to the context and the view.
	 */
	public WVInputConnection(View targetView, Context c, EditorInfo attrs, BaseInputConnection inputConnection, WeakReference weakRefEditEvent) {
		super(targetView, false);
		mContext = c;
		mWVInputConnection = inputConnection;
		mWebView = (EditableWebView)targetView;
		mWeakRefEditEvent = weakRefEditEvent;
		WeakReference<Context> contextref = new WeakReference<Context>(mContext);
		WeakReference<EditableWebView> wvref = new WeakReference<EditableWebView>(mWebView);
		mSpellCheckHelper = new SpellCheckHelper(contextref, wvref);
	}

	public SpellCheckHelper getSpellCheckHelper(){
		return mSpellCheckHelper;
	}

	/**
	 * Refused with false while a check runs. Otherwise the view's spell marks are handled with
	 * false, the insertion flag, before the text is forwarded.
	 */
	public boolean setComposingText(CharSequence text, int newCursorPosition) {
		HtcUtils.dumpBase64EncodedLog(TAG, "setComposingText > ", "text = " + text + " , newCurPos = " + newCursorPosition);
		if (mSpellCheckIsRunning) {
			if (DEBUG) {
				Log.d(TAG, "setComposingText> SpellCheck is running, return.");
			}
			return false;
		}
		EditEvent eventEditEvent = (EditEvent) mWeakRefEditEvent.get();
		if (eventEditEvent != null) {
			eventEditEvent.setStyleBarMenuMode(2);
		}
		mWebView.unMarkBeforeSpellCheck(false);
		return mWVInputConnection.setComposingText(text, newCursorPosition);
	}

	/**
	 * Empty text and text without spaces or line breaks are forwarded unchanged. Text that holds a
	 * space, or is blank after removeSpace, may start a spell check first. When the text also has
	 * a line break and a check starts, only a space is committed now.
	 */
	public boolean commitText(CharSequence text, int newCursorPosition) {
		if (DEBUG)
			Log.d(TAG, "commitText>  newCurPos = " + newCursorPosition);

		HtcUtils.dumpBase64EncodedLog(TAG, "commitText > ", "text = " + text);

		// Empty or null text skips all spell logic and falls through to the plain forward at the
		// end.
		if (TextUtils.isEmpty(text)) {
			if (DEBUG) {
				Log.d(TAG, "commitText> text is empty.");
			}
		} else if (mSpellCheckIsRunning) {
			if (DEBUG) {
				Log.d(TAG, "commitText> SpellCheck is running, return.");
			}
			// Returns true so the input method treats the text as consumed, even though it is not
			// forwarded.
			return true;
		} else {
			EditEvent eventEditEvent = (EditEvent) mWeakRefEditEvent.get();

			if (eventEditEvent != null) {
				eventEditEvent.setStyleBarMenuMode(0);
			}

			Editable editable = getEditable();
			int selectionStart = Selection.getSelectionStart(editable);
			int selectionEnd = Selection.getSelectionEnd(editable);
			getComposingSpanStart(editable);
			getComposingSpanEnd(editable);

			if (DEBUG)
				Log.d(TAG, "commitText> [selectionStart, end]=[" +
						selectionStart + ", " + selectionEnd + "]");

			mWebView.adjustAutoDirection();
			// containsBreakLine also counts U+00A0, so a committed non-breaking space is treated
			// like a newline here.
			boolean hasEnter = containsBreakLine(text.toString()) ;
			boolean run = false;
			mWebView.unMarkBeforeSpellCheck(false);
			// Example: committing " " or "\n" (blank after removeSpace) or "ok " (contains a
			// space) passes; committing "a" does not.
			if (SpellCheckUtils.isSpellCheckerEnabled(mContext) && (text.toString().contains(" ") ||
					TextUtils.isEmpty(removeSpace(text.toString()).trim()))) {
				// Passing selectionStart as the length asks for everything from the start of the
				// text up to the cursor; flag 1 is InputConnection.GET_TEXT_WITH_STYLES.
				CharSequence ori = getTextBeforeCursor(selectionStart, 1);
				HtcUtils.dumpBase64EncodedLog(TAG, "commitText > ", "original text:" + ori + ",");
				if (!TextUtils.isEmpty(ori)) {
					String repText = removeSpace(ori.toString()) ;
					HtcUtils.dumpBase64EncodedLog(TAG, "commitText > replaced text:", repText);
					// Character.isWhitespace is false for U+00A0, which is why removeSpace maps it
					// to a plain space first. If the text already ends in a separator, there is no
					// word to check.
					if (!Character.isWhitespace(repText.charAt(repText.length()-1))) {
						// Example: "see you tomorow" splits into ["see", "you", "tomorow"], so the
						// last word is "tomorow". String.split drops trailing empty strings, and
						// the last character is known not to be a space.
						String[] strsplit = repText.split("[ ]");
						if (DEBUG) {
							Log.d(TAG, "commitText> space case, check last word before cursor : ");
						}
						for (int k = 0; k < strsplit.length; ++k) {
							if (DEBUG) {
								Log.d(TAG, "commitText> split string [" + k + "] =  " + strsplit[k]);
							}
						}
						if (strsplit.length > 0) {
							final String lastWord = strsplit[strsplit.length - 1];
							final String lastWord_1 = lastWord.trim();
							String tmptext = removeSpace(text.toString()) ;
							// A blank commit checks the word already before the cursor. Otherwise
							// the committed text itself, trimmed, is checked: "hello " gives
							// "hello".
							if (TextUtils.isEmpty(tmptext.trim())) {
								tmptext = lastWord_1;
							} else {
								tmptext = text.toString();
							}
							tmptext = tmptext.trim();
							final String insertText = tmptext;
							// run stays false unless isWord accepts the text. The branch at the
							// end of the method depends on it.
							run = SpellCheckUtils.isWord(insertText, false);
							if (run) {
								final boolean hasEnter_final = hasEnter;
								ValueCallback<String> valueCallback = new ValueCallback<String>() {
									@Override
									public void onReceiveValue(String s) {
										if (DEBUG) {
											Log.d(TAG, "commitText> onReceiveValue: " + s) ;
										}
										try {
											JSONObject jsonObject = new JSONObject(s);
											int selOffset = jsonObject.getInt("selOffset");
											int wordOffsetInNode = 0;
											String strspell = insertText;
											// Trace: lastWord_1 "tomorow" (7) with selOffset 3
											// gives start 4, so only the tail of insertText from
											// index 4 is checked and wordOffsetInNode stays 0.
											// With selOffset 12, the whole text is checked and
											// wordOffsetInNode is 12 - 7 = 5.
											if (selOffset < lastWord_1.length()) {
												String lastword = insertText;
												int start = lastWord_1.length() - selOffset;
												int end = insertText.length();
												strspell = lastword.substring(start, end);
											} else {
												wordOffsetInNode = selOffset - insertText.length();
											}
											if (DEBUG) {
												Log.d(TAG, "commitText> lastWord: " + lastWord_1 + ", insertText: " + insertText) ;
												Log.d(TAG, "commitText> wordOffsetInNode = " + wordOffsetInNode +
														", selOffset = " + selOffset + ", strsplit.length = " + lastWord_1.length()
														+ ", text: " + strspell );
											}
											// Input is blocked from here on, until the completion
											// callback clears the flag.
											mSpellCheckIsRunning = true;
											mSpellCheckEvent = hasEnter_final ? 5800 : -1;
											getSpellCheckHelper().doSpellCheck(strspell, true, 0, 0, strspell.length() , wordOffsetInNode, true, 1, mSpellingCheckCompleteCallBack);
										} catch (Exception e) {
											e.printStackTrace();
											mSpellCheckEvent = hasEnter_final ? 5800 : -1;
											mSpellingCheckCompleteCallBack.onSpellingCheckComplete(null);
										}
									}
								};
								mWebView.doSpellCheck(valueCallback);
							}
						}
					}
				}
			}
			// The line break is not committed now: a space goes in its place, and the completion
			// callback later adds the break. true is returned whatever the wrapped commit reports.
			if (hasEnter && run) {
				if (DEBUG) {
					Log.d(TAG, "commitText> Insert new line, wait for callback to handle.");
				}
				mWVInputConnection.commitText(" ", newCursorPosition);
				return true;
			} else {
				return mWVInputConnection.commitText(text, newCursorPosition);
			}
		}
		return mWVInputConnection.commitText(text, newCursorPosition);
	}

	/**
	 * Runs when a check ends or fails. For event 5800 it produces the held-back line break.
	 */
	SpellCheckUtils.OnSpellingCheckCompleteCallBack mSpellingCheckCompleteCallBack = new   SpellCheckUtils.OnSpellingCheckCompleteCallBack() {
		@Override
		public void onSpellingCheckComplete(Bundle bundle) {
			if (DEBUG) 		Log.d(TAG, "onSpellingCheckComplete>" + mSpellCheckEvent);

			switch (mSpellCheckEvent) {
			case 5800 :
				boolean isMarked = false;
				if (bundle != null) {
					isMarked = bundle.getBoolean("isMarked", false);
				}
				// A null bundle or a missing "isMarked" counts as not marked.
				if (isMarked) { 
					mWebView.insertNewLineAfterMissSpelling();
				} else {	
					// The Enter pair goes straight to the wrapped connection, so it bypasses this
					// class's sendKeyEvent and is not swallowed by htcHandleEnterFlag.
					KeyEvent ev_down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER);
					mWVInputConnection.sendKeyEvent(ev_down);
					KeyEvent ev_up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER);
					mWVInputConnection.sendKeyEvent(ev_up);					
				}
				break;
			default:
				break;
			}
			// Cleared in every case, which lets the refused input calls through again.
			mSpellCheckIsRunning = false;
		}
	};

	/**
	 * Refused with false while a check runs, and returns false when there is no editable. When the
	 * last word before the cursor is accepted, a check starts and true is returned without
	 * forwarding actionCode.
	 */
	public boolean performEditorAction(int actionCode) {
		if (DEBUG) Log.d(TAG, "performEditorAction> actionCode = " + actionCode);
		if (mSpellCheckIsRunning) {
			if (DEBUG) {
				Log.d(TAG, "performEditorAction> SpellCheck is running, return.");
			}
			return false;
		}
		Editable editable = getEditable();
		if (editable != null) {
			int selectionStart = Selection.getSelectionStart(editable);
			int selectionEnd = Selection.getSelectionEnd(editable);
			if (DEBUG) Log.d(TAG, "performEditorAction> [selectionStart, end]=[" + selectionStart + ", " + selectionEnd + "]");
			if (DEBUG)
				Log.d(TAG, "performEditorAction> [selectionStart, end]=[" +
						selectionStart + ", " + selectionEnd + "]");

			if (SpellCheckUtils.isSpellCheckerEnabled(mContext)) {
				CharSequence ori = getTextBeforeCursor(selectionStart, 1);
				HtcUtils.dumpBase64EncodedLog(TAG, "performEditorAction > ", "original text: " + ori + ".");
				if (!TextUtils.isEmpty(ori)) {
					String repText = removeSpace(ori.toString()) ;
					HtcUtils.dumpBase64EncodedLog(TAG, "performEditorAction >", "replaced text:" + repText + ".");
					if (!Character.isWhitespace(repText.charAt(repText.length()-1))) {
						String[] strsplit = repText.split("[ ]");
						if (DEBUG) {
							Log.d(TAG, "performEditorAction> space case, check last word before cursor :  ");
						}
						for (int k = 0; k < strsplit.length; ++k) {
							if (DEBUG) {
								Log.d(TAG, "performEditorAction> split string [" + k + "] =  " + strsplit[k]);
							}
						}
						if (strsplit.length > 0) {
							final String lastWord = strsplit[strsplit.length - 1];
							final String lastWord_1 = lastWord.trim();
							if (SpellCheckUtils.isWord(lastWord_1, false)) {
								ValueCallback<String> valueCallback = new ValueCallback<String>() {
									@Override
									public void onReceiveValue(String s) {
										int wordOffsetInNode = 0;
										if (DEBUG) {
											Log.d(TAG, "performEditorAction> onReceiveValue: " + s);
										}
										try {
											JSONObject jsonObject = new JSONObject(s);
											int selOffset = jsonObject.getInt("selOffset");
											String tmptext = lastWord_1;
											if ((selOffset - lastWord_1.length()) < 0) {
												tmptext = lastWord_1.substring(lastWord_1.length() - selOffset, lastWord_1.length());
											}
											else wordOffsetInNode = selOffset - lastWord_1.length();
											if (DEBUG) {
												Log.d(TAG, "performEditorAction> wordOffsetInNode = " + wordOffsetInNode +
														", selOffset = " + selOffset + ", strsplit.length = " + lastWord_1.length()
														+ ", text: " + tmptext );
											}
											mSpellCheckIsRunning = true;
											// Always 5800 here, so the completion callback ends
											// with a new line or an Enter key pair rather than the
											// editor action.
											mSpellCheckEvent = 5800;
											getSpellCheckHelper().doSpellCheck(tmptext, true, 0, 0, tmptext.length() + 1, wordOffsetInNode, true, 0, mSpellingCheckCompleteCallBack);
										} catch (Exception e) {
											e.printStackTrace();
											mSpellCheckEvent = 5800;
											mSpellingCheckCompleteCallBack.onSpellingCheckComplete(null);
										}
									}
								};
								mWebView.doSpellCheck(valueCallback);
								return true;
							}
						}
					}
				}
			}
			// Reached when the checker is off or no checkable word precedes the cursor.
			return mWVInputConnection.performEditorAction(actionCode);
		}
		return false;
	}

	public boolean performContextMenuAction(int id) {
		if (DEBUG) Log.d(TAG, "performContectMenuAction> id = " + id);
		return mWVInputConnection.performContextMenuAction(id);
	}

	public ExtractedText getExtractedText(ExtractedTextRequest request, int flags) {
		ExtractedText extractedText = mWVInputConnection.getExtractedText(request, flags);
		HtcUtils.dumpBase64EncodedLog(TAG, "getExtractedText> ", "getExtractedText = " + (extractedText != null ? extractedText.text : null));
		return extractedText;
	}

	public boolean beginBatchEdit() {
		if (DEBUG)  Log.d(TAG, "beginBatchEdit>");
		return mWVInputConnection.beginBatchEdit();
	}

	public boolean endBatchEdit() {
		if (DEBUG) Log.d(TAG, "endBatchEdit>");
		return mWVInputConnection.endBatchEdit();
	}

	/**
	 * Refused with false while a check runs. With no editable, it also returns false without
	 * forwarding.
	 */
	public boolean deleteSurroundingText(int leftLength, int rightLength) {
		Editable editable = getEditable();
		if (mSpellCheckIsRunning) {
			if (DEBUG) {
				Log.d(TAG, "deleteSurroundingText> SpellCheck is running, return.");
			}
			return false;
		}
		if (editable != null) {
			int selectionStart = Selection.getSelectionStart(editable);
			int selectionEnd = Selection.getSelectionEnd(editable);
			if (DEBUG) {
				Log.d(TAG, "deleteSurroundingText> [beforeLength, afterLength]=[" + leftLength + ", " + rightLength + "]");
				Log.d(TAG, "deleteSurroundingText> [selectionStart, end]=[" + selectionStart + ", " + selectionEnd + "]");
			}
			// Deletions pass true to unMarkBeforeSpellCheck and insertions pass false, matching
			// the DEL key path below.
			mWebView.unMarkBeforeSpellCheck(true);
			return mWVInputConnection.deleteSurroundingText(leftLength, rightLength);
		}
		return false;
	}

	public boolean sendKeyEvent(KeyEvent event) {
		if (DEBUG) Log.d(TAG, "sendKeyEvent> event = " + event);
		// Key events are swallowed with true while a check runs, so the input method does not
		// resend them.
		if (mSpellCheckIsRunning) {
			if (DEBUG)
				Log.d(TAG, "sendKeyEvent> SpellCheck is running, return.");
			return true;
		}
		EditEvent eventEditEvent = (EditEvent) mWeakRefEditEvent.get();

		if (eventEditEvent != null) {
			eventEditEvent.setStyleBarMenuMode(0);
		}

		Editable editable = getEditable();
		if (editable == null) {
			return false;
		}
		int selectionStart = Selection.getSelectionStart(editable);
		int selectionEnd = Selection.getSelectionEnd(editable);

		if (DEBUG) Log.d(TAG, "sendKeyEvent> [selectionStart, end]=[" + selectionStart + ", " + selectionEnd + "]");

		// Only an Enter key-down can start a check; a key-up never does.
		if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER &&
				event.getAction() == KeyEvent.ACTION_DOWN) {
			mWebView.unMarkBeforeSpellCheck(false);
			if (SpellCheckUtils.isSpellCheckerEnabled(mContext)) {
				CharSequence ori = getTextBeforeCursor(selectionStart, 1); 
				HtcUtils.dumpBase64EncodedLog(TAG, "sendKeyEvent > ", "original text:" + ori + ".");
				if (!TextUtils.isEmpty(ori)) {
					String repText = removeSpace(ori.toString()) ;
					HtcUtils.dumpBase64EncodedLog(TAG, "sendKeyEvent > ", "replaced text:" + repText + ".");
					if (!Character.isWhitespace(repText.charAt(repText.length()-1))) {
						String[] strsplit = repText.split("[ ]");
						if (DEBUG) {
							Log.d(TAG, "sendKeyEvent> space case, check last word before cursor :  ");
						}
						for (int k = 0; k < strsplit.length; ++k) {
							if (DEBUG) {
								Log.d(TAG, "sendKeyEvent> split string [" + k + "] =  " + strsplit[k]);
							}
						}
						if (strsplit.length > 0) {
							final String lastWord = strsplit[strsplit.length - 1];
							final String lastWord_1 = lastWord.trim();
							if (SpellCheckUtils.isWord(lastWord_1, false)) {
								// Set before the web view answers, so the check below at the next
								// Enter step swallows this same key-down.
								htcHandleEnterFlag = true;
								ValueCallback<String> valueCallback = new ValueCallback<String>() {
									@Override
									public void onReceiveValue(String s) {
										int wordOffsetInNode = 0;
										if (DEBUG) {
											Log.d(TAG, "sendKeyEvent> onReceiveValue: " + s);
										}
										try {
											JSONObject jsonObject = new JSONObject(s);
											int selOffset = jsonObject.getInt("selOffset");
											String tmptext = lastWord_1;
											if ((selOffset - lastWord_1.length()) < 0) {
												tmptext = lastWord_1.substring(lastWord_1.length() - selOffset, lastWord_1.length());
											}
											else wordOffsetInNode = selOffset - lastWord_1.length();
											if (DEBUG) {
												Log.d(TAG, "sendKeyEvent> wordOffsetInNode = " + wordOffsetInNode +
														", selOffset = " + selOffset + ", strsplit.length = " + lastWord_1.length()
														+ ", text: " + tmptext );
											}
											mSpellCheckIsRunning = true;
											mSpellCheckEvent = 5800;
											getSpellCheckHelper().doSpellCheck(tmptext, true, 0, 0, tmptext.length() + 1, wordOffsetInNode, true, 0, mSpellingCheckCompleteCallBack);
										} catch (Exception e) {
											e.printStackTrace();
											mSpellCheckEvent = 5800;
											mSpellingCheckCompleteCallBack.onSpellingCheckComplete(null);
										}
									}
								};
								mWebView.doSpellCheck(valueCallback);
							}
						}
					}
				}
			}
			mWebView.adjustAutoDirection();
		}

		// Trace: Enter down sets the flag and is swallowed; Enter up clears it and is swallowed
		// too. The visible line break then comes only from the completion callback.
		if (htcHandleEnterFlag && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
			if (event.getAction() == KeyEvent.ACTION_UP)
				htcHandleEnterFlag = false;
			return true;
		}

		if (event.getKeyCode() == KeyEvent.KEYCODE_DEL &&
				event.getAction() == KeyEvent.ACTION_DOWN) {
			mWebView.unMarkBeforeSpellCheck(true);
		}

		if (DEBUG) Log.d(TAG, "sendKeyEvent> do nothing, super sendKeyEvent");
		return mWVInputConnection.sendKeyEvent(event);
	}

	/**
	 * Refused with false while a check runs, so an open composition is not ended during the check.
	 */
	public boolean finishComposingText() {
		if (DEBUG) Log.d(TAG, "finishComposingText>");

		if (mSpellCheckIsRunning) {
			if (DEBUG) {
				Log.d(TAG, "finishComposingText> SpellCheck is running, return.");
			}
			return false;
		}

		EditEvent eventEditEvent = (EditEvent) mWeakRefEditEvent.get();
		if (eventEditEvent != null) {
			eventEditEvent.setStyleBarMenuMode(0);
		}
		return mWVInputConnection.finishComposingText();
	}

	public boolean setSelection(int start, int end) {
		if (DEBUG) Log.d(TAG, "setSelection> start: " + start + ", end: " + end);
		return mWVInputConnection.setSelection(start, end);
	}

	public boolean setComposingRegion(int start, int end) {
		if (DEBUG) Log.d(TAG, "setComposingRegion> start: " + start + ", end: " + end);
		return mWVInputConnection.setComposingRegion(start, end);
	}

	/**
	 * The selection offsets used by the spell paths come from this editable of the wrapped
	 * connection.
	 */
	public Editable getEditable() {
		if (DEBUG) Log.d(TAG, "getEditable>");
		return mWVInputConnection.getEditable();
	}

	public boolean clearMetaKeyStates(int states) {
		if (DEBUG) Log.d(TAG, "clearMetaKeyStates> states: " + states);
		return mWVInputConnection.clearMetaKeyStates(states);
	}

	public boolean commitCompletion(CompletionInfo text) {
		if (DEBUG) Log.d(TAG, "commitCompletion");
		return mWVInputConnection.commitCompletion(text);
	}

	public boolean commitCorrection(CorrectionInfo text) {
		if (DEBUG) Log.d(TAG, "commitCorrection");
		return mWVInputConnection.commitCorrection(text);
	}

	public int getCursorCapsMode(int reqModes) {
		if (DEBUG) Log.d(TAG, "getCursorCapsMode> reqModes: " + reqModes);
		return mWVInputConnection.getCursorCapsMode(reqModes);
	}

	/**
	 * Used by the spell paths to fetch all text before the cursor; it forwards the request and
	 * logs it.
	 */
	public CharSequence getTextBeforeCursor(int length, int flags) {
		CharSequence ori = mWVInputConnection.getTextBeforeCursor(length, flags);
		if (DEBUG) Log.d(TAG, "getTextBeforeCursor> length = " + length + ",  flags = " + flags);
		return ori;
	}

	/**
	 * Like commitText and finishComposingText, this sets style bar menu mode 0 before forwarding.
	 */
	public CharSequence getSelectedText(int flags) {
		if (DEBUG) Log.d(TAG, "getSelectedText> flags" + flags);
		EditEvent eventEditEvent = (EditEvent) mWeakRefEditEvent.get();
		if (eventEditEvent != null) {
			eventEditEvent.setStyleBarMenuMode(0);
		}
		return mWVInputConnection.getSelectedText(flags);
	}

	public CharSequence getTextAfterCursor(int length, int flags) {
		CharSequence ori = mWVInputConnection.getTextAfterCursor(length, flags);
		if (DEBUG) Log.d(TAG, "getTextAfterCursor> length = " + length + ",  flags = " + flags);
		return ori;
	}

	public boolean performPrivateCommand(String action, Bundle data) {
		if (DEBUG) Log.d(TAG, "performPrivateCommand>  action = " + action + ",  data = " + data);
		return mWVInputConnection.performPrivateCommand(action, data);
	}

	public boolean reportFullscreenMode(boolean enabled) {
		if (DEBUG) Log.d(TAG, "reportFullscreenMode> enabled = " + enabled);
		return mWVInputConnection.reportFullscreenMode(enabled);
	}   

	/**
	 * After this call getSpellCheckHelper returns null; calling it again does nothing.
	 */
	public void release(){
		if (mSpellCheckHelper != null){
			mSpellCheckHelper.release();
			mSpellCheckHelper = null;
		}
	}

	/**
	 * Returns true for text holding a newline or U+00A0, and false for null.
	 */
	public static boolean containsBreakLine(String str) {
		if (str != null) {
			if (str.contains("\u00A0")) {
				return true;
			} else if (str.contains("\n")) {
				return true;
			} else {
				return false;
			}
		}
		return false;
	}

	/**
	 * This maps "&nbsp;", U+00A0 and newlines to a plain space, so splitting on " " treats them as
	 * word separators. null gives an empty string. The length can shrink, since "&nbsp;" becomes
	 * one character.
	 */
	public static String removeSpace(String str) {
		String result = "";
		if (str == null) {
			return result;
		}
		result = str;
		result = result.replace("&nbsp;", " ");
		result = result.replace("\u00A0", " ");
		result = result.replace("\n", " ");
		return result;
	}
}
