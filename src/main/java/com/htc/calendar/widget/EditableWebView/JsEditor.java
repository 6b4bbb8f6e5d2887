/*
 * Drives an editable document inside an Android WebView by building self-invoking JavaScript
 * snippets in Java and running them with evaluateJavascript. The @JavascriptInterface methods are
 * called back from those scripts through window.CalendarJS, so this object must be exposed to the
 * page under that name. Results return three ways: ValueCallbacks that parse the script's JSON
 * into a Message or a JsSelectionInfo, direct bridge calls, and mHandler. mHandler moves
 * spell-check work from the bridge thread to the thread that built this object. Spell checking
 * flows from the click script to onContentClick, then through DO_SPELL_CHECK to the input
 * connection's helper, with span classes tracking each word's state.
 */
package com.htc.calendar.widget.EditableWebView;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.graphics.Rect;
import android.content.Intent;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.Toast;

import com.htc.calendar.HtcUtils;
import com.htc.calendar.R;
import com.htc.calendar.utils.HtmlUtils;
import com.htc.calendar.utils.ToastUtil;
import com.htc.lib0.htcdebugflag.HtcWrapHtcDebugFlag;

import org.json.JSONException;
import org.json.JSONObject;

public class JsEditor implements JsInterface {

    private static String DIALOG_URL_STR = "MYURL";

    /**
     * getHTML removes any style element whose id equals either of these two values, so such
     * styling does not appear in the HTML it returns.
     */
    private static String HIGHTLIGHT_SPELLCHECK_WORD_ID = "htc_spellcheck_word";

    private static String HIGHTLIGHT_SPELLCHECK_SELECTED_ID = "htc_spellcheck_selected";

    private static final int FILE_LINKS_TIMEOUT = 3 * 1000;

    private static final String[] EMPTY_FILE_LINK = new String[0];

    /**
     * Fetched once in the constructor; showCopyCompleted checks it for null before showing the
     * copy toast.
     */
    private ToastUtil mToastUtil;

    /**
     * Used for system services, string resources and activity launches. adjustAutoDirection,
     * doSpellCheck and unMarkBeforeSpellCheck cast it to Activity for runOnUiThread, so it has to
     * be an Activity when those are called.
     */
    Context mContext;
    /**
     * The view that the handler, copyToClipboard and release work on. All three cast it to
     * EditableWebView, so any other WebView type makes those paths throw ClassCastException.
     */
    WebView mWebView;

    private static final String TAG = "JsEditor";

    /**
     * Gates most logging here, including the dumps of whole generated scripts. A few calls run
     * regardless of it, such as the dumpBase64EncodedLog calls and the Log.i on link clicks.
     */
    static final boolean DEBUG = HtcWrapHtcDebugFlag.Htc_DEBUG_flag;

    /**
     * Message codes understood by mHandler. The first carries a SpellCheckData in obj; the second
     * has no payload and triggers cleanUnMark on the stored view.
     */
    private static final int DO_SPELL_CHECK = 4321;
    private static final int DO_REMOVE_UNMARK = 4322;
    /**
     * Created without a Looper argument, so it binds to the looper of the thread that constructs
     * JsEditor, and that thread must have one. Bridge methods run on a WebView background thread,
     * and posting here is how onContentClick gets cleanup and spell checking onto the looper
     * thread. Messages from one sender are handled in send order.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DO_SPELL_CHECK:
                    SpellCheckUtils.SpellCheckData data = (SpellCheckUtils.SpellCheckData)(msg.obj);
                    // The click script's rect values are in page CSS pixels and are scaled here to
                    // view pixels. With a show position of 100 and getScale 1.5, x becomes 150.
                    int x = (int) (mWebView.getScale() * data.mShowAtX);
                    int y = (int) (data.mShowAtY * mWebView.getScale());
                    // Without an input connection or its spell-check helper the message is
                    // dropped; nothing is retried.
                    WVInputConnection inputConnection = ((EditableWebView) mWebView).getInputConnection();
                    if (inputConnection != null && inputConnection.getSpellCheckHelper() != null) {
                        inputConnection.getSpellCheckHelper().doSpellCheck(data.mWord, true, x, y,
                                data.mOffsetInWord, data.mWordOffsetInNode, data.mMarkTypo, -1, null);
                    }
                    break;
                case DO_REMOVE_UNMARK:
                    cleanUnMark(mWebView);
                    break;
            }
        }
    };

    /**
     * Set by setContentChangedListener and read by onContentChanged on the bridge thread. Null
     * means change events are ignored.
     */
    private EditableWebView.OnContentChangedListener mContentChangedListener;

    /**
     * Keeps the context and view for every later call, and takes the ToastUtil instance from the
     * same context. Neither argument is checked for null here.
     */
    public JsEditor(Context context, WebView webView){
        this.mContext = context;
        mToastUtil = ToastUtil.getInstance(context);
        this.mWebView = webView;
    }

    /**
     * Sets the content editable
     */
    public void setContentEditable(WebView webView) {
        if ( DEBUG ) {
            Log.d(TAG, "setContentEditable");
        }
        // The script only sets body.contentEditable. It has to run once the page has a body, since
        // document.body is null before that and the assignment would throw inside the script.
        StringBuilder jsCode = new StringBuilder();
        jsCode.append("(function() {\n")
            .append("    document.body.contentEditable = true;\n")
            .append("})();");

        if ( DEBUG ) {
            Log.d(TAG, "setContentEditable>" + jsCode.toString());
        }
        // With a null callback, neither the script's result nor any error in it is reported back.
        // Like the other evaluateJavascript calls, this must be made on the UI thread.
        webView.evaluateJavascript(jsCode.toString(), null);
    }

    /**
     * Register a callback to be invoked when body contents are changed.
     */
    public void setContentChangedListener(WebView webView, EditableWebView.OnContentChangedListener listener){
        if ( DEBUG ) {
            Log.d(TAG, "setContentChangedListener>");
        }
        // Stored before the DOM listener is added, so the first change already finds a listener.
        // Replacing it later redirects events without touching the page script.
        this.mContentChangedListener = listener;

        StringBuilder jsCode = new StringBuilder();
        // DOMSubtreeModified fires for every DOM change, and each firing is a bridge call to
        // onContentChanged. That includes changes made by this class's own scripts, such as span
        // wrapping and unwrapping. Calling this method again adds a second DOM listener, so each
        // change then notifies twice.
        jsCode.append("(function() {\n")
            .append("    document.addEventListener('DOMSubtreeModified', function(){\n")
            .append("        window.CalendarJS.onContentChanged();\n")
            .append("    }, false);\n")
            .append("})();");

        if ( DEBUG ) {
            Log.d(TAG, "setContentChangedListener>" + jsCode.toString());
        }
        webView.evaluateJavascript(jsCode.toString(), null);
    }

    @Override
    @JavascriptInterface
    public void onContentChanged(){
        // Runs on the WebView bridge thread, not the UI thread, so the listener is invoked there.
        // A listener that touches views has to post to the UI thread itself.
        if(mContentChangedListener != null){
            mContentChangedListener.onContentChanged(mWebView);
        }
    }

    /**
     * Installs the paste handler by assigning document.body.onpaste, so a later assignment to that
     * property replaces it. Pasting then reads HTML from getClipBoard over the bridge instead of
     * relying on the browser's own paste.
     */
    public void setContentPastedHandler(WebView webView){
        if ( DEBUG ) {
            Log.d(TAG, "setContentPastedHandler");
        }

        StringBuilder jsCode = new StringBuilder();
        // Before pasting, each ancestor of the selection's anchor that carries the highlight class
        // is switched to its -modified variant, so the paste does not land inside a span still
        // marked as misspelled. The clipboard HTML is parsed in a detached div. Images with an
        // empty alt get a marker alt built from a fixed prefix and the current time, which getHTML
        // strips later, and each image gets a new random id. Returning false after insertHTML
        // cancels the browser's paste; an empty clipboard string returns true, so the default
        // paste runs.
        jsCode.append("(function() {\n")
            .append("    function handlepaste(e) {\n")
            .append("        // remove spell check tag before paste\n")
            .append("        var sel = document.getSelection();\n")
            .append("        var current = sel.anchorNode;\n")
            .append("        while(current!=null) {\n")
            .append("            if(current.className) {\n")
            .append("                if(current.className == 'htc-spellchecker-word-highlight') {\n")
            .append("                    current.setAttribute('class', 'htc-spellchecker-word-highlight-modified');\n")
            .append("                };\n")
            .append("            };\n")
            .append("            current = current.parentNode;\n")
            .append("        }\n")
            .append("        // start to paste\n")
            .append("        var javastring = window.CalendarJS.getClipBoard();\n")
            .append("        console.log('[JS]setContentPastedListener>' + javastring);\n")
            .append("        var container = document.createElement(\"div\");\n")
            .append("        container.innerHTML = javastring;\n")
            .append("        var elems = container.querySelectorAll('img');\n")
            .append("        var date = new Date();\n")
            .append("        var i = 1;\n")
            .append("        for(var e in elems) {\n")
            .append("            var element = elems[e];\n")
            .append("            if (typeof element != 'undefined' && element != null) {\n")
            .append("                // add alt to workaround cannot copy images bug in KK443\n")
            .append("                var style = element.alt;\n")
            .append("                if (style == null || style.trim().length == 0) {\n")
            .append("                    element.alt = '").append("htcImg").append("_' + date.getTime() + '_' + i;\n")
            .append("                }\n")
            .append("                // change id to avoid duplicate id when do ImageEditing\n")
            .append("                var newId = Math.floor((Math.random() * Math.pow(2,31)) - 1);\n")
            .append("                element.id = newId;\n")
            .append("            }\n")
            .append("        }\n")
            .append("        javastring = container.innerHTML;\n")
            .append("        if(javastring!=(undefined||null) && javastring.length !== 0) {\n")
            .append("            document.execCommand('insertHTML', false, javastring);\n")
            .append("            return false; //do not paste\n")
            .append("        };\n")
            .append("        return true; //do paste\n")
            .append("    }\n")
            .append("    document.body.onpaste = handlepaste;\n")
            .append("})();");

        if ( DEBUG ) {
            Log.d(TAG, "setContentPastedHandler>" + jsCode.toString());
        }
        webView.evaluateJavascript(jsCode.toString(), null);
    }

    /**
     * Reached from the paste script over the bridge, and returns only the HTML form of the first
     * clip item. A text-only clip, no clip, or no clipboard service all yield an empty string.
     * That empty string makes the paste script fall back to the browser's default paste.
     */
    @Override
    @JavascriptInterface
    public String getClipBoard() {
        if ( DEBUG ) {
            Log.d(TAG, "getClipBoard>");
        }
        // getSystemService can return null, so the null check keeps the method from failing when
        // no clipboard service is available.
        ClipboardManager cbManager = (ClipboardManager)mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        String htmlText = "";
        if (cbManager == null) {
            return htmlText;
        }
        // An empty clip is rejected before getItemAt(0), which would otherwise ask for an index
        // past the end.
        if (!cbManager.hasPrimaryClip() || cbManager.getPrimaryClip().getItemCount() <= 0) {
            return htmlText;
        }
        ClipData cbData = cbManager.getPrimaryClip();
        if(cbData == null) return htmlText;
        ClipData.Item item = cbData.getItemAt(0);

        // getHtmlText gives null for items without HTML. The empty check turns that into the empty
        // string, so the script receives a string in every case.
        htmlText = item.getHtmlText();
        if (TextUtils.isEmpty(htmlText)) {
            if(DEBUG) {
                Log.d (TAG, "getClipBoard> not found data in clipboardManager.");
            }
            htmlText = "";
        } else {
            HtcUtils.dumpBase64EncodedLog(TAG, "getClipBoard > htmlText", htmlText);
        }
        return htmlText;
    }

    public void setContentCopyHandler(WebView webView){
        if ( DEBUG ) {
            Log.d (TAG, "setContentCopyHandler");
        }

        StringBuilder jsCode = new StringBuilder();
        // The handler clones the selected range into a detached div and asks queryFileUri for a
        // replacement address for each matching image. A null or blank answer keeps the old src.
        // When at least one src changed, the rewritten HTML goes to copyToClipboard and false
        // cancels the browser's copy; otherwise true lets the default copy run. The copy toast is
        // requested before either path.
        jsCode.append("(function() {\n")
            .append("    function handlecopy(e) {\n")
            .append("        var sel = document.getSelection();\n")
            .append("        var range = sel.getRangeAt(0);\n")
            .append("        var isModified = false;\n")
            .append("        if (range !== (null||undefined)) {;\n")
            .append("            var container = document.createElement(\"div\");\n")
            .append("            container.appendChild(range.cloneContents());\n")
            .append("            var elems = container.querySelectorAll('img');\n")
            .append("            for(var e in elems) {\n")
            .append("                var element = elems[e];\n")
            .append("                if (typeof element != 'undefined' && element != null) {\n")
            .append("                    var oldUrl = element.src;\n")
            .append("                    if (oldUrl != null && oldUrl.trim().length != 0 && oldUrl.indexOf('")
                                              .append("content://mail/parts/").append("') !=-1) {\n")
            .append("                        var newUrl = window.CalendarJS.queryFileUri(oldUrl);\n")
            .append("                        if (newUrl != null && newUrl.trim().length != 0) {\n")
            .append("                            element.src = newUrl;\n")
            .append("                            isModified = true;\n")
            .append("                        }\n")
            .append("                    }\n")
            .append("                }\n")
            .append("            }\n")
            .append("        }\n")
            .append("        window.CalendarJS.showCopyCompleted();\n")
            .append("        if (isModified == true) {;\n")
            .append("            console.log('[JS] setContentCopyHandler, html: ' + container.innerHTML);\n")
            .append("            window.CalendarJS.copyToClipboard(container.innerHTML);\n")
            .append("            return false; //do not copy\n")
            .append("        }\n")
            .append("        return true; //do copy\n")
            .append("    }\n")
            .append("    document.body.oncopy = handlecopy;\n")
            .append("})();");

        if ( DEBUG ) {
            Log.d (TAG, "setContentCopyHandler>" + jsCode.toString());
        }
        webView.evaluateJavascript(jsCode.toString(), null);
    }


    /**
     * Called from the copy script on the bridge thread. The work runs on a new thread, so the
     * script returns without waiting. Nothing reaches the clipboard when there is no input
     * connection or no text.
     */
    @Override
    @JavascriptInterface
    public void copyToClipboard(final String htmlText){
        // The HTML is logged before the thread starts, so it is dumped even when nothing ends up
        // on the clipboard.
        HtcUtils.dumpBase64EncodedLog(TAG, "copyToClipboard > html", htmlText);

        // Each call starts its own named thread. Two quick copies can therefore finish in either
        // order, and whichever thread finishes later sets the primary clip last.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // The input connection serves only as a gate: it must exist for the clip to be
                // written.
                WVInputConnection inputConnection = ((EditableWebView)mWebView).getInputConnection();
                if (inputConnection != null) {
                    {
                        ClipboardManager cbManager = (ClipboardManager)mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                        if (null != htmlText && !htmlText.isEmpty()) {
                            try {
                                // The plain-text part of the clip is empty, so the content is
                                // carried only by the HTML part. A null ClipboardManager makes
                                // setPrimaryClip throw NullPointerException, which is caught and
                                // logged only in debug builds.
                                ClipData clipData = ClipData.newHtmlText("HTC HTML Text", "", htmlText);
                                cbManager.setPrimaryClip(clipData);
                            } catch (NullPointerException e) {
                                if (DEBUG) Log.e(TAG, "copyToClipboard>" + e.getMessage());
                            }
                        }
                    }
                }
            }
        }, "copyToClipboardThread");
        thread.start();
    }

    /**
     * Called from the copy script on the bridge thread on each copy, whether or not images were
     * rewritten. The toast text comes from R.string.editor_toast_copy.
     */
    @Override
    @JavascriptInterface
    public void showCopyCompleted() {
        if (DEBUG) {
            Log.d(TAG, "showCopyCompleted>");
        }
        if (mToastUtil != null) {
            mToastUtil.showToast(mContext.getText(R.string.editor_toast_copy), Toast.LENGTH_SHORT);
        }
    }

    /**
     * Pins the page scale at 1.0 and turns off user scaling by writing a viewport meta tag. An
     * existing tag has its content replaced; otherwise a new tag is appended to the head.
     */
    public void disableAutoZoom(WebView webView) {
        if ( DEBUG ) {
            Log.d (TAG, "disableAutoZoom>");
        }

        StringBuilder jsCode = new StringBuilder();
        // Appending through head.innerHTML reparses the whole head. Existing head elements are
        // replaced by freshly parsed copies, and any script elements among them do not run again.
        jsCode.append("(function() {\n")
            .append("    console.log('[JS]disableAutoZoom start: ' + document.head.innerHTML);\n")
            .append("    var viewPort = document.querySelector('meta[name=viewport]')\n")
            .append("    if (viewPort == null) {")
            .append("        var newscript = '<meta name=\"viewport\" content=\"user-scalable=0, initial-scale=1.0, ")
                                            .append("maximum-scale=1.0, minimum-scale=1.0\">';\n")
            .append("        document.head.innerHTML += newscript;")
            .append("    } else {")
            .append("        viewPort.setAttribute('content', 'user-scalable=0, initial-scale=1.0, ")
                                        .append("maximum-scale=1.0, minimum-scale=1.0');")
            .append("    }")
            .append("    console.log('[JS]disableAutoZoom end: ' + document.head.innerHTML);\n")
            .append("})();");

        if ( DEBUG ) {
            Log.d (TAG, "disableAutoZoom>" + jsCode.toString());
        }
        webView.evaluateJavascript(jsCode.toString(), null);
    }

    /**
     * Each call appends one more ::selection rule to the head. The rules have equal specificity,
     * so the last one appended wins.
     */
    public void setTextSelectionColor(WebView webView, int color){
        if ( DEBUG ) {
            Log.d (TAG, "setTextSelectionColor>" + color);
        }

        // The mask drops the alpha byte and %06X pads to six hex digits: 0xFF3399CC gives #3399CC,
        // and 0x000000FF gives #0000FF.
        String colorstr = String.format("#%06X", 0xFFFFFF & color);
        StringBuilder jsCode = new StringBuilder();
        jsCode.append("(function() {\n")
            .append("    console.log('[JS]setTextSelectionColor start: ' + document.head.innerHTML);\n")
            .append("    var newscript = '<style> ::selection {background:").append(colorstr).append(";}</style>';\n")
            .append("    document.head.innerHTML += newscript;\n")
            .append("    console.log('[JS]setTextSelectionColor end: ' + document.head.innerHTML);\n")
            .append("})();");

        if ( DEBUG ) {
            Log.d (TAG, "setTextSelectionColor>" + jsCode.toString());
        }
        webView.evaluateJavascript(jsCode.toString(), null);
    }

    /**
     * Gets the content of this webview parsed as html format.
     */
    public void getHTML(WebView webView, final Message resultMsg){
        if ( DEBUG ) {
            Log.d (TAG, "getHTML>");
        }

        // The script edits only a deep clone of the document. It wraps the body markup in one div,
        // removes dir and contenteditable from the body, and deletes the style elements with the
        // two spell-check ids. It also strips paste-marker image alts and all image ids, and
        // unwraps highlight and -modified spans while keeping their text. Each div then gets dir
        // rtl or ltr from a synchronous isAlignRightCharacter bridge call. The returned object's
        // innerHTML field holds the clone's outerHTML.
        StringBuilder jsCode = new StringBuilder();
        // Unwrapping moves a span's children in front of it, removes the span, and normalizes the
        // parent so the split text pieces merge back. For example, 'I sa ', a span holding 'teh',
        // and ' cat' become one text node. Alts are removed only when they contain the paste
        // marker prefix, so other alts stay. Ids are removed from every image, including ids set
        // by parseSelection and the paste handler.
        jsCode.append("(function() {\n")
            .append("    var result = {};\n")
            .append("    console.log('[JS]getHTML start!');\n")
            .append("    var container = document.documentElement.cloneNode(true);\n")
            .append("    container.innerHTML = '<div>' + document.body.innerHTML + '</div>';\n")
            .append("    container.getElementsByTagName('body')[0].removeAttribute('dir')\n")
            .append("    container.getElementsByTagName('body')[0].removeAttribute('contenteditable')\n")
            .append("    var spellStyleElements = container.querySelectorAll('style');\n")
            .append("    for (var index in spellStyleElements) {\n")
            .append("        var element = spellStyleElements[index];\n")
            .append("        if (element.id == '").append(HIGHTLIGHT_SPELLCHECK_WORD_ID).append("'")
                             .append(" || element.id == '").append(HIGHTLIGHT_SPELLCHECK_SELECTED_ID).append("') {\n")
            .append("            console.log('spell style removed');\n")
            .append("            element.remove();\n")
            .append("        }\n")
            .append("    }\n")
            .append("    // remove img copy and rezie workaround;\n")
            .append("    var elems = container.querySelectorAll('img');\n")
            .append("    for(var e in elems) {\n")
            .append("        var element = elems[e];\n")
            .append("        if (typeof element != 'undefined' && element != null) {\n")
            .append("            var style = element.alt;\n")
            .append("            if (style != null && style.trim().length != 0 && style.indexOf('").append("htcImg").append("') !=-1) {\n")
            .append("                if(element.removeAttribute) {\n")
            .append("                    element.removeAttribute('alt');\n")
            .append("                }\n")
            .append("            }\n")
            .append("            var id = element.id;\n")
            .append("            if (element.id) {\n")
            .append("                if(element.removeAttribute) {\n")
            .append("                    element.removeAttribute('id');\n")
            .append("                }\n")
            .append("            }\n")
            .append("        }\n")
            .append("    }\n")
            .append("    // remove spell check tag;\n")
            .append("    elems = container.querySelectorAll('.htc-spellchecker-word-highlight');\n")
            .append("    for(var e in elems) {\n")
            .append("        var element = elems[e];\n")
            .append("        var pa = element.parentNode;\n")
            .append("        while(element.firstChild) pa.insertBefore(element.firstChild, element);\n")
            .append("        if(typeof pa != 'undefined') {\n")
            .append("            pa.removeChild(element);\n")
            .append("            pa.normalize();\n")
            .append("        }\n")
            .append("    }\n")
            .append("    elems = container.querySelectorAll('.htc-spellchecker-word-highlight-modified');\n")
            .append("    for(var e in elems) {\n")
            .append("        var element = elems[e];\n")
            .append("        var pa = element.parentNode;\n")
            .append("        while(element.firstChild) pa.insertBefore(element.firstChild, element);\n")
            .append("        if(typeof pa != 'undefined') {\n")
            .append("            pa.removeChild(element);\n")
            .append("            pa.normalize();\n")
            .append("        }\n")
            .append("    }\n")
            .append("    // set RTL for arabic and herbert input;\n")
            .append("    elems = container.querySelectorAll('div');\n")
            .append("    for(var e in elems) {\n")
            .append("        var element = elems[e];\n")
            .append("        if (typeof element != 'undefined' && element != null) {\n")
            .append("            var isRTL = false;;\n")
            .append("            if (element.textContent) {\n")
            .append("                var textContent = element.textContent;\n")
            .append("                isRTL = window.CalendarJS.isAlignRightCharacter(textContent);\n")
            .append("            }\n")
            .append("            if(element.setAttribute) {\n")
            .append("                if(isRTL) {\n")
            .append("                    element.setAttribute('dir', 'rtl');\n")
            .append("                } else {\n")
            .append("                    element.setAttribute('dir', 'ltr');\n")
            .append("                }\n")
            .append("            }\n")
            .append("        }\n")
            .append("    }\n")
            .append("    result.innerHTML = container.outerHTML;\n")
            .append("    console.log('[JS]getHTML end!');\n")
            .append("    return result;")
            .append("})();");

        if ( DEBUG ) {
            Log.d (TAG, "getHTML>" + jsCode.toString());
        }

        // evaluateJavascript hands back the returned object as JSON text. A script error yields
        // the text null, which makes JSONObject throw. The message is then still sent, with an
        // empty string.
        ValueCallback evalCallback = new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                if ( DEBUG ) {
                    Log.d (TAG, "getHTML>onReceiveValue" + value);
                }
                // Stays empty when the value is null or the JSON has no innerHTML key, so the
                // receiver gets an empty string rather than no message.
                StringBuilder htmlText = new StringBuilder();
                if (value != null) {
                    try {
                        JSONObject json = new JSONObject(value);
                        htmlText.append(json.getString("innerHTML"));
                    } catch (JSONException e) {
                        if (DEBUG) Log.w(TAG, e.getMessage());
                    }
                }
                HtcUtils.dumpBase64EncodedLog(TAG, "getHTML> html", htmlText.toString());

                // The callback runs on the UI thread. sendToTarget needs the Message to have a
                // target Handler, and a Message can be sent only once, so each getHTML call needs
                // a fresh one.
                if (resultMsg == null) {
                    if ( DEBUG ) Log.d (TAG, "getHTML> resultMsg is null");
                } else {
                    if ( DEBUG ) Log.d (TAG, "getHTML> resultMsg is not null");
                    resultMsg.obj = htmlText.toString();
                    resultMsg.sendToTarget();
                }
            }
        };

        webView.evaluateJavascript(jsCode.toString(), evalCallback);
    }


    /**
     * Checking current text content is rtl. The allowed cases are
     * 1. First character is right-align.
     * 2. Is digit or token then allow and continue.
     * 3. Next word is digit or token then continue
     * 4. Next word is right-align then pass, or not then failed..
     * A text made only of digits and tokens is not rtl.
     */
    @Override
    @JavascriptInterface
    public boolean isAlignRightCharacter(String text) {
        // Only the first character that is neither digit nor token decides the result. For "12a"
        // the digits are skipped and the result is HtmlUtils.isAlignRightCharacter('a'); for "a12"
        // the first character alone decides. Null or empty text returns false. getHTML calls this
        // once per div over the bridge.
        boolean isRTL = false;

        if (text != null) {
            char textArray[] = text.toCharArray();
            if (textArray != null ) {
                int len = textArray.length;
                if (len > 0) {
                    char firstToken = textArray[0];
                    // A leading digit or token starts a scan from the second character. If every
                    // character is a digit or token, the loop ends without a break and pass keeps
                    // its false start.
                    if (HtmlUtils.isDigit(firstToken) || HtmlUtils.isToken(firstToken)) {
                        boolean pass = false;
                        for (int i = 1; i < len; i++) {
                            char c = textArray[i];
                            if (HtmlUtils.isDigit(c) || HtmlUtils.isToken(c)) {
                                // Do nothing and continue.
                            } else {
                                if (HtmlUtils.isAlignRightCharacter(c)) {
                                    pass = true;
                                } else {
                                    pass = false;
                                }
                                break;
                            }
                        }
                        isRTL = pass;
                    } else {
                        char c = textArray[0];
                        isRTL = HtmlUtils.isAlignRightCharacter(c);
                    }
                }
            }
        }

        if (DEBUG) Log.d(TAG, "isRTL>" + isRTL);
        HtcUtils.dumpBase64EncodedLog(TAG, "isRTL>  htmlText: ", text);
        return isRTL;
    }

    /**
     * @param command the execCommand command name
     * @param presetValue the value argument of the command, or null
     */
    public void execCommand(WebView webView, String command, String presetValue){
        // command and presetValue pass through JSONObject.quote, which wraps each in double quotes
        // and escapes quotes, backslashes and control characters. Any text therefore stays one
        // string literal in the script. A null presetValue becomes the JavaScript null. The
        // boolean execCommand result is returned by the script, but no callback receives it.
        StringBuilder jsCode = new StringBuilder();
        jsCode.append("(function() {\n")
            .append("    return document.execCommand(")
            .append(JSONObject.quote(command)).append(",")
            .append("false, ");
            if (presetValue == null) {
                jsCode.append("null");
            } else {
                jsCode.append(JSONObject.quote(presetValue));
            }
        jsCode.append(");\n");
        jsCode.append("})();");

        if ( DEBUG ) {
            Log.d (TAG, "execCommand>" + jsCode.toString());
        }
        webView.evaluateJavascript(jsCode.toString(), null);
    }

    /**
     * Routes through execCommand with the insertHTML command, so the HTML is quoted the same way
     * and inserted at the current selection, replacing any selected content. Only non-empty HTML
     * is logged.
     */
    public void insertHTML(WebView webView, ValueCallback callback, String html){
        if (!TextUtils.isEmpty(html)) {
            if (DEBUG){
                Log.d (TAG, "insertHTML> src:" + html);
            }
        };

        execCommand(webView, "insertHTML", html);
    }

    /**
     * All three strings are quoted into the script. When no element has nodeId, getElementById
     * returns null and the setAttribute call throws inside the page, which goes unreported because
     * no callback is given. parseSelection gives id-less single images an id, which callers can
     * pass here.
     */
    public void setNodeAttribute(WebView webView, String nodeId, String key, String value){
        StringBuilder jsCode = new StringBuilder();
        jsCode.append("(function() {\n");
        jsCode.append("    var nodeId = ").append(JSONObject.quote(nodeId)).append(";\n");
        jsCode.append("    var key = ").append(JSONObject.quote(key)).append(";\n");
        jsCode.append("    var value = ").append(JSONObject.quote(value)).append(";\n");
        jsCode.append("    var node = document.getElementById(nodeId);\n");
        jsCode.append("    node.setAttribute(key, value);\n");
        jsCode.append("})();").append("\n");

        if ( DEBUG ) {
            Log.d (TAG, "setNodeAttribute>" + jsCode.toString());
        }
        webView.evaluateJavascript(jsCode.toString(), null);
    }

    /**
     * Get current cursor/caret position.
     */
    public void requestCursorPosition(WebView webView, final Message resultMsg){
        if ( DEBUG ) {
            Log.d (TAG, "requestCursorPosition>");
        }

        // The script prefers the first client rect of the selection's range and returns its bottom
        // and left in viewport CSS pixels. A collapsed range in an empty table cell can have no
        // rects. In that case it climbs from the start container until it reaches a td or the
        // body, keeping the largest offsetTop and clientHeight seen on the non-cell ancestors.
        StringBuilder jsCode = new StringBuilder();
        // At a cell with rects, bottom is the cell rect's top plus that offsetTop, minus
        // scrollTop, plus that clientHeight. For example, top 40, offsetTop 10, scrollTop 0 and
        // clientHeight 20 give 70; a clientHeight of 0 gives a bottom of 0. Reaching the body uses
        // the start container's own offsets instead. If the script throws or ends without
        // returning, the callback gets the text null, JSONObject throws, and no message is sent.
        jsCode.append("(function() {\n")
            .append("    var result = {};\n")
            .append("    var sel = document.getSelection();\n")
            .append("    var range = sel.getRangeAt(0);\n")
            .append("    var rects = range.getClientRects();\n")
            .append("    if(rects.length > 0) { // for general case\n")
            .append("        console.log('[JS]requestCursorPosition 1, rectBottom: ' + rects[0].bottom + ', rectLeft: ' + rects[0].left);\n")
            .append("        result.rectBottom = rects[0].bottom;\n")
            .append("        result.rectLeft = rects[0].left;\n")
            .append("        return result;\n")
            .append("    } else { // for enter/delete in table with empty string\n")
            .append("        var scrollLeft = document.body.scrollLeft;\n")
            .append("        var scrollTop = document.body.scrollTop;\n")
            .append("        var container = range.startContainer;\n")
            .append("        var offsetLeft = container.offsetLeft;\n")
            .append("        var offsetTop = container.offsetTop;\n")
            .append("        var clientHeight = container.clientHeight;\n")
            //
            // The HTML text of the table
            // e.g: <body><table><tr><td>target</td></tr></table><body/>
            //
            // The hierarchy for the table
            // [table] HTMLTableElement -> [tr] HTMLTableRowElement -> [td] HTMLTableCellElement
            // [target] Text -> ... -> HTMLBodyElement
            .append("        while(container!==(null||undefined)) {\n") // lookup HTMLTableCellElement object from text node
            .append("            container = container.parentElement;\n")
            .append("            console.log('[JS]requestCursorPosition 2, container type: ' + Object.prototype.toString.call(container) + ', offsetTop: ' + container.offsetTop + ', clientHeight: ' + container.clientHeight);\n")
            .append("            if (Object.prototype.toString.call(container) == '[object HTMLBodyElement]') {\n")
            .append("                // not found table, directly return selected range information\n")
            .append("                console.log('[JS]requestCursorPosition 4, offsetTop: ' + range.startContainer.offsetTop + ', scrollTop: ' + scrollTop + ', clientHeight: ' + range.startContainer.clientHeight + ', offsetLeft: ' + range.startContainer.offsetLeft + ', scrollLeft: ' + scrollLeft);\n")
            .append("                result.rectBottom = range.startContainer.offsetTop - scrollTop + range.startContainer.clientHeight;\n")
            .append("                result.rectLeft = range.startContainer.offsetLeft - scrollLeft ;\n")
            .append("                return result;\n")
            .append("            }\n")
            .append("            if (Object.prototype.toString.call(container) != '[object HTMLTableCellElement]') {\n")
            .append("                // find an appropriate cursor position from macroscopic HTML tag\n")
            .append("                if(offsetTop < container.offsetTop) {\n")
            .append("                    offsetTop = container.offsetTop;\n")
            .append("                }\n")
            .append("                if(clientHeight < container.clientHeight) {\n")
            .append("                    clientHeight = container.clientHeight;\n")
            .append("                }\n")
            .append("                continue;\n")
            .append("            }\n")
            .append("            rects = container.getClientRects();\n")
            .append("            if(rects.length > 0) {\n")
            .append("                console.log('[JS]requestCursorPosition 3, top: ' + rects[0].top + ', rectLeft: ' + rects[0].left + ', offsetTop: ' + offsetTop + ', scrollTop: ' + scrollTop + ', clientHeight: ' + clientHeight + ', offsetLeft: ' + offsetLeft + ', scrollLeft: ' + scrollLeft);\n")
            .append("                result.rectLeft = rects[0].left - scrollLeft;\n")
            .append("                if(clientHeight > 0) {\n")
            .append("                    // for general table case\n")
            .append("                    result.rectBottom = rects[0].top + offsetTop - scrollTop + clientHeight;\n")
            .append("                } else {\n")
            .append("                    // it is rare case which only include pure text without any HTML tag in table\n")
            .append("                    result.rectBottom = 0;\n")
            .append("                }\n")
            .append("                return result;\n")
            .append("            }\n")
            .append("        };\n")
            .append("    };\n")
            .append("})();");

        if ( DEBUG ) {
            Log.d (TAG, "requestCursorPosition>" + jsCode.toString());
        }

        ValueCallback evalCallback = new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                if ( DEBUG ) {
                    Log.d (TAG, "getCursorPosition>onReceiveValue " + value);
                }
                if (value != null) {
                    try {
                        JSONObject json = new JSONObject(value);
                        // getInt truncates the fractional CSS pixels before HtmlUtils.getZoomScale
                        // is applied. A rectLeft of 12.7 with a zoom scale of 2 therefore becomes
                        // 12 and then 24.
                        int rectLeft = (int)(json.getInt("rectLeft") * HtmlUtils.getZoomScale(mContext));
                        int rectBottom = (int)(json.getInt("rectBottom") * HtmlUtils.getZoomScale(mContext));
                        if (DEBUG){
                            Log.d (TAG, "getCursorPosition> top = "+ rectBottom + ", left = " + rectLeft);
                        }

                        // Only an exact -1 after scaling suppresses the message, so a bottom of 0
                        // from the empty-cell case is still delivered. arg1 carries the left and
                        // arg2 the bottom.
                        if (rectLeft != -1 && rectBottom != -1) {
                            if (resultMsg == null) {
                                if ( DEBUG ) Log.d (TAG, "getCursorPosition> resultMsg is null");
                            } else {
                                resultMsg.arg1 = rectLeft;
                                resultMsg.arg2 = rectBottom;
                                resultMsg.sendToTarget();
                            }
                        }
                    } catch (JSONException e) {
                        if (DEBUG) Log.w(TAG, e.getMessage());
                    }
                }
            }
        };

        webView.evaluateJavascript(jsCode.toString(), evalCallback);
    }

    /**
     * Puts a collapsed caret at the start of the document and makes it the only selection range.
     */
    public void setCaretPosInBeginning(WebView webView){
        StringBuilder jsCode = new StringBuilder();
        jsCode.append("(function() {\n");
        jsCode.append("    var sel = window.getSelection();\n");
        jsCode.append("    var node = document.body;\n");
        jsCode.append("    var range = document.createRange();\n");
        // Collapsing first and then calling setStartBefore still yields a collapsed range. A start
        // placed after the range's end pulls the end along with it, leaving both just before body
        // inside the root element.
        jsCode.append("    range.collapse(true);\n");
        jsCode.append("    range.setStartBefore(node);\n");
        jsCode.append("    sel.removeAllRanges();\n");
        jsCode.append("    sel.addRange(range);\n");
        jsCode.append("})();\n");

        if ( DEBUG ) {
            Log.d (TAG, "setCaretPosInBeginning>" + jsCode.toString());
        }
        webView.evaluateJavascript(jsCode.toString(), null);
    }

    /**
     * Moves the caret in the focus node
     * @param offset offset>0 moves the caret to the right,
     *        offset<0 moves the caret to the left,
     *        offset=0 does not move the caret
     */
    public void moveCaret(WebView webView, int offset){
        // Builds the offset expression as text: 3 gives "+3" and -2 gives "-2", because
        // Integer.toString already supplies the minus sign.
        String sign = "";
        if(offset > 0) sign = "+";
        String soffset = sign + Integer.toString(offset);

        StringBuilder jsCode = new StringBuilder();
        jsCode.append("(function() {\n");
        jsCode.append("    var sel = document.getSelection();\n");
        jsCode.append("    var textNode = sel.focusNode;\n");
        // With focusOffset 5 and offset -2 the new offset is 3. The focus node is taken to be a
        // text node, whose length is its character count.
        jsCode.append("    var newOffset = sel.focusOffset").append(soffset).append(";\n");
        jsCode.append("    console.log('[JS]moveCaret> length: ' + textNode.length + ', newOffset: ' + newOffset);\n");
        // The clamp keeps the caret inside the node. Offset +3 from focusOffset 2 in a 4-character
        // node lands at 4, and -9 from 2 lands at 0. collapse also drops any selected range,
        // leaving a caret.
        jsCode.append("    sel.collapse(textNode, Math.max(0, Math.min(textNode.length, newOffset)));\n");
        jsCode.append("})();\n");

        if ( DEBUG ) {
            Log.d (TAG, "moveCaret>" + jsCode.toString());
        }
        webView.evaluateJavascript(jsCode.toString(), null);
    }

    /**
     * Parses current selection information.
     */
    public void parseSelection(EditableWebView webView, final ValueCallback callback){
        if ( DEBUG ) {
            Log.d (TAG, "parseSelection");
        }

        // The script classifies a non-collapsed selection: mode 1 when it covers exactly one
        // image, 0 when it touches no image, and 2 otherwise. For a single image it also returns
        // the image's id, src and viewport rect. A caret or empty selection makes the script
        // return nothing. The callback then gets the text null, JSONObject throws, and the
        // caller's callback is not invoked.
        StringBuilder jsCode = new StringBuilder();
        jsCode.append("(function() {\n");
        jsCode.append("    console.log('[JS]parseSelection');\n");
        // traverseNextNode gives the next node in document order. It tries the first child, then
        // the next sibling, then the next sibling of the nearest ancestor that has one, and yields
        // undefined past the last node.
        jsCode.append("    var traverseNextNode = function(node) {\n");
        jsCode.append("        var n = node.childNodes[0] || node.nextSibling;\n");
        jsCode.append("        if (n) return n;\n");
        jsCode.append("        n = node;\n");
        jsCode.append("        while(n && !n.nextSibling)\n");
        jsCode.append("            n = n.parentNode;\n");
        jsCode.append("        if (n) return n.nextSibling;\n");
        jsCode.append("    };\n");

        jsCode.append("    var s = document.getSelection();\n");
        jsCode.append("    if (s.type != 'Range')\n");
        jsCode.append("        return;\n");

        jsCode.append("    var start = s.anchorNode;\n");
        jsCode.append("    \n");
        jsCode.append("    var end = s.focusNode;\n");
        // When the anchor is an element, its offset counts child nodes, so start becomes the child
        // at that index. A text anchor stays as the node itself, with a character offset.
        jsCode.append("    if (s.anchorNode.childNodes.length > 0) {\n");
        jsCode.append("        start = s.anchorNode.childNodes[s.anchorOffset];\n");
        jsCode.append("        console.log('[JS]1, s.anchorOffset = ' + s.anchorOffset + ', s.anchorNode.childNodes[s.anchorOffset] = ' + s.anchorNode.childNodes[s.anchorOffset]);\n");
        jsCode.append("    }\n");

        jsCode.append("    console.log('s.focusNode.childNodes.length = ' + s.focusNode.childNodes.length);\n");
        jsCode.append("    var TheEndExist = true;\n");
        jsCode.append("    var startOffset = s.anchorOffset;\n");
        jsCode.append("    var endOffset = s.focusOffset;\n");
        // The focus works the same way, except that an offset equal to the child count points past
        // the last child. In that case end becomes the last child, the offset drops by one, and
        // TheEndExist is cleared so that child is counted inclusively in the walk below.
        jsCode.append("    if (s.focusNode.childNodes.length > 0) {\n");
        jsCode.append("        if(s.focusNode.childNodes[s.focusOffset]!=(undefined||null)) {\n");
        jsCode.append("            end = s.focusNode.childNodes[s.focusOffset];\n");
        jsCode.append("            console.log('[JS]2 , s.focusOffset = ' + s.focusOffset + ', s.focusNode.childNodes[s.focusOffset] = ' + s.focusNode.childNodes[s.focusOffset] + ', name = ' + s.focusNode.childNodes[s.focusOffset].nodeName);\n");
        jsCode.append("        }\n");
        jsCode.append("        else{\n");
        jsCode.append("            end = s.focusNode.childNodes[s.focusOffset-1];\n");
        jsCode.append("            endOffset = s.focusOffset-1;\n");
        jsCode.append("            TheEndExist = false;\n");
        jsCode.append("            console.log('[JS]2 , s.focusOffset = ' + s.focusOffset + ', s.focusNode.childNodes[s.focusOffset-1] = ' + s.focusNode.childNodes[s.focusOffset-1] + ', name = ' + s.focusNode.childNodes[s.focusOffset-1].nodeName);\n");
        jsCode.append("        }\n");
        jsCode.append("    }\n");
        jsCode.append("    var onlyOneImage = false;\n");
        jsCode.append("    var imageCount = 0;\n");
        jsCode.append("    var result = {};\n");
        jsCode.append("    var onlyOneNode = false;\n");
        jsCode.append("    if (start!==(null||undefined) && end!==(null||undefined) ) {\n");
        jsCode.append("    console.log('start.compareDocumentPosition(end) = ' + start.compareDocumentPosition(end) + ', Node.DOCUMENT_POSITION_FOLLOWING = ' + Node.DOCUMENT_POSITION_FOLLOWING);\n");
        // compareDocumentPosition returns 0 for the same node, so equal start and end also take
        // the swap branch. There the swap only exchanges the offsets.
        jsCode.append("        if( false == (start.compareDocumentPosition(end) & Node.DOCUMENT_POSITION_FOLLOWING) ) {\n");
        jsCode.append("            var tmp = start;\n");
        jsCode.append("            start = end;\n");
        jsCode.append("            end = tmp;\n");
        // Swaps the offsets without a temporary: with start 2 and end 7, end becomes 9, then start
        // becomes 9 - 2 = 7, and end becomes 9 - 7 = 2.
        jsCode.append("            endOffset = startOffset + endOffset;\n");
        jsCode.append("            startOffset = endOffset - startOffset;\n");
        jsCode.append("            endOffset = endOffset - startOffset;\n");
        jsCode.append("        }\n");
        // A single node is selected when anchor and focus share a node and either the offsets
        // match or end directly follows start. For a paragraph whose child 1 is an image, offsets
        // 1 and 2 make start the image and end its next sibling, so this counts as one node.
        jsCode.append("        onlyOneNode = (s.anchorNode == s.focusNode) && ( (startOffset==endOffset) || (TheEndExist&&start.nextSibling == end));\n");
        jsCode.append("    } else {\n");
        // If one endpoint could not be resolved, the other endpoint is used and the selection is
        // treated as a single node.
        jsCode.append("        start = start || end;\n");
        jsCode.append("        onlyOneNode = true;\n");
        jsCode.append("        console.log('[JS]4');\n");
        jsCode.append("    }\n");

        jsCode.append("    if (start == (null||undefined)) {\n");
        jsCode.append("        console.log('unexpedted!!');\n");
        jsCode.append("        return result;\n");
        jsCode.append("    }\n");
        // A single selected image that has no id is given a Date.now() id. That id comes back as
        // imageId, and callers can pass it to setNodeAttribute.
        jsCode.append("    if(onlyOneNode && start.nodeName=='IMG') {\n");
        jsCode.append("        imageCount = 1;\n");
        jsCode.append("        onlyOneImage = true;\n");
        jsCode.append("        var id = start.getAttribute('id');\n");
        jsCode.append("        if (!id) {\n");
        jsCode.append("            id = Date.now(); // FIXME\n");
        jsCode.append("            start.setAttribute('id', id);\n");
        jsCode.append("        }\n");
        jsCode.append("        result.imageId = id;\n");
        jsCode.append("        result.imageSrc = start.getAttribute('src');\n");
        // getBoundingClientRect is relative to the viewport in CSS pixels; the Java callback
        // converts it to view content coordinates.
        jsCode.append("        var rect = start.getBoundingClientRect();\n");
        jsCode.append("        result.imageRectLeft = rect.left;\n");
        jsCode.append("        result.imageRectTop = rect.top;\n");
        jsCode.append("        result.imageRectRight = rect.right;\n");
        jsCode.append("        result.imageRectBottom = rect.bottom;\n");
        jsCode.append("    }\n");
        jsCode.append("    if (false == onlyOneNode) {\n");
        jsCode.append("        var node = start;\n");
        // The walk counts images from start up to, but not including, end. When TheEndExist is
        // false, end itself is checked before the loop breaks.
        jsCode.append("        while(node != end || (node==end && !TheEndExist)) {\n");
        jsCode.append("            if(node.nodeName=='IMG') {\n");
        jsCode.append("                imageCount++;\n");
        jsCode.append("            }\n");
        jsCode.append("            if(node==end && !TheEndExist) break;\n");
        jsCode.append("            node = traverseNextNode(node);\n");
        jsCode.append("        }\n");
        jsCode.append("    }\n") ;
        // imageCount is 1 for a single image and the walked count otherwise. The walked count
        // stays 0 when a single non-image node was selected, which gives mode 0.
        jsCode.append("    if(onlyOneImage) {\n");
        jsCode.append("        result.mode = 1; //'ONE_IMAGE';\n");
        jsCode.append("    } else if(imageCount == 0) {\n");
        jsCode.append("        result.mode = 0; //'TEXT';\n");
        jsCode.append("    } else {\n");
        jsCode.append("        result.mode = 2; //'MIX';\n");
        jsCode.append("    }\n");
        jsCode.append("    result.onlyImage = onlyOneImage;\n");
        jsCode.append("    result.imageCount = imageCount;\n");
        jsCode.append("    return result;\n");
        jsCode.append("})();\n");

        if ( DEBUG ) {
            Log.d (TAG, "parseSelection>" + jsCode.toString());
        }

        ValueCallback selectionCallback = new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                if ( DEBUG ) {
                    Log.d (TAG, "parseSelection>onReceiveValue " + value);
                }
                if (value != null) {
                    try {
                        // mode, onlyImage and imageCount must all be present: an absent key throws
                        // JSONException and the caller's callback is skipped.
                        JSONObject json = new JSONObject(value);
                        int mode = json.getInt("mode");
                        boolean onlyImage = json.getBoolean("onlyImage");
                        int imageCount = json.getInt("imageCount");
                        int length = json.length();
                        if (DEBUG){
                            Log.d (TAG, "parseSelection> mode="+mode+", onlyImage="+onlyImage+", imageCount="+imageCount+", len="+length);
                        }

                        if (callback == null) {
                            if ( DEBUG ) Log.d (TAG, "parseSelection> callback is null");
                        } else {
                            if ( DEBUG ) Log.d (TAG, "parseSelection> callback is not null");
                            // The image fields stay null unless the selection is a single image;
                            // selMode replaces the -1 default on every delivery.
                            JsSelectionInfo selectionInfo = new JsSelectionInfo();
                            selectionInfo.selMode = mode;
                            if(onlyImage) {
                                selectionInfo.imageNodeId = json.getString("imageId");
                                selectionInfo.imageSrc = json.getString("imageSrc");
                                // Viewport CSS pixels are truncated by getInt, scaled by getScale,
                                // and shifted by the scroll position. A left of 50 at scale 2.0
                                // with scrollX 30 gives 130.
                                float scale = webView.getScale();
                                selectionInfo.imageRect = new Rect(
                                        (int) (json.getInt("imageRectLeft") * scale) + webView.getScrollX(),
                                        (int) (json.getInt("imageRectTop") * scale) + webView.getScrollY(),
                                        (int) (json.getInt("imageRectRight") * scale) + webView.getScrollX(),
                                        (int) (json.getInt("imageRectBottom") * scale) + webView.getScrollY());
                            }
                            callback.onReceiveValue(selectionInfo);
                        }
                    } catch (JSONException e) {
                        if (DEBUG) Log.w(TAG, e.getMessage());
                    }
                }
            }
        };
        if (DEBUG){
            Log.d (TAG, "parseSelection>" + jsCode.toString());
        }
        webView.evaluateJavascript(jsCode.toString(), selectionCallback);
    }

    /**
     * Sets dir=auto on every div in the body, so the browser picks each block's direction from its
     * text. The evaluation is posted with runOnUiThread, so this can be called from any thread. It
     * runs only when mContext is non-null, and mContext has to be an Activity.
     */
    public void adjustAutoDirection(EditableWebView webView){

        StringBuilder jsCode = new StringBuilder();
        // The leading javascript: is parsed by the JavaScript engine as a statement label, so the
        // snippet runs the same as the snippets without it.
        jsCode.append("javascript:(function() { \n");
        jsCode.append("    var elems = document.body.querySelectorAll('div');\n");
        jsCode.append("    for(var e in elems) {\n");
        jsCode.append("        var element = elems[e];\n");
        jsCode.append("        if (typeof element != 'undefined' && element != null) {\n");
        jsCode.append("            if (element.setAttribute) {\n");
        jsCode.append("                element.setAttribute('dir', 'auto');\n");
        jsCode.append("            }\n");
        jsCode.append("        }\n");
        jsCode.append("    }\n");
        jsCode.append("})();\n");

        if ( DEBUG ) {
            Log.d (TAG, "adjustAutoDirection>" + jsCode.toString());
        }

        if (mContext != null) {
            final EditableWebView fWebView = webView;
            final StringBuilder fJsCode = jsCode;
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    fWebView.evaluateJavascript(fJsCode.toString(), null);
                }
            });
        }
    }

    /**
     * Appends one body margin rule per call. Floats print with a decimal point, so left 16
     * produces margin-left:16.0px. Rules appended later override earlier ones of the same
     * specificity.
     */
    public void setCustomizeBodyMargin(EditableWebView webView, float left, float top, float right, float bottom){
        StringBuilder jsCode = new StringBuilder();
        jsCode.append("javascript:(function() { \n");
        jsCode.append("    var newscript = '<style> body { ");
        jsCode.append("margin-left:").append(left).append("px;");
        jsCode.append("margin-top:").append(top).append("px;");
        jsCode.append("margin-right:").append(right).append("px;");
        jsCode.append("margin-bottom:").append(bottom).append("px;");
        jsCode.append("}</style>';\n");
        jsCode.append("    document.head.innerHTML += newscript;\n");
        jsCode.append("})();\n");

        if ( DEBUG ) {
            Log.d (TAG, "setCustomizeBodyMargin>" + jsCode.toString());
        }
        webView.evaluateJavascript(jsCode.toString(), null);
    }

    @Override
    @JavascriptInterface
    public synchronized void setWebViewFileLinks(String mailFilelinks){
    }

    /**
     * Defines the look of the spell-check span classes. The highlight class gets a red bottom
     * border, and the -seleted variant also gets a background in the given colour. The colour is
     * masked like setTextSelectionColor, so 0x80FF0000 gives #FF0000.
     */
    public void setSpellCheckStyle(WebView webView, int selectedColor){
        if ( DEBUG ) {
            Log.d (TAG, "setSpellCheckStyle>" + selectedColor);
        }

        String colorstr = String.format("#%06X", 0xFFFFFF & selectedColor);
        StringBuilder jsCode = new StringBuilder();
        // The style elements are created through the DOM, so they are appended without reparsing
        // the head, unlike the innerHTML approach used elsewhere. Each call still adds two more
        // elements.
        jsCode.append("(function() {\n")
             .append("    console.log('[JS]setSpellCheckStyle start: ' + document.head.innerHTML);\n")
             .append("    var h = document.getElementsByTagName('head').item(0);\n")
             .append("    var s = document.createElement('style');\n")
             .append("    s.type = 'text/css';\n")
             .append("    s.appendChild(document.createTextNode('.htc-spellchecker-word-highlight")
                                     .append(" { cursor: pointer; border-bottom: 2px solid red; position:relative;}'));\n")
             .append("    h.appendChild(s);\n")
             .append("    var s2 = document.createElement('style');\n")
             .append("    s2.type = 'text/css';\n")
             .append("    s2.appendChild(document.createTextNode('.htc-spellchecker-word-highlight-seleted")
                                     .append(" { cursor: pointer; border-bottom: 2px solid red; background-color: ")
                                     .append(colorstr).append("; position:relative;}'));\n")
             .append("    h.appendChild(s2);\n")
             .append("    console.log('[JS]setSpellCheckStyle end: ' + document.head.innerHTML);\n")
             .append("})();");

        if ( DEBUG ) {
            Log.d (TAG, "setSpellCheckStyle>" + jsCode.toString());
        }
        webView.evaluateJavascript(jsCode.toString(), null);
    }

    /**
     * Installs the handler by assigning document.body.onclick. After each click, the handler
     * reports the caret's surroundings to onContentClick as a JSON string.
     */
    public void setContentClickHandler(WebView webView) {
        if (DEBUG) {
            Log.d (TAG, "setContentClickHandler>");
        }

        StringBuilder jsCode = new StringBuilder();
        // The report holds the anchor node's full text, the caret offset in it, and the caret's
        // first client rect rounded up, or -1 in every rect field when there is none. It also
        // holds the parent element's text decoration and class name. onContentClick compares that
        // class name against the highlight class to tell a click on a marked word from a click on
        // plain text.
        jsCode.append("(function() {\n")
                .append("    function myonclick() {\n")
                .append("        console.log('[JS]myonclick>');\n")
                .append("        var sel = document.getSelection();\n")
                .append("        var currentNode = sel.anchorNode;\n")
                .append("        // do spell check\n")
                .append("        console.log('[JS]myonclick> sel.anchorOffset=' + sel.anchorOffset);\n")
                .append("        console.log('[JS]myonclick> sel.anchorNode.textContent=' + sel.anchorNode.textContent);\n")
                .append("        var range = sel.getRangeAt(0);\n")
                .append("        var rect = range.getClientRects()[0]; // caret\n")
                .append("        console.log('[JS]myonclick> sel.rect='+JSON.stringify(rect));\n")
                .append("        // find url link\n")
                .append("        var url = '';\n")
                .append("        if(").append(false).append(") {\n")
                .append("            var node = currentNode;\n")
                .append("            while (node) {\n")
                .append("                if(node.nodeName == 'A' && typeof node.href != 'undefined' && node.href != null) {\n")
                .append("                    console.log('[JS]myonclick> found url');\n")
                .append("                    url = node.href;\n")
                .append("                    break;\n")
                .append("                }\n")
                .append("                node = node.parentNode;\n")
                .append("            }\n")
                .append("        }\n")
                .append("        // return result\n")
                .append("        var result = new Object();\n")
                .append("        result.text = sel.anchorNode.textContent;\n")
                .append("        result.selOffset = sel.anchorOffset;\n")
                .append("        if (rect !== (null||undefined)) {;\n")
                .append("            result.rectTop = Math.ceil(rect.top);\n")
                .append("            result.rectLeft = Math.ceil(rect.left);\n")
                .append("            result.rectBottom = Math.ceil(rect.bottom);\n")
                .append("            result.rectRight = Math.ceil(rect.right);\n")
                .append("        } else {\n")
                .append("            result.rectTop = -1;\n")
                .append("            result.rectLeft = -1;\n")
                .append("            result.rectBottom = -1;\n")
                .append("            result.rectRight = -1;\n")
                .append("        };\n")
                .append("        result.style = sel.anchorNode.parentElement.style.textDecoration;\n")
                .append("        result.className = sel.anchorNode.parentElement.className;\n")
                .append("        result.href = url;\n")
                .append("        var jsonObj = JSON.stringify(result);\n")
                .append("        window.CalendarJS.onContentClick(jsonObj);\n")
                .append("    }\n")
                .append("    document.body.onclick = myonclick;\n")
                .append("})();");

        if (DEBUG) {
            Log.d (TAG, "setContentClickHandler>" + jsCode.toString());
        }
        webView.evaluateJavascript(jsCode.toString(), null);
    }

    /**
     * Runs on the bridge thread and only queues work on mHandler. The cleanup message is queued
     * before parsing, so cleanUnMark runs even when the JSON is bad, and it runs ahead of any
     * spell-check message this call sends.
     */
    @Override
    @JavascriptInterface
    public void onContentClick(String jsonText) {
        // when OnContentClick occurs, first to remove all the Unmark data
        mHandler.sendEmptyMessage(DO_REMOVE_UNMARK);
        if (DEBUG) Log.d(TAG, "onContentClick> onReceiveValue: " + jsonText);
        if (jsonText!= null) {
            try {
                JSONObject json = new JSONObject(jsonText);
                int selOffset = json.getInt("selOffset");
                String text = json.getString("text");
                int rectLeft = json.getInt("rectLeft");
                int rectBottom = json.getInt("rectBottom");

                // A -1 rect means the caret had no client rect, and such clicks start no spell
                // check.
                if (rectLeft != -1 && rectBottom != -1) {
                    String highightClass = "htc-spellchecker-word-highlight";
                    // different clicking will lead to two case:
                    // 1. the clicking word is the Highlight word: Mark
                    // 2. the clicking word is the Modified word: Unmark
                    boolean isHightlight = json.getString("className").contentEquals(highightClass);
                    String url = json.getString("href");
                    // A click inside a marked word sends the whole text of that span, with the
                    // caret rect as the place to show suggestions; the text is not re-split into
                    // words.
                    if (isHightlight) {
                        Message message = new Message();
                        message.what = DO_SPELL_CHECK;
                        SpellCheckUtils.SpellCheckData data = new SpellCheckUtils.SpellCheckData(
                                text, 0, rectLeft, rectBottom, 0, false);
                        message.obj = data;
                        mHandler.sendMessage(message);
                        if (DEBUG) Log.d(TAG, "onContentClick> send doSpellCheck msg, to show suggestion window");
                    } else {
                        if (!TextUtils.isEmpty(url)) {
                            Log.i (TAG, "show the url link Are you sure to open link");
                        }
                        // if spellcheck is enabled, start one spellcheck
                        if (SpellCheckUtils.isSpellCheckerEnabled(mContext)) {
                            // The replacements keep the text length, so selOffset still points at
                            // the same place. "&nbsp;" is six characters and is replaced by six
                            // spaces; the other two replacements swap one character for one.
                            text = text.replace("&nbsp;", "      ");
                            text = text.replace("\u00a0", " ");
                            text = text.replace("\n", " ");
                            // selOffset splits the text: the word start is searched backwards in
                            // the prefix and the word end forwards in the suffix. For "hello
                            // wrold" with selOffset 8, the prefix is "hello wr" and the suffix is
                            // "old". If searchWordREV returns 6 and searchWord returns 3, the word
                            // is "wrold", offsetInWord is 2 and offsetInText is 6.
                            CharSequence bfCharSeq = text.subSequence(0, selOffset);
                            // move to the beginning of the word
                            int bfWordIdx = SpellCheckUtils.searchWordREV(bfCharSeq); // the word's start index
                            CharSequence afCharSeq = text.subSequence(selOffset, text.length());
                            // move to the end of the word
                            int afWordIdx = SpellCheckUtils.searchWord(afCharSeq); // the word's end index
                            String textBeforeCursor = bfCharSeq.subSequence(bfWordIdx, selOffset).toString();
                            int offsetInWord = textBeforeCursor.length();
                            // calculate text offset
                            int offsetInText = selOffset - offsetInWord;
                            if (DEBUG){
                                Log.d (TAG, "onContentClick> bfCharSeq = |"+ bfCharSeq + "|, bfWordIdx="+ bfWordIdx);
                                Log.d (TAG, "onContentClick> afCharSeq = |"+ afCharSeq + "|, afWordIdx="+ afWordIdx);
                                Log.d (TAG, "onContentClick> textBeforeCursor = |" + textBeforeCursor +  "|");
                            }
                            // Only a non-empty string that SpellCheckUtils.isWord accepts is sent.
                            // The two zero arguments take the place the caret rect had in the
                            // marked-word case, and the offsets locate the word inside the clicked
                            // text node.
                            String combinedString = textBeforeCursor + afCharSeq.subSequence(0, afWordIdx);
                            if (DEBUG) Log.d (TAG, "onContentClick> combine String = |" + combinedString +
                                    "|, offsetInWord=" + offsetInWord);
                            // start Spell check in combinedString
                            if (!TextUtils.isEmpty(combinedString) &&
                                    SpellCheckUtils.isWord(combinedString, true)) {
                                Message message = new Message();
                                message.what = DO_SPELL_CHECK;
                                SpellCheckUtils.SpellCheckData data = new SpellCheckUtils.SpellCheckData(
                                        combinedString, offsetInWord, 0, 0, offsetInText, true /*word*/);
                                message.obj = data;
                                mHandler.sendMessage(message);
                            }
                        }
                    }
                } else {
                    if (DEBUG) Log.d(TAG, "onContentClick> invalid selection value.");
                }
            } catch (JSONException e) {
                if (DEBUG) Log.e(TAG, "onContentClick>" + e.getMessage());
            }
        } else {
            if (DEBUG) Log.e (TAG, "onContentClick> jsonText is null");
        }
    }

    /**
     * Runs from mHandler on each click. Within the grandparent of the selection's anchor, it
     * clears each -modified span whose markup differs from the anchor node's text, so only the
     * span matching the caret's text keeps its -modified mark.
     */
    public void cleanUnMark(WebView webView) {
        if ( DEBUG ) Log.d (TAG, "cleanUnMark>");

        StringBuilder jsCode = new StringBuilder();

        jsCode.append("javascript:");
        jsCode.append("(function() {\n");
        jsCode.append("    console.log('[JS]cleanUnMark>');\n");
        jsCode.append("    var sel = document.getSelection();").append("\n");
        jsCode.append("    var currentContent = null;").append("\n");
        jsCode.append("    if(sel.anchorNode) {").append("\n"); // Maybe null
        jsCode.append("        currentContent = sel.anchorNode.textContent;").append("\n");
        jsCode.append("    }").append("\n");
        jsCode.append("    var currentNode = sel.anchorNode.parentNode;").append("\n");
        jsCode.append("    var parent = currentNode.parentElement;").append("\n");
        jsCode.append("    var elems = parent.querySelectorAll('.htc-spellchecker-word-highlight-modified');\n");
        jsCode.append("    for(var e in elems) {\n");
        jsCode.append("        var element = elems[e];\n");
        jsCode.append("        if (typeof element != 'undefined' && element != null) {\n");
        jsCode.append("            if (element.setAttribute) {\n");
        jsCode.append("                console.log('[JS]cleanUnMark> element.innerHTML = |'+element.innerHTML+'|');").append("\n");
        // The comparison is innerHTML against plain text, so a span matches only when it holds
        // exactly the anchor's text with no markup or escaped characters. With the caret inside a
        // -modified span holding "teh", that span stays and the others are cleared.
        jsCode.append("                if (element.innerHTML != currentContent) {\n");
        // unmarked words other than the current one lose their tag
        jsCode.append("                    console.log('[JS]cleanUnMark> remove tag');").append("\n");
        jsCode.append("                    var removeTag = false;\n");
        // A span that has inline style only loses its class, so the styling stays. A span without
        // a style attribute is unwrapped and its parent normalized, so its text merges back into
        // its neighbours.
        jsCode.append("                    if (element.hasAttribute && element.removeAttribute) {\n");
        jsCode.append("                        if (element.hasAttribute('style')) {\n");
        jsCode.append("                            element.removeAttribute('class');\n");
        jsCode.append("                            removeTag = true;\n");
        jsCode.append("                        }\n");
        jsCode.append("                    }\n");
        jsCode.append("                    if(!removeTag) {\n");
        jsCode.append("                        var pa = element.parentNode;\n");
        jsCode.append("                        while(element.firstChild) pa.insertBefore(element.firstChild, element);\n");
        jsCode.append("                        if(typeof pa != 'undefined') {\n");
        jsCode.append("                            pa.removeChild(element);\n");
        jsCode.append("                            pa.normalize();\n");
        jsCode.append("                        }\n");
        jsCode.append("                    }\n");
        jsCode.append("                }\n");
        jsCode.append("            }\n");
        jsCode.append("        }\n");
        jsCode.append("    }\n");
        jsCode.append("})();");

        if ( DEBUG ) {
            Log.d (TAG, "cleanUnMark> JS: " + jsCode.toString());
        }

        webView.evaluateJavascript(jsCode.toString(), null);
    }

    public void doSpellCheck(WebView webView, ValueCallback callback) {
        if ( DEBUG ) Log.d (TAG, "doSpellCheck>");

        StringBuilder jsCode = new StringBuilder();

        jsCode.append("javascript:");
        jsCode.append("(function() {\n");
        jsCode.append("    console.log('[JS]doSpellCheck>');\n");
        jsCode.append("    var sel = document.getSelection();\n");
        jsCode.append("    var selOffset = sel.anchorOffset;\n");
        jsCode.append("    var result = {};\n");
        jsCode.append("    result.selOffset = selOffset;\n");
        jsCode.append("    return result;");
        jsCode.append("})();");

        if ( DEBUG ) {
            Log.d (TAG, "doSpellCheck>" + jsCode.toString());
        }

        // Posted with runOnUiThread so the method can be called from a non-UI thread; it needs an
        // Activity context and does nothing when mContext is null.
        if (mContext != null) {
            final WebView fWebView = webView;
            final StringBuilder fJsCode = jsCode;
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    fWebView.evaluateJavascript(fJsCode.toString(), null);
                }
            });
        }
    }

    /**
     * Wraps the misspelled word in the caret's text node in a highlight span and then puts the
     * caret back. The offsets from the SpellCheckItem are written into the script as number
     * literals, and the word goes in quoted.
     */
    public void markMissSpelling(WebView webView, SpellCheckUtils.SpellCheckItem item) {
        if ( DEBUG ) Log.d (TAG, "markMissSpelling>");

        StringBuilder jsCode = new StringBuilder();

        jsCode.append("javascript:");
        jsCode.append("(function() {\n");
        jsCode.append("    console.log('[JS]markMissSpelling>');\n");
        jsCode.append("    var span = document.createElement('span');").append("\n");
        jsCode.append("    span.className = 'htc-spellchecker-word-highlight';").append("\n");
        jsCode.append("    span.appendChild(document.createTextNode(" + JSONObject.quote(item.mWord) + "));").append("\n");
        jsCode.append("    var sel = document.getSelection();").append("\n");
        jsCode.append("    var currentNode = sel.anchorNode;").append("\n");
        jsCode.append("    var parent = currentNode.parentElement;").append("\n");
        jsCode.append("    var prevNode = currentNode.previousSibling;").append("\n");
        jsCode.append("    var currentText = currentNode.textContent.substring(").append(item.mWordOffsetInNode)
                .append(", ").append(item.mWordOffsetInNode).append("+").append(item.mWord.length()+");").append("\n");
        jsCode.append("    console.log('[JS]markMissSpelling> currentText = ' + currentText);\n");
        jsCode.append("    if (currentText != null && currentText.trim().length != 0) {\n");
        jsCode.append("        var split = currentNode.splitText(" + item.mPostWordOffsetInNode + ");").append("\n");
        jsCode.append("        sel.removeAllRanges();").append("\n");
        jsCode.append("        currentNode.textContent = currentNode.textContent.substring(0, " + item.mWordOffsetInNode +");").append("\n");
        jsCode.append("        console.log('[JS]markMissSpelling> currentNode.textContent = ' + currentNode.textContent);\n");
        jsCode.append("        parent.insertBefore(span, split);").append("\n");
        jsCode.append("        var splitPrevNode = split.previousSibling;").append("\n");
        jsCode.append("        console.log('[JS]markMissSpelling> splitPrevNode.childNodes.item(0).textContent = ' + splitPrevNode.childNodes.item(0).textContent);\n");
        jsCode.append("        var rng = document.createRange();").append("\n");
        // mCursorPosition picks where the caret returns: -1 puts it mOffsetInWord characters into
        // the span's text, 0 at the start of the following text, and 1 one character into that
        // text.
        jsCode.append("        if(").append(item.mCursorPosition).append("==-1){\n");
        jsCode.append("            rng.setStart(splitPrevNode.childNodes.item(0), " + item.mOffsetInWord + ");").append("\n");
        jsCode.append("            rng.setEnd(  splitPrevNode.childNodes.item(0), " + item.mOffsetInWord + ");").append("\n");
        jsCode.append("        } else if(").append(item.mCursorPosition).append("==0){\n");
        jsCode.append("            rng.setStart(split, 0);").append("\n");
        jsCode.append("            rng.setEnd(  split, 0);").append("\n");
        jsCode.append("        } else if(").append(item.mCursorPosition).append("==1){\n");
        jsCode.append("            rng.setStart(split, 1);").append("\n");
        jsCode.append("            rng.setEnd(  split, 1);").append("\n");
        jsCode.append("        }\n");
        jsCode.append("        sel.addRange(rng);").append("\n");
        jsCode.append("        console.log('[JS]markMissSpelling> offsetinword=" + item.mOffsetInWord + "');").append("\n");

        jsCode.append("    }\n");
        jsCode.append("})();");

        // The script is evaluated before the debug log, so the logged text is exactly the script
        // that was sent.
        webView.evaluateJavascript(jsCode.toString(), null);

        if ( DEBUG ) {
            Log.d (TAG, "markMissSpelling JS: " + jsCode.toString());
        }
    }

    /**
     * Replaces the marked span holding the caret with the chosen suggestion as plain text. The
     * caret's text node is taken to be inside the span, so its parent is the span being replaced.
     */
    public void unMarkMissSpellingAfterSelected(WebView webView, SpellCheckUtils.SpellCheckItem item, String insertWord) {
        if ( DEBUG ) Log.d (TAG, "unMarkMissSpellingAfterSelected>");

        String quotedWord = JSONObject.quote(insertWord);
        if (!TextUtils.isEmpty(insertWord)) {
            if (DEBUG) {
                Log.d (TAG, "execCommand> insertWord:" + insertWord + ", insertWord2: " + quotedWord);
            }
        };

        StringBuilder jsCode = new StringBuilder();
        jsCode.append("javascript:");
        jsCode.append("(function() {\n");
        jsCode.append("    console.log('[JS]unMarkMissSpellingAfterSelected>');\n");
        jsCode.append("    var sel = document.getSelection();").append("\n");
        jsCode.append("    console.log('[JS]unMarkMissSpellingAfterSelected> textContent = |'+sel.anchorNode.textContent+'|');").append("\n");
        jsCode.append("    var currentNode = sel.anchorNode.parentNode;").append("\n");
        jsCode.append("    var parent = currentNode.parentElement;").append("\n");
        jsCode.append("    var prevNode = currentNode.previousSibling;").append("\n");
        jsCode.append("    if(prevNode != null) {\n");
        jsCode.append("        prevNode.textContent = prevNode.textContent + " + quotedWord + ";").append("\n");
        jsCode.append("        var setSelIdx = prevNode.length;").append("\n");
        jsCode.append("        console.log('[JS]unMarkMissSpellingAfterSelected> setSelIdx ='+setSelIdx);\n");
        jsCode.append("        var rng = document.createRange();").append("\n");
        jsCode.append("        rng.setStart(prevNode, setSelIdx);").append("\n");
        jsCode.append("        rng.setEnd(prevNode, setSelIdx);").append("\n");
        jsCode.append("        sel.removeAllRanges();").append("\n");
        jsCode.append("        sel.addRange(rng);").append("\n");
        jsCode.append("        parent.removeChild(currentNode);").append("\n");
        jsCode.append("        parent.normalize();").append("\n");
        // With no preceding sibling, the caret is set at the span's start and a new span without a
        // class, holding the word, replaces the old one, so no spell-check styling is kept.
        jsCode.append("    } else {\n");
        jsCode.append("        var rng = document.createRange();\n");
        jsCode.append("        rng.setStart(currentNode, 0);\n");
        jsCode.append("        rng.setEnd(currentNode, 0);\n");
        jsCode.append("        sel.removeAllRanges();\n");
        jsCode.append("        sel.addRange(rng);\n");
        jsCode.append("        var lie = document.createElement('span');").append("\n");
        jsCode.append("        lie.appendChild(document.createTextNode(" + quotedWord + "));").append("\n");
        jsCode.append("        parent.insertBefore(lie, currentNode)").append("\n");
        jsCode.append("        parent.removeChild(currentNode);\n");
        jsCode.append("        parent.normalize();\n");
        jsCode.append("    }");
        jsCode.append("})();");

        webView.evaluateJavascript(jsCode.toString(),null);

        if ( DEBUG ) {
            Log.d (TAG, "unMarkMissSpellingAfterSelected JS: " + jsCode.toString());
        }
    }

    /**
     * Before a recheck, switches the marked spans that match the word about to be checked to the
     * -modified class. setSpellCheckStyle gives that class no rule, so those words lose the red
     * border.
     */
    public void unMarkBeforeSpellCheck(WebView webView, boolean isOneWord) {
        if ( DEBUG ) Log.d (TAG, "unMarkBeforeSpellCheck>");

        StringBuilder jsCode = new StringBuilder();

        jsCode.append("javascript:");
        jsCode.append("(function() {\n");
        jsCode.append("    console.log('[JS]unMarkBeforeSpellCheck> ").append(isOneWord).append("');\n");
        jsCode.append("    var sel = document.getSelection();").append("\n");
        // The trimmed anchor text is the word to match; when it is blank, the next word in the
        // document is searched for instead.
        jsCode.append("    var currentContent = sel.anchorNode.textContent;").append("\n");
        jsCode.append("    console.log('[JS]unMarkBeforeSpellCheck> currentContent = |'+currentContent+'|');").append("\n");
        jsCode.append("    currentContent = currentContent.trim();").append("\n");
        jsCode.append("    var prevContent = null;").append("\n");
        jsCode.append("    var nextParentNode = null;").append("\n");
        // Climbs from the anchor through its ancestors, taking the first space-separated piece of
        // each ancestor's next sibling, until one piece is non-blank. nextParentNode moves up
        // after each check, so a found word leaves it on the parent of the node whose sibling held
        // the word. That is why the later query can see spans inside that sibling. Reaching the
        // root leaves it null.
        jsCode.append("    if (currentContent == null || currentContent.trim().length == 0) {\n");
            // current content is blank, so check the next content
        jsCode.append("        nextParentNode = sel.anchorNode;\n");
        jsCode.append("        var nextNode = nextParentNode.nextSibling;\n");
        jsCode.append("        var isDone = false;\n");
        jsCode.append("        while(!isDone) {\n");
        jsCode.append("            if (typeof nextNode != 'undefined' && nextNode != null) {\n");
        jsCode.append("                if (nextNode.textContent) {\n");
        jsCode.append("                    var str = nextNode.textContent;\n");
        jsCode.append("                    var res = str.split(' ');\n");
        jsCode.append("                    currentContent = res[0];\n"); //now only check the first word.
        jsCode.append("                    console.log('[JS]unMarkBeforeSpellCheck> nextNodeContent = |'+str+'|');\n");
        jsCode.append("                    console.log('[JS]unMarkBeforeSpellCheck> nextContent = |'+currentContent+'|');\n");
        jsCode.append("                    if (currentContent != null && currentContent.trim().length != 0) {\n");
        jsCode.append("                        isDone = true;\n");
        jsCode.append("                    };\n");
        jsCode.append("                };\n");
        jsCode.append("            };\n");
        jsCode.append("            nextParentNode = nextParentNode.parentNode;\n");
        jsCode.append("            if (typeof nextParentNode != 'undefined' && nextParentNode != null) {\n");
        jsCode.append("                nextNode = nextParentNode.nextSibling;\n");
        jsCode.append("            } else {\n");
        jsCode.append("                isDone = true;\n");
        jsCode.append("                console.log('[JS]unMarkBeforeSpellCheck> nextContent is not found!');\n");
        jsCode.append("            };\n");
        jsCode.append("        };").append("\n");
        jsCode.append("    };").append("\n");

        // for a single word, also look for the last word of the previous content
        jsCode.append("    var prevParentNode = null;\n");
        // isOneWord is written in as a literal true or false. When true, the same climb runs
        // backwards, scanning each previous sibling's children from last to first for a last
        // space-separated word. A text-node sibling has no lastChild, so it is passed over.
        jsCode.append("    if(").append(isOneWord).append("){\n");
        jsCode.append("        prevParentNode = sel.anchorNode;\n");
        jsCode.append("        var prevNode = prevParentNode.previousSibling;\n");
        jsCode.append("        var prevLastChildNode = null;\n");
        jsCode.append("        var isDone = false;\n");
        jsCode.append("        while(!isDone) {\n");
        jsCode.append("            if (typeof prevNode != 'undefined' && prevNode != null) {\n");
        jsCode.append("                  prevLastChildNode = prevNode.lastChild;").append("\n");
        jsCode.append("                  while((typeof prevLastChildNode != 'undefined' && prevLastChildNode != null)) {\n");
        jsCode.append("                      if (prevLastChildNode.textContent) {\n");
        jsCode.append("                          prevContent= prevLastChildNode.textContent;\n");
        jsCode.append("                          var str = prevLastChildNode.textContent;\n");
        jsCode.append("                          var res = str.split(' ');\n");
        jsCode.append("                          prevContent = res[res.length-1];\n");
        jsCode.append("                          console.log('[JS]unMarkBeforeSpellCheck> prevNodeContent = |'+str+'|');\n");
        jsCode.append("                          console.log('[JS]unMarkBeforeSpellCheck> prevContent = |'+prevContent+'|');\n");
        jsCode.append("                          if (prevContent != null && prevContent.trim().length != 0) {\n");
        jsCode.append("                              isDone = true;\n");
        jsCode.append("                              break;\n");
        jsCode.append("                          };\n");
        jsCode.append("                      };\n");
        jsCode.append("                      prevLastChildNode = prevLastChildNode.previousSibling;\n");
        jsCode.append("                  };\n");
        jsCode.append("            };\n");
        jsCode.append("            prevParentNode = prevParentNode.parentNode;\n");
        jsCode.append("            if (typeof prevParentNode != 'undefined' && prevParentNode != null) {\n");
        jsCode.append("                 prevNode = prevParentNode.previousSibling;\n");
        jsCode.append("            } else {\n");
        jsCode.append("                isDone = true;\n");
        jsCode.append("                console.log('[JS]unMarkBeforeSpellCheck> prevContent is not found!');\n");
        jsCode.append("            };\n");
        jsCode.append("        };").append("\n");
        jsCode.append("    }\n");
        jsCode.append("    var elems = null;\n");
        // The query scope is the forward search's node, else the backward search's node, else the
        // anchor's grandparent.
        jsCode.append("    if (typeof nextParentNode != 'undefined' && nextParentNode != null) {\n");
        jsCode.append("        elems = nextParentNode.querySelectorAll('.htc-spellchecker-word-highlight');\n");
        jsCode.append("    } else if (typeof prevParentNode != 'undefined' && prevParentNode != null) {\n");
        jsCode.append("        elems = prevParentNode.querySelectorAll('.htc-spellchecker-word-highlight');\n");
        jsCode.append("    } else { \n");
        jsCode.append("        var currentNode = sel.anchorNode.parentNode;").append("\n");
        jsCode.append("        var parent = currentNode.parentElement;").append("\n");
        jsCode.append("        elems = parent.querySelectorAll('.htc-spellchecker-word-highlight');\n");
        jsCode.append("    }\n");

        jsCode.append("    for(var e in elems) {\n");
        jsCode.append("        var element = elems[e];\n");
        jsCode.append("        if (typeof element != 'undefined' && element != null) {\n");
        jsCode.append("            if (element.setAttribute) {\n");
        jsCode.append("                console.log('[JS]unMarkBeforeSpellCheck> element.innerHTML = |'+element.innerHTML+'|');").append("\n");
        // Matching compares innerHTML with the plain words, so a span matches only when its markup
        // is exactly one of those words.
        jsCode.append("                if (element.innerHTML == currentContent || element.innerHTML == prevContent) {\n");
        jsCode.append("                    console.log('[JS]unMarkBeforeSpellCheck> unmark');").append("\n");
        jsCode.append("                    element.setAttribute('class', 'htc-spellchecker-word-highlight-modified');\n");
        jsCode.append("                }\n");
        jsCode.append("            }\n");
        jsCode.append("        }\n");
        jsCode.append("    }\n");
        jsCode.append("})();");

        // The evaluation and the debug dump both happen only when mContext is non-null; with a
        // null context nothing is unmarked.
        if (mContext != null) {
            final WebView fWebView = webView;
            final StringBuilder fJsCode = jsCode;
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    fWebView.evaluateJavascript(fJsCode.toString(), null);
                }
            });
            if ( DEBUG ) {
                Log.d (TAG, "unMarkBeforeSpellCheck> JS: " + jsCode.toString());
            }
        }
    }

    /**
     * Moves the marked spans under the anchor's grandparent whose markup equals the anchor's text
     * into the -seleted class, which setSpellCheckStyle styles with the chosen background. With
     * the caret inside a span holding "teh", the anchor is that span's text node, so that span
     * matches.
     */
    public void markHighlightkMissSpelling(WebView webView) {
        if ( DEBUG ) Log.d (TAG, "markHighlightkMissSpelling>");

        StringBuilder jsCode = new StringBuilder();

        jsCode.append("javascript:");
        jsCode.append("(function() {\n");
        jsCode.append("    console.log('[JS]markHighlightkMissSpelling>');\n");
        jsCode.append("    var sel = document.getSelection();").append("\n");
        jsCode.append("    var currentContent = sel.anchorNode.textContent;").append("\n");
        jsCode.append("    console.log('[JS]markHighlightkMissSpelling> currentContent = |'+currentContent+'|');").append("\n");
        jsCode.append("    var currentNode = sel.anchorNode.parentNode;").append("\n");
        jsCode.append("    var parent = currentNode.parentElement;").append("\n");
        jsCode.append("    var elems = parent.querySelectorAll('.htc-spellchecker-word-highlight');\n");
        jsCode.append("    for(var e in elems) {\n");
        jsCode.append("        var element = elems[e];\n");
        jsCode.append("        if (typeof element != 'undefined' && element != null) {\n");
        jsCode.append("            if (element.setAttribute) {\n");
        jsCode.append("                console.log('[JS]highlightkMissSpelling> element.innerHTML = |'+element.innerHTML+'|');").append("\n");
        jsCode.append("                if (element.innerHTML == currentContent) {\n");
        jsCode.append("                    console.log('[JS]markHighlightkMissSpelling> highlight');").append("\n");
        jsCode.append("                    element.setAttribute('class', 'htc-spellchecker-word-highlight-seleted');\n");
        jsCode.append("                }\n");
        jsCode.append("            }\n");
        jsCode.append("        }\n");
        jsCode.append("    }\n");
        jsCode.append("})();");

        webView.evaluateJavascript(jsCode.toString(), null);

        if ( DEBUG ) {
            Log.d (TAG, "markHighlightkMissSpelling> JS: " + jsCode.toString());
        }
    }

    /**
     * Returns every -seleted span under the anchor's grandparent to the plain highlight class,
     * whatever its text, undoing markHighlightkMissSpelling within that scope.
     */
    public void unMarkHighlightkMissSpelling(WebView webView) {
        if ( DEBUG ) Log.d (TAG, "unMarkHighlightkMissSpelling>");

        StringBuilder jsCode = new StringBuilder();

        jsCode.append("javascript:");
        jsCode.append("(function() {\n");
        jsCode.append("    console.log('[JS]unMarkHighlightkMissSpelling>');\n");
        jsCode.append("    var sel = document.getSelection();").append("\n");
        jsCode.append("    var currentContent = sel.anchorNode.textContent;").append("\n");
        jsCode.append("    var currentNode = sel.anchorNode.parentNode;").append("\n");
        jsCode.append("    var parent = currentNode.parentElement;").append("\n");
        jsCode.append("    var elems = parent.querySelectorAll('.htc-spellchecker-word-highlight-seleted');\n");
        jsCode.append("    for(var e in elems) {\n");
        jsCode.append("        var element = elems[e];\n");
        jsCode.append("        if (typeof element != 'undefined' && element != null) {\n");
        jsCode.append("            if (element.setAttribute) {\n");
        jsCode.append("                console.log('[JS]unMarkHighlightkMissSpelling> element.innerHTML = |'+element.innerHTML+'|');").append("\n");
        jsCode.append("                console.log('[JS]unMarkHighlightkMissSpelling> unHighlight');").append("\n");
        jsCode.append("                element.setAttribute('class', 'htc-spellchecker-word-highlight');\n");
        jsCode.append("            }\n");
        jsCode.append("        }\n");
        jsCode.append("    }\n");
        jsCode.append("})();");

        webView.evaluateJavascript(jsCode.toString(), null);

        if ( DEBUG ) {
            Log.d (TAG, "unMarkHighlightkMissSpelling> JS: " + jsCode.toString());
        }
    }

    /**
     * Handles a new line typed right after a marked word. queryCommandValue for the two list
     * commands returns the string 'true' or 'false', which is why the checks compare against a
     * string. Wherever insertParagraph creates the new line, the anchor it lands in is moved from
     * the highlight class to -modified, so the new line does not start inside an active mark.
     */
    public void insertNewLineAfterMissSpelling(WebView webView) {
        if ( DEBUG ) Log.d (TAG, "insertNewLineAfterMissSpelling>");

        StringBuilder jsCode = new StringBuilder();

        jsCode.append("(function() {\n");
        jsCode.append("    var sel = document.getSelection();\n");
        jsCode.append("    var currentNode = sel.anchorNode;\n");
        jsCode.append("    var prev = currentNode.previousSibling;\n");
        jsCode.append("    var next = currentNode.nextSibling;\n");
        jsCode.append("    var parent = currentNode.parentNode;\n");
        jsCode.append("    var inOrderList = document.queryCommandValue('insertorderedlist');\n");
        jsCode.append("    var inUnorderedList = document.queryCommandValue('insertUnorderedList');\n");
        // First case: a blank next sibling is removed and replaced by an empty list item or an
        // empty div line. next is taken to be a text node, since nodeValue is null for elements.
        jsCode.append("    if (typeof next != 'undefined' && next != null && next.nodeValue.trim().length == 0) {\n");
        jsCode.append("        parent.removeChild(next);\n");
        jsCode.append("        if(inOrderList == 'true' || inUnorderedList == 'true') {\n");
        jsCode.append("            document.execCommand('insertHTML', false, '<li></li>');\n");
        jsCode.append("        } else {\n");
        jsCode.append("            document.execCommand('insertHTML', false, '<div><br/></div>');\n");
        jsCode.append("        };\n");
        jsCode.append("    } else if (typeof prev != 'undefined' && prev != null) {\n");
        jsCode.append("        console.log('[JS]insertNewLineAfterMissSpelling> prev:' + prev + ', currentNode:' + currentNode);\n");
        // Second case, with a previous sibling: a leading whitespace character of the current text
        // is dropped, and if nothing else remains, an empty item or paragraph is added. If the
        // first character is not whitespace, an empty div line is appended inside the previous
        // sibling instead.
        jsCode.append("        if (typeof currentNode != 'undefined' && currentNode != null && currentNode.nodeValue[0].trim().length == 0) {\n");
        jsCode.append("            currentNode.textContent = currentNode.textContent.substring(1, currentNode.textContent.length);\n");
        jsCode.append("            var text = currentNode.textContent;\n");
        jsCode.append("            if (text == null || text.trim().length == 0) { \n");
        jsCode.append("                if(inOrderList == 'true' || inUnorderedList == 'true') {\n");
        jsCode.append("                    document.execCommand('insertHTML', false, '<li></li>');\n");
        jsCode.append("                } else {\n");
        jsCode.append("                    document.execCommand('insertParagraph', false, 'id for new p');\n");
        jsCode.append("                    var nsel = document.getSelection();\n");
        jsCode.append("                    var ncurrentNode = nsel.anchorNode;\n");
        jsCode.append("                    if(ncurrentNode.className) {\n");
        jsCode.append("                        if(ncurrentNode.className == 'htc-spellchecker-word-highlight') {\n");
        jsCode.append("                            ncurrentNode.setAttribute('class', 'htc-spellchecker-word-highlight-modified');\n");
        jsCode.append("                        };\n");
        jsCode.append("                    };\n");
        jsCode.append("                };\n");
        jsCode.append("             } else {;\n");
        // When text remains inside a list, the current node is replaced by a new li holding that
        // text, and the caret goes to the start of the item. Outside a list, a paragraph is
        // inserted.
        jsCode.append("                if(inOrderList == 'true' || inUnorderedList == 'true') {\n");
        jsCode.append("                    var lie = document.createElement('li');").append("\n");
        jsCode.append("                    lie.appendChild(document.createTextNode(text));").append("\n");
        jsCode.append("                    var lip = currentNode.parentNode;\n");
        jsCode.append("                    lip.insertBefore(lie, currentNode)").append("\n");
        jsCode.append("                    lip.removeChild(currentNode);\n");
        jsCode.append("                    sel.removeAllRanges();").append("\n");
        jsCode.append("                    var rng = document.createRange();").append("\n");
        jsCode.append("                    rng.setStart(lie, 0);").append("\n");
        jsCode.append("                    rng.setEnd(  lie, 0);").append("\n");
        jsCode.append("                    sel.addRange(rng);").append("\n");
        jsCode.append("                } else {\n");
        jsCode.append("                    document.execCommand('insertParagraph', false, 'id for new p');\n");
        jsCode.append("                    var nsel = document.getSelection();\n");
        jsCode.append("                    var ncurrentNode = nsel.anchorNode;\n");
        jsCode.append("                    if(ncurrentNode.className) {\n");
        jsCode.append("                        if(ncurrentNode.className == 'htc-spellchecker-word-highlight') {\n");
        jsCode.append("                            ncurrentNode.setAttribute('class', 'htc-spellchecker-word-highlight-modified');\n");
        jsCode.append("                        };\n");
        jsCode.append("                    };\n");
        jsCode.append("                };\n");
        jsCode.append("             };\n");
        jsCode.append("         } else {;\n");
        jsCode.append("             prev.innerHTML = prev.innerHTML + '<div><br/></div>';\n");
        jsCode.append("         };\n");
        jsCode.append("    } else { \n");
        // Last case, with no previous sibling: the parent's next sibling decides, following the
        // same pattern. If there is no next sibling either, a paragraph is inserted.
        jsCode.append("        var pNext = parent.nextSibling;\n");
        jsCode.append("        if (typeof pNext != 'undefined' && pNext != null) {\n");
        jsCode.append("            var text = pNext.textContent;\n");
        jsCode.append("            if (text == null || text.trim().length == 0) { \n");
        jsCode.append("                console.log('[JS]insertNewLineAfterMissSpelling> text is empty, inOrderList:' + inOrderList + ', inUnorderedList:' + inUnorderedList);\n");
        jsCode.append("                if(inOrderList == 'true' || inUnorderedList == 'true') {\n");
        jsCode.append("                    document.execCommand('insertHTML', false, '<li></li>');\n");
        jsCode.append("                } else {\n");
        jsCode.append("                    document.execCommand('insertParagraph', false, 'id for new p');\n");
        jsCode.append("                    var nsel = document.getSelection();\n");
        jsCode.append("                    var ncurrentNode = nsel.anchorNode;\n");
        jsCode.append("                    if(ncurrentNode.className) {\n");
        jsCode.append("                        if(ncurrentNode.className == 'htc-spellchecker-word-highlight') {\n");
        jsCode.append("                            ncurrentNode.setAttribute('class', 'htc-spellchecker-word-highlight-modified');\n");
        jsCode.append("                        };\n");
        jsCode.append("                    };\n");
        jsCode.append("                };\n");
        jsCode.append("            } else { \n");
        jsCode.append("                console.log('[JS]insertNewLineAfterMissSpelling> text:' + text + ', inOrderList:' + inOrderList + ', inUnorderedList:' + inUnorderedList);\n");
        jsCode.append("                if(inOrderList == 'true' || inUnorderedList == 'true') {\n");
        jsCode.append("                    var lie = document.createElement('li');").append("\n");
        jsCode.append("                    lie.appendChild(document.createTextNode(text));").append("\n");
        jsCode.append("                    var lip = pNext.parentNode;\n");
        jsCode.append("                    lip.insertBefore(lie, pNext)").append("\n");
        jsCode.append("                    lip.removeChild(pNext);\n");
        jsCode.append("                    sel.removeAllRanges();").append("\n");
        jsCode.append("                    var rng = document.createRange();").append("\n");
        jsCode.append("                    rng.setStart(lie, 0);").append("\n");
        jsCode.append("                    rng.setEnd(  lie, 0);").append("\n");
        jsCode.append("                    sel.addRange(rng);").append("\n");
        jsCode.append("                } else {\n");
        jsCode.append("                    document.execCommand('insertParagraph', false, 'id for new p');\n");
        jsCode.append("                    var nsel = document.getSelection();\n");
        jsCode.append("                    var ncurrentNode = nsel.anchorNode;\n");
        jsCode.append("                    if(ncurrentNode.className) {\n");
        jsCode.append("                        if(ncurrentNode.className == 'htc-spellchecker-word-highlight') {\n");
        jsCode.append("                            ncurrentNode.setAttribute('class', 'htc-spellchecker-word-highlight-modified');\n");
        jsCode.append("                        };\n");
        jsCode.append("                    };\n");
        jsCode.append("                };\n");
        jsCode.append("            }\n");
        jsCode.append("        } else { \n");
        jsCode.append("            console.log('[JS]insertNewLineAfterMissSpelling> other case');\n");
        jsCode.append("            document.execCommand('insertParagraph', false, 'id for new p');\n");
        jsCode.append("            var nsel = document.getSelection();\n");
        jsCode.append("            var ncurrentNode = nsel.anchorNode;\n");
        jsCode.append("            if(ncurrentNode.className) {\n");
        jsCode.append("                if(ncurrentNode.className == 'htc-spellchecker-word-highlight') {\n");
        jsCode.append("                    ncurrentNode.setAttribute('class', 'htc-spellchecker-word-highlight-modified');\n");
        jsCode.append("                };\n");
        jsCode.append("            };\n");
        jsCode.append("        }\n");
        jsCode.append("    }\n");
        jsCode.append("})();");

        webView.evaluateJavascript(jsCode.toString(), null);

        if ( DEBUG ) {
            Log.d (TAG, "insertNewLineAfterMissSpelling> JS: " + jsCode.toString());
        }
    }

    /**
     * Hands cleanup to the stored view's input connection when there is one; the view must be an
     * EditableWebView for the cast to succeed.
     */
    public void release(){
        WVInputConnection inputConnection = ((EditableWebView)mWebView).getInputConnection();
        if(inputConnection != null) {
            inputConnection.release();
        }
    }

    /**
     * Filled by parseSelection and handed to its callback. selMode mirrors the script's mode: 0
     * for text only, 1 for one image, 2 for a mix. The image fields are set only in mode 1, with
     * imageRect in view content coordinates that include the scroll offset.
     */
    public static class JsSelectionInfo {
        public String imageNodeId;
        public Rect imageRect;
        public String imageSrc;
        /**
         * -1 marks an object that has not been filled yet; parseSelection overwrites it before
         * delivery.
         */
        public int selMode = -1;
    }

    /**
     * Dialog click listener that opens mUrl with an ACTION_VIEW intent through mContext; an empty
     * URL does nothing.
     */
    class URLClickListener implements DialogInterface.OnClickListener {
        String mUrl;

        public URLClickListener(String url) {
            this.mUrl = url;
        }

        @Override // android.content.DialogInterface.OnClickListener
        public void onClick(DialogInterface dialogInterface, int which) {
            // Any exception from startActivity is caught and logged, so the dialog click does not
            // propagate it. An example is ActivityNotFoundException when no app handles the URI.
            try {
                if (!TextUtils.isEmpty(this.mUrl)) {
                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(this.mUrl));
                    mContext.startActivity(intent);
                }
            } catch (Exception e) {
                Log.e("JsEditor", "ActivityNotFoundException: " + e.getMessage());
            }
        }
    }
}
