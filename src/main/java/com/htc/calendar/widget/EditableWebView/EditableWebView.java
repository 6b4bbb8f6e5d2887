/*
 * A WebView subclass that serves as a rich-text editor: the document lives in the page, and a
 * JsEditor helper, exposed to page scripts as "CalendarJS", changes it. Callers construct the view
 * and call init, which turns off zoom, sends console output to the log and creates the selection
 * callback. They then call setJavaScriptEnabled(true); until then every method that forwards to
 * mJsEditor does nothing, because the field is null. Action modes started on the view are wrapped
 * so that both the caller's callback and the shared SelActionModeCallback see each event. Input
 * connections from the base WebView are wrapped in a WVInputConnection that gets the same weak
 * reference given to init.
 */
package com.htc.calendar.widget.EditableWebView;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.webkit.ConsoleMessage;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.htc.lib0.htcdebugflag.HtcWrapHtcDebugFlag;

import java.lang.ref.WeakReference;

public class EditableWebView extends WebView
{
	/**
	 * -------------------------------------------------------------------------
	 * Interface of Custom Listener defined here
	 * -------------------------------------------------------------------------
	 */
	/**
	 * An interface to notify that other files are double tapped in content area.
	 */
	public interface OnContentClickedListener 
	{
		/**
		 * A callback for double tap in content area.
		 *@param webview
		 *		 The web view content edit belongs to.
		 */
		void onContentClicked(WebView webview);
	}
	
	/**
	 * An interface to notify that other files are cilcked
	 */
	public interface OnSelectionEditingListener 
	{		
		//define the id for image edit menu button in selection mode
		final static int ACTION_ID_IMAGE_RESIZE					 = 7401; //0x1CE9: for wysiwyg image resize 
		final static int ACTION_ID_IMAGE_REPLACE				 = 7402; //0x1CEA: for wysiwyg image replace 
		final static int ACTION_ID_IMAGE_DRAW					 = 7403; //0x1CEB: for wysiwyg image draw 
		final static int ACTION_ID_IMAGE_VIEW					 = 7404; //0x1CEC: for wysiwyg image view in FW
		final static int ACTION_ID_IMAGE_REMOVE					 = 7405; //0x1CED: for wysiwyg image delete image
		
		final static int SAVE_IMAGE_FAILED 		 				 = 7406; //0x1CEE: for wysiwyg image save change image failed 
	}
	
	/**
	 * An interface to notify that the of selection.
	 */
	public interface OnContentChangedListener 
	{
		/**
		 * A callback for Content update.
		 *@param	webview
		 *		 	The web view content edit belongs to.
		 */
		public void onContentChanged(WebView webview);
	}
	
	/**
	 * -------------------------------------------------------------------------
	 * Data member defined here
	 * -------------------------------------------------------------------------
	 */
	final static String TAG 			= "EditableWebView";
	/**
	 * Copies a debug flag once, when the class loads; every Log.d call in this class checks it,
	 * while the error log in URLClickListener does not.
	 */
	final static boolean DEBUG 			= HtcWrapHtcDebugFlag.Htc_DEBUG_flag;
	
	/** The content context dependent to your application context */
	private Context mContext;
	/**
	 * Set true when a wrapped action mode is created and false when it is destroyed, both in
	 * MyCallback; callers can read it directly or through isExistActionMode.
	 */
	public boolean mIsExistActionMode = false;
	/**
	 * Holds the mode returned by the latest startActionMode call; MyCallback.onDestroyActionMode
	 * sets it back to null.
	 */
	ActionMode mActionMode;
	
	/**
	 * Created in init, so init must run before any action mode starts, since MyCallback calls this
	 * field without a null check.
	 */
	SelActionModeCallback mSelCallback;
	private WeakReference mWeakRefEditEvent;
	/**
	 * Replaced on each onCreateInputConnection call; getInputConnection returns null until the
	 * first one.
	 */
	private WVInputConnection mWebviewInputConnection;
	
	/**
	 * Only adjustAutoDirection reads it, and it skips the script call while the flag is false.
	 */
	private boolean mIsAutoDirectionMode = false;
	/**
	 * Becomes true on a gain of focus; insertHTML reads it to decide whether to move the caret to
	 * the start first.
	 */
	private boolean mIsHasFocus = false;
	
	/**
	 * Created or discarded by setJavaScriptEnabled; each forwarding method below checks it for
	 * null before calling it.
	 */
	JsEditor mJsEditor = null;
	
    /**
     * -------------------------------------------------------------------------
     * Implemant for Constructor
     * -------------------------------------------------------------------------
     */
	public EditableWebView(Context context)
	{
		super(context,null);
		// Kept because JsEditor and WVInputConnection are created later with this context.
		mContext = context;
	}

	public EditableWebView(Context context,AttributeSet attrs)
	{
		super(context,attrs);
		mContext = context;
	}
	
	public EditableWebView(Context context,AttributeSet attrs, int defStyle)
	{	
		super(context,attrs,defStyle);
		mContext = context;
	}
	
    /**
     * -------------------------------------------------------------------------
     * Implemant for onCreate
     * -------------------------------------------------------------------------
     */
	public void init(WeakReference weakRefEditEvent,WeakReference weakRefEdit) 
	{
		if(DEBUG)
		  Log.d(TAG, "init>");
		
		// Zoom is switched off in three settings, so neither a pinch nor on-screen controls change
		// the scale of the editing page.
		getSettings().setSupportZoom(false);
		getSettings().setBuiltInZoomControls(false);		
		getSettings().setDisplayZoomControls(false);
		
    	setWebChromeClient(new WebChromeClient() 
		    {
		        public boolean onConsoleMessage(ConsoleMessage cm)
		        {
		        	// Messages from page scripts go to the debug log with their line number;
		        	// returning true marks them handled, so WebView does no further console
		        	// handling.
		        	String msg = "Console: " + cm.message() + " Line: " + cm.lineNumber();
		        	if(DEBUG)
		              Log.d(TAG, msg);
		            return true;
		        }
		    });
    	
    	// The selection callback and every later WVInputConnection get this same weak reference.
    	mSelCallback = new SelActionModeCallback(this,weakRefEditEvent);
		
		mWeakRefEditEvent = weakRefEditEvent;
    }
	
	public void setJavaScriptEnabled(boolean enable)
	{
		if(DEBUG)
		  Log.d(TAG, "enableJavaScript>" + enable);
		getSettings().setJavaScriptEnabled(enable);
		
		// Each enable creates a new JsEditor, replacing any earlier one, and registers it as the
		// JavaScript object CalendarJS. Disabling only drops the Java reference; nothing here
		// removes the interface registered earlier.
		if(enable){
			mJsEditor = new JsEditor(mContext,this);
			addJavascriptInterface(mJsEditor, "CalendarJS");
		}else{
			mJsEditor = null;
		}
	}
	public void setAutoDirection(boolean enable){
		
		// Only records the flag; the page does not change until adjustAutoDirection is called.
		if(enable){
			//enable auto direction mode
			mIsAutoDirectionMode=true;
		}else{
			//disable auto direction mode
			mIsAutoDirectionMode=false;
		}
	}
	public void setTextZoom(int zoom)
	{
		if(DEBUG)
		  Log.d(TAG, "setTextZoom>" + zoom);
		getSettings().setTextZoom(zoom);
	}
	
	public void setContentEditable()
	{
		if(mJsEditor!=null)
			mJsEditor.setContentEditable(EditableWebView.this);
	}
	
	public void setContentPastedHandler()
	{
		if(mJsEditor!=null)
			mJsEditor.setContentPastedHandler(EditableWebView.this);
	}
	
	public void setContentCopyHandler()
	{
		if(mJsEditor!=null)
			mJsEditor.setContentCopyHandler(EditableWebView.this);
	}
	
	public void adjustAutoDirection(){
		
		if(mJsEditor!=null){
			
			if(mIsAutoDirectionMode){
				mJsEditor.adjustAutoDirection(EditableWebView.this);	
			}else{
				if(DEBUG)
				  Log.d(TAG,"adjustAutoDirection> Not enable auto direction mode");	
			}
		}
	}
	/**
	 * Nothing is returned here; the HTML goes out through the Message, so when JavaScript is
	 * disabled the Message is never used.
	 */
	public void getHTML(Message callback)
	{
		if(mJsEditor!=null)
			mJsEditor.getHTML(EditableWebView.this,callback);
	}
	
	public void insertHTMLString(String html)
	{
		// A null html is ignored rather than inserted as an empty div.
		if(mJsEditor!=null && html != null)
		{
			// These two builders only produce a string equal to html; every change to the text
			// comes from the replacements below.
			StringBuilder insertStb=new StringBuilder(html.toString());
			insertStb=new StringBuilder(insertStb.toString());
			String finalString = insertStb.toString();
			// Line breaks become <br>, and both the &nbsp; entity and the U+00A0 character become
			// plain spaces. The result is wrapped in one div. Example: "a\nb&nbsp;c" is inserted
			// as "<div>a<br>b c</div>".
			finalString=finalString.replace("\n", "<br>");
			finalString=finalString.replace("&nbsp;", " ");
			finalString=finalString.replace(String.valueOf('\u00A0'), " ");
			// Goes through insertHTML, so the caret is first moved to the start when the view has
			// not had focus.
			insertHTML("<div>"+finalString+"</div>");
		}
	}
	
	public void insertHTML(String html)
	{
		//set caret position to beginning if any of views is not focused
		if(!getHasFocus()){
		  // Runs before the JsEditor check below, but setCaretPosInBeginning checks mJsEditor for
		  // null itself.
		  setCaretPosInBeginning();
		}
		if(mJsEditor!=null)
			mJsEditor.insertHTML(EditableWebView.this, null, html);
	}
	
	public void setCaretPosInBeginning(){
	    if(mJsEditor!=null)
		  mJsEditor.setCaretPosInBeginning(EditableWebView.this);
	} 
	public void moveCaret(int action)
	{
		if(mJsEditor!=null)
			mJsEditor.moveCaret(EditableWebView.this, action);
	}
	/**
	 * As with doSpellCheck, the callback is never invoked while JavaScript is disabled.
	 */
	public void parseSelection(ValueCallback callback)
	{
		if(mJsEditor!=null)
			mJsEditor.parseSelection(EditableWebView.this, callback);
	}
	
	public void execCommand(String cmd, String style)
	{
		if(mJsEditor!=null)
			mJsEditor.execCommand(EditableWebView.this, cmd, style);
	}
	
	public void disableAutoZoom()
	{
		if(mJsEditor!=null)
			mJsEditor.disableAutoZoom(EditableWebView.this);
	}
	
	public void setCustomizeBodyMargin(float left, float top, float right, float bottom)
	{
		if(mJsEditor!=null)
			mJsEditor.setCustomizeBodyMargin(EditableWebView.this, left, top, right, bottom);
	}
	
	public void setTextSelectionColor(int color)
	{
		if(mJsEditor!=null)
			mJsEditor.setTextSelectionColor(EditableWebView.this, color);
	}
	
	public void requestCursorPosition(Message callback)
	{
		if(mJsEditor!=null)
			mJsEditor.requestCursorPosition(this, callback);
	}
	public void setOnContentChangedListener(OnContentChangedListener contentChanged)
	{
		// The listener goes to the current JsEditor and is not kept in this class, so it must be
		// set after setJavaScriptEnabled(true), and again after each re-enable.
		if(mJsEditor!=null)
			mJsEditor.setContentChangedListener(EditableWebView.this, contentChanged);
	}

	public void setSpellCheckStyle(int style)
	{
		if(mJsEditor!=null)
			mJsEditor.setSpellCheckStyle(EditableWebView.this, style);
	}
	public void setContentClickHandler()
	{
		if(mJsEditor!=null)
			mJsEditor.setContentClickHandler(EditableWebView.this);
	}
	
	public void  cleanUnMark()
	{
		if(mJsEditor!=null)
		  mJsEditor.cleanUnMark(EditableWebView.this);
	}
	
	public void doSpellCheck(ValueCallback callback)
	{
		if(mJsEditor!=null)
		  mJsEditor.doSpellCheck(EditableWebView.this, callback);
	}
	
	public void markMissSpelling(SpellCheckUtils.SpellCheckItem checkItem)
	{
		if(mJsEditor!=null)
		   mJsEditor.markMissSpelling(EditableWebView.this, checkItem);
	}
	
	public void unMarkMissSpellingAfterSelected(SpellCheckUtils.SpellCheckItem checkItem,String replaceWord)
	{
		if(mJsEditor!=null)
		   mJsEditor.unMarkMissSpellingAfterSelected(EditableWebView.this, checkItem, replaceWord);
	}

	public void unMarkBeforeSpellCheck(boolean toPaintText)
	{
		if(mJsEditor!=null)
		   mJsEditor.unMarkBeforeSpellCheck(EditableWebView.this, toPaintText);
	}
	
	public void markHighlightkMissSpelling()
	{
		if(mJsEditor!=null)
		  mJsEditor.markHighlightkMissSpelling(EditableWebView.this);
	}
	
	public void unMarkHighlightkMissSpelling()
	{
		if(mJsEditor!=null)
		  mJsEditor.unMarkHighlightkMissSpelling(EditableWebView.this);
	}
	
    public void insertNewLineAfterMissSpelling()
    {
        if(mJsEditor!=null)
          mJsEditor.insertNewLineAfterMissSpelling(EditableWebView.this);
    }
	
	@Override
	public ActionMode startActionMode(ActionMode.Callback callback, int type)
	{
		if(DEBUG)
		  Log.d(TAG, "startActionMode");
		// wrap the callback so the selection callback gets every event too
		mActionMode = super.startActionMode(new MyCallback(this, callback), type);
		// Stored so MyCallback can clear it on destroy; it may be null when the base class starts
		// no mode.
		return mActionMode;
	}
	
    /**
     * -------------------------------------------------------------------------
     * Implemant for SelActionModeCallback
     * -------------------------------------------------------------------------
     */
	static class MyCallback extends android.view.ActionMode.Callback2
	{
		/**
		 * The wrapper reads and writes the view's mIsExistActionMode, mActionMode and mSelCallback
		 * fields directly.
		 */
		final EditableWebView mWebView;
		ActionMode.Callback mCallback=null;

		public MyCallback(EditableWebView webView, ActionMode.Callback callback) {
			mWebView=webView;
			mCallback=callback;
		}
		
		/**
		 * Manager needed webview's Selection ActionMode Create callback
		 */
		@Override
		public boolean onCreateActionMode(ActionMode mode, Menu menu)
		{
			// The flag is set before either callback runs, so both see the mode as existing. Only
			// the wrapped callback's result is returned; the selection callback's result is
			// ignored and cannot cancel the mode.
			boolean ret = true;
			
			mWebView.mIsExistActionMode = true;
			ret=mCallback.onCreateActionMode(mode, menu);
			
			mWebView.mSelCallback.onCreateActionMode(mode, menu);
			
			return ret;
		}
		
		@Override
		public boolean onPrepareActionMode(ActionMode mode, Menu menu)
		{
			boolean ret = true;
			
			// The caller's callback prepares the menu first, so the selection callback sees and
			// can change that menu afterwards.
			ret=mCallback.onPrepareActionMode(mode, menu);
			
			mWebView.mSelCallback.onPrepareActionMode(mode, menu);
			
			return ret;
		}
		
		@Override
		public boolean onActionItemClicked(ActionMode mode, MenuItem item)
		{
			boolean ret = true;
			// Both callbacks get every click, even when the first reports it handled; only the
			// wrapped callback's result is returned.
			ret=mCallback.onActionItemClicked(mode, item);
			mWebView.mSelCallback.onActionItemClicked(mode, item);
			
			return ret;
		}
		
		@Override
		public void onDestroyActionMode(ActionMode mode)
		{
			// The state is cleared only after both callbacks finish, so during teardown they still
			// see the mode as existing.
			mCallback.onDestroyActionMode(mode);
			
			mWebView.mSelCallback.onDestroyActionMode(mode);
			
			mWebView.mIsExistActionMode = false;
			mWebView.mActionMode = null;
		}
		
		/**
		 * Requires the wrapped callback to be a Callback2; a plain Callback passed to
		 * startActionMode would make this cast throw ClassCastException.
		 */
		@Override
		public void onGetContentRect(android.view.ActionMode mode, android.view.View view, android.graphics.Rect outRect)
        {
			((ActionMode.Callback2)mCallback).onGetContentRect(mode, view, outRect);
        }
	}

	
	 /**
	  * -------------------------------------------------------------------------
	  * Implemant for Long Click Dialog
	  * -------------------------------------------------------------------------
	  */
     static class URLClickListener implements DialogInterface.OnClickListener 
	 {
	    final EditableWebView mWebView;
	    String mUrl;
	    
     	public URLClickListener(EditableWebView webView,String encodedUrl) 
     	{
     		mWebView=webView;
     		mUrl=encodedUrl;
     	}
     	
     	public void onClick(DialogInterface dialog,int which)
     	{
     		// The which argument is not read, so any button of the dialog opens the URL.
     		String url=mUrl;

            try
            {			
	        // A null or empty URL does nothing. Any exception from parsing the URL or starting the
	        // activity, such as no app handling it, is caught and logged, so the click never
	        // throws.
	        if(!TextUtils.isEmpty(url)) {
	            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
	            mWebView.getContext().startActivity(intent);
	        }
	        }
            catch (Exception ex)
            {
            	Log.e(TAG, "ActivityNotFoundException: " + ex.getMessage());
            }	
     	}
     }
     
     /**
      * -------------------------------------------------------------------------
      * Implemant for InputConnection
      * -------------------------------------------------------------------------
      */
     public WVInputConnection getInputConnection(){
     	return mWebviewInputConnection;
     }
     
 	@Override 	
	public InputConnection onCreateInputConnection(EditorInfo outAttrs) 
 	{
		 // The cast requires the base WebView to return a BaseInputConnection or null; any other
		 // type throws ClassCastException.
		 BaseInputConnection inputConnection = (BaseInputConnection) super.onCreateInputConnection(outAttrs);
	        if (inputConnection == null) {
	        	if(DEBUG)
		        Log.d(TAG,"onCreateInputConnection input connection is null");
	            return null;
	        } else {
	        	// Each call wraps the new base connection and replaces the stored wrapper, so
	        	// getInputConnection returns the latest one.
	        	mWebviewInputConnection = new WVInputConnection(this, mContext, outAttrs, inputConnection, mWeakRefEditEvent);
	        	
	        	if(DEBUG)
	            Log.d(TAG,"onCreateInputConnection editorInfo = " + outAttrs);
	            return mWebviewInputConnection;
	        }
	}
 	/**
     * -------------------------------------------------------------------------
     * Release Edit Dialog
     * -------------------------------------------------------------------------
     */
	public void release() 
	{
		 // Does nothing when JavaScript was never enabled.
		 if(mJsEditor!=null){
			  mJsEditor.release();
		 }
	}
	
	@Override
    protected void onFocusChanged(boolean focused, int direction,Rect previouslyFocusedRect) 
    {
		// Only a gain of focus is recorded; losing focus leaves the flag as it was.
		if(focused){
			mIsHasFocus = true;
		}
       super.onFocusChanged(focused, direction, previouslyFocusedRect);
    }
		
	/**
     * Called to determine if the web view has focus
     */
	public boolean getHasFocus(){
		return mIsHasFocus;
	}
	
	public void clickActionMode(int button_index)
	{
		// Forwarded without checking isExistActionMode; the null check only covers calls made
		// before init.
		if(mSelCallback!=null)
			mSelCallback.clickActionMode(button_index);
	}
	
	public boolean isExistActionMode()
	{
		return mIsExistActionMode;
	}
}
