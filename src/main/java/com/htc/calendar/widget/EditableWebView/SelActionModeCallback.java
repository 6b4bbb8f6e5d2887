/*
 * Drives the text-selection action mode of an editable web view. When the mode opens, it marks the
 * edit screen's action mode as visible. Each prepare pass asks the web view to parse the current
 * selection and sends the result to a callback, which switches the style bar between its image and
 * text menus and invalidates the mode when the kind of selection changes. Formatting requests
 * arrive separately as integer action codes through clickActionMode, which maps each code to an
 * editing command run in the web view. The edit screen is held weakly, and every use casts get()
 * to EditEvent.
 */
package com.htc.calendar.widget.EditableWebView;

import android.util.Log;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.ValueCallback;

import com.htc.calendar.EditEvent;
import com.htc.calendar.utils.ColorUtil;
import com.htc.calendar.widget.EditableWebView.JsEditor.JsSelectionInfo;
import com.htc.lib0.htcdebugflag.HtcWrapHtcDebugFlag;

import java.lang.ref.WeakReference;

public class SelActionModeCallback implements ActionMode.Callback{
	private static final String TAG = "SelActionModeCallback";
    static boolean DEBUG = HtcWrapHtcDebugFlag.Htc_DEBUG_flag;

	private EditableWebView mWebView;
    WeakReference wEditEvent;
    private ValueCallback mParseSelectionCallback;
    /**
     * The last parsed selection, whose selMode the style bar currently reflects;
     * onCreateActionMode resets it to a fresh JsSelectionInfo, so the first parse is compared
     * against that object's starting selMode.
     */
    JsSelectionInfo mCurSelInfo;
    
    /**
     * clickActionMode indexes values() by the integer code, so each constant's value must equal
     * its ordinal; inserting or reordering a constant shifts every code after it.
     */
    public enum Action{
        NONE(0),
		SELECTALL(1),
		COPY(2),
		CUT(3),
		PASTE(4),
		FONT_STYLE(5),
		HIGHLIGHT(6),
		IMAGE_EDITING(7),
		HIGHLIGHT_RED(8),
		HIGHLIGHT_GREEN(9),
		HIGHLIGHT_BLUE(10),
		HIGHLIGHT_YELLOW(11),
		HIGHLIGHT_NONE(12),
		FONT_SIZE(13),
		FONT_SIZE_LARGEST(14),
		FONT_SIZE_LARGE(15),
		FONT_SIZE_MEDIUM(16),
		FONT_SIZE_SMALL(17),
		FONT_COLOR(18),
		FONT_COLOR_RED(19),
		FONT_COLOR_GREEN(20),
		FONT_COLOR_BLUE(21),
		FONT_COLOR_YELLOW(22),
		FONT_COLOR_BLACK(23),
		FONT_COLOR_GRAY(24), 
		FONT_COLOR_WHITE(25),
		FONT_FORMAT(26),
		FONT_FORMAT_BOLD(27),
		FONT_FORMAT_ITALIC(28),
		FONT_FORMAT_UNDERLINE(29),
		FONT_ALIGNMENT(30),
		FONT_ALIGNMENT_LEFT(31),
		FONT_ALIGNMENT_JUSTIFY(32),
		FONT_ALIGNMENT_RIGHT(33),
		IMAGE_RESIZE(34),
		IMAGE_REPLACE(35),
		IMAGE_REMOVE(36),
		ORDER_LIST(37),
		UNORDER_LIST(38),
		INDENT_LIST(39),
		OUTDENT_LIST(40)
		;
		
        private final int value;
        Action(int value){
                this.value = value;
        }
        public int getValue(){ return value;}
	}
    
    /**
     * Font-Size
     */
    private final int SELECT_FONT_SIZE_SMALL_PX = 3;
    /**
     * These values are passed to the fontSize command as decimal strings, from "6" for largest
     * down to "3" for small.
     */
    private final int SELECT_FONT_SIZE_MEDIUM_PX = 4;
    private final int SELECT_FONT_SIZE_LARGE_PX = 5;
    private final int SELECT_FONT_SIZE_LARGEST_PX = 6;
    
    private static final int MODE_TEXT = 0;
    private static final int MODE_ONEIMAGE = 1;
    private static final int MODE_MIX = 2;

    public SelActionModeCallback(EditableWebView webView, WeakReference _wEditEvent){
    	mWebView = webView;
    	wEditEvent = _wEditEvent;
    }
    
	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        // Marks the mode visible and builds a parse callback bound to this mode; returning true
        // lets the mode start.
        if(DEBUG) Log.d(TAG, "onCreateActionMode> menu.length = " + menu.size());
        ((EditEvent)wEditEvent.get()).setActionModeVisibility(true);
        mCurSelInfo = new JsSelectionInfo();
        mParseSelectionCallback = initCallback(mode, menu);
        return true;
	}

	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        if(DEBUG) Log.d(TAG, "onPrepareActionMode> menu.length = " + menu.size());
        // The parse is asynchronous, and this method itself changes no menu, so it returns false.
        // When the callback later invalidates the mode, this method runs again and parses again;
        // the second result has the same selMode, so the loop stops there.
        mWebView.parseSelection(mParseSelectionCallback);
        return false;
	}

	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        if(DEBUG) Log.d(TAG, "onActionItemClicked>");
		// Reports every item as handled without acting on it, because formatting goes through
		// clickActionMode instead.
		return true;
	}

	@Override
	public void onDestroyActionMode(ActionMode mode) {
        if(DEBUG) Log.d(TAG, "onDestroyActionMode> " + mode);
        EditEvent editEvent = (EditEvent)wEditEvent.get();
        // Hides the mode and returns the style bar to menu mode 0, the same non-image mode the
        // callback uses.
        editEvent.setActionModeVisibility(false);
        editEvent.setStyleBarMenuMode(0);
	}
	
    /**
     * The returned callback closes over the mode so it can invalidate it; it reads and replaces
     * mCurSelInfo on each result.
     */
    private ValueCallback initCallback(final ActionMode mode, Menu menu) {
        return new ValueCallback<JsSelectionInfo>() {
        	
			@Override
			public void onReceiveValue(JsSelectionInfo jsSelectionInfo) {
				final EditEvent editEvent = (EditEvent)wEditEvent.get();
				// Switch the style bar menu only when the selection mode changes (1 = single image)
				if(mCurSelInfo.selMode != jsSelectionInfo.selMode) {

					// Any selMode other than 1 maps to style bar mode 0. For example, a change
					// from 0 to 1 selects mode 1, and a change from 1 to 2 selects mode 0.
					editEvent.setStyleBarMenuMode((jsSelectionInfo.selMode == 1)?1:0);

					// The new info is stored before invalidate, so the re-prepare parse that
					// invalidate triggers compares against the new mode and ends without another
					// invalidate.
					mCurSelInfo = jsSelectionInfo;
					mode.invalidate();
					if(DEBUG) Log.d(TAG, "initCallback> onReceiveValue, selMode: " + jsSelectionInfo.selMode);
				}
			}
        };
    }

	/**
	 * The code is an Action ordinal, and the method returns true only when it issued a command.
	 * For example, 27 maps to FONT_FORMAT_BOLD and runs "bold".
	 */
	public boolean clickActionMode(int action){
        if(DEBUG) Log.d(TAG, "clickActionMode = " + action);
        boolean ret = false;
        // Codes at or past the 41 constants, and -1, return false before the array lookup.
        if (action >= Action.values().length || action == -1 ){
        	return ret;
        }
    	switch(Action.values()[action]){
    		case HIGHLIGHT_NONE:
    			// Every handled case calls unMarkBeforeSpellCheck(false) before its editing
    			// command.
    			mWebView.unMarkBeforeSpellCheck( false );
    			// "None" applies a white highlight rather than removing the highlight.
    			mWebView.execCommand("hiliteColor", "ffffff");
    			ret = true;
    			break;
    		case HIGHLIGHT_RED:
    			mWebView.unMarkBeforeSpellCheck( false );
		        // toHexString of an opaque ARGB int gives eight digits, and substring(2) drops the
		        // alpha byte to leave RRGGBB; for example, 0xFF336699 gives "ff336699", which
		        // becomes "336699". This relies on the alpha byte being at least 0x10, so that all
		        // eight digits are present.
		        mWebView.execCommand("hiliteColor", Integer.toHexString(ColorUtil.COLOR_RED).substring(2));
    			ret = true;
		        break;
    		case HIGHLIGHT_GREEN:
    			mWebView.unMarkBeforeSpellCheck( false );
    			mWebView.execCommand("hiliteColor", Integer.toHexString(ColorUtil.COLOR_GREEN).substring(2));
    			ret = true;
    			break;
    		case HIGHLIGHT_BLUE:
    			mWebView.unMarkBeforeSpellCheck( false );
    			mWebView.execCommand("hiliteColor", Integer.toHexString(ColorUtil.COLOR_BLUE).substring(2));
    			ret = true;
    			break;
    		case HIGHLIGHT_YELLOW:
    			mWebView.unMarkBeforeSpellCheck( false );
    			mWebView.execCommand("hiliteColor", Integer.toHexString(ColorUtil.COLOR_YELLOW).substring(2));
    			ret = true;
    			break;
    		case FONT_FORMAT_BOLD:
    			mWebView.unMarkBeforeSpellCheck( false );
    			mWebView.execCommand("bold", null);
    			ret = true;
    			break;
    		case FONT_FORMAT_ITALIC:
    			mWebView.unMarkBeforeSpellCheck( false );
    			mWebView.execCommand("italic", null);
    			ret = true;
    			break;
    		case FONT_FORMAT_UNDERLINE:
    			mWebView.unMarkBeforeSpellCheck( false );
    			mWebView.execCommand("underline", null);
    			ret = true;
    			break;
    		case FONT_SIZE_LARGEST:
    			mWebView.unMarkBeforeSpellCheck( false );
    			// The chosen size constant is sent as a decimal string, here "6".
    			mWebView.execCommand("fontSize", Integer.toString(SELECT_FONT_SIZE_LARGEST_PX));
    			ret = true;
    			break;
    		case FONT_SIZE_LARGE:
    			mWebView.unMarkBeforeSpellCheck( false );
    			mWebView.execCommand("fontSize", Integer.toString(SELECT_FONT_SIZE_LARGE_PX));
    			ret = true;
    			break;
    		case FONT_SIZE_MEDIUM:
    			mWebView.unMarkBeforeSpellCheck( false );
    			mWebView.execCommand("fontSize", Integer.toString(SELECT_FONT_SIZE_MEDIUM_PX));
    			ret = true;
    			break;
    		case FONT_SIZE_SMALL:
    			mWebView.unMarkBeforeSpellCheck( false );
    			mWebView.execCommand("fontSize", Integer.toString(SELECT_FONT_SIZE_SMALL_PX));
    			ret = true;
    			break;
    		case FONT_COLOR_RED:
    			mWebView.unMarkBeforeSpellCheck( false );
    			// Font colors are trimmed to RRGGBB the same way as highlight colors.
    			mWebView.execCommand("foreColor", Integer.toHexString(ColorUtil.COLOR_RED).substring(2));
    			ret = true;
    			break;
    		case FONT_COLOR_GREEN:
    			mWebView.unMarkBeforeSpellCheck( false );
    			mWebView.execCommand("foreColor", Integer.toHexString(ColorUtil.COLOR_GREEN).substring(2));
    			ret = true;
    			break;
    		case FONT_COLOR_BLUE:
    			mWebView.unMarkBeforeSpellCheck( false );
    			mWebView.execCommand("foreColor", Integer.toHexString(ColorUtil.COLOR_BLUE).substring(2));
    			ret = true;
    			break;
    		case FONT_COLOR_YELLOW:
    			mWebView.unMarkBeforeSpellCheck( false );
    			mWebView.execCommand("foreColor", Integer.toHexString(ColorUtil.COLOR_YELLOW).substring(2));
    			ret = true;
    			break;
    		case FONT_COLOR_GRAY:
    			mWebView.unMarkBeforeSpellCheck( false );
    			mWebView.execCommand("foreColor", Integer.toHexString(ColorUtil.COLOR_GRAY).substring(2));
    			ret = true;
    			break;
    		case FONT_COLOR_BLACK:
    			mWebView.unMarkBeforeSpellCheck( false );
    			mWebView.execCommand("foreColor", Integer.toHexString(ColorUtil.COLOR_BLACK).substring(2));
    			ret = true;
    			break;
    		case FONT_COLOR_WHITE:
    			mWebView.unMarkBeforeSpellCheck( false );
    			mWebView.execCommand("foreColor", Integer.toHexString(ColorUtil.COLOR_WHITE).substring(2));
    			ret = true;
    			break;
    			
    		case FONT_ALIGNMENT_LEFT:
    			mWebView.unMarkBeforeSpellCheck( false );
    			mWebView.execCommand("justifyleft", null);
    			ret = true;
    			break;
    		case FONT_ALIGNMENT_JUSTIFY:
    			mWebView.unMarkBeforeSpellCheck( false );
    			mWebView.execCommand("justifyCenter", null);
    			ret = true;
    			break;
    		case FONT_ALIGNMENT_RIGHT:
    			mWebView.unMarkBeforeSpellCheck( false );
    			mWebView.execCommand("justifyRight", null);
    			ret = true;
    			break;
    		case ORDER_LIST:
    			mWebView.unMarkBeforeSpellCheck( false );
    			// List and indentation commands take no value, so null is passed as the argument.
    			mWebView.execCommand("insertorderedlist", null);
    			ret = true;
    			break;
    		case UNORDER_LIST:
    			mWebView.unMarkBeforeSpellCheck( false );
    			mWebView.execCommand("insertUnorderedList", null);
    			ret = true;
    			break;
    		case INDENT_LIST:
    			mWebView.unMarkBeforeSpellCheck( false );
    			mWebView.execCommand("indent", null);
    			ret = true;
    			break;
    		case OUTDENT_LIST:
    			mWebView.unMarkBeforeSpellCheck( false );
    			mWebView.execCommand("outdent", null);
    			ret = true;
    			break;
    	    // NONE, the clipboard actions, the image actions and group headers such as FONT_SIZE
    	    // or FONT_COLOR all reach this branch and leave ret false.
    	    default:
    	        break;
    	}
    	return ret;
	}

}
