/*
 * A zoomable WebView for calendar text that turns phone numbers and web addresses in the loaded
 * page into tappable links, a screenful at a time. A listener, notified on scroll end and resize,
 * chooses a vertical band and runs JS_PARSE_SCRIPT over it. The script finds the text nodes in
 * that band, gets match ranges from the "htc_jsinterface" bridge, replaces the matched text with
 * anchor elements, and then reports the band through addParsedBlock. parsedBlocks keeps the merged
 * bands already done, so isBlockParsed can skip them. The static block must load the native
 * detector before any native lookup runs.
 */
package com.htc.calendar.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.htc.calendar.HtcUtils;
import com.htc.calendar.R;
import com.htc.lib0.HDKLib0Util;
import com.htc.lib0.htcdebugflag.HtcWrapHtcDebugFlag;
import com.htc.lib1.HtcMailLibFramework.MailUtils;
import com.htc.lib1.HtcMailLibFramework.util.ParsingDroid;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;

public class HtcCalWebView
  extends WebView
  implements OnScrollEndListener
{

    /**
     * Set once in the static block from HtcWrapHtcDebugFlag; gates the verbose match and timing
     * logs.
     */
    final static boolean debugEnabled;
    /**
     * Literal strings located by indexOf in the two checkKnownPhoneNumberArray methods, each found
     * one giving a start,end pair.
     */
    final static String knownPhoneNumbers[] = { "4710 88888", "88888" };
    public static final String JS_PARSE_SCRIPT = "javascript:(function (top, bottom, parseVisibleOnly, maxText, isParsePhone, isParseUrl, offset, scale) {"
    		+ "   var walker = document.createTreeWalker(document.body, NodeFilter.SHOW_TEXT, null, false);"
    		+ "   var node;"
    		+ "   var nodesToReplace = new Array();"
    		+ "   var isAnyVisible = false;"
    		+ "   while(node = walker.nextNode()) {"	// loop all text node
    		+ "       if (node.parentNode != null && node.parentNode.nodeName.toLowerCase() === 'a' && node.parentNode.href !== \"\") {"
    		+ "           continue;"
    		+ "       }"
    		+ "       var text = node.nodeValue;"
    		+ "       var visible = false;"
    		+ "       var partialVisible = false;"
    		+ "       if (node.parentNode != null) {"
    		+ "           if (node.nodeValue !== undefined && node.nodeValue.trim().length > 0) {" // ignore empty string node
    		+ "               if (document.createRange) {"
    		+ "                   var range = document.createRange();"	// range to check if the node is visible
    		+ "                   range.selectNodeContents(node);"
    		+ "                   if (range.getBoundingClientRect) {"
    		+ "                       var rect = range.getBoundingClientRect();"			// translated y
    		+ "                       if (rect) {"
    		+ "                           if ((rect.top) * scale + offset > bottom) { break; }" 	// considering content below bottom position is imposible to be visible, so if the node.top is below, we do not have to parse the nodes after.
    		+ "                            htc_jsinterface.log(text, (rect.top) * scale + offset, (rect.bottom) * scale +offset, top, bottom, offset);"
    		+ "                           visible = ((rect.top) * scale + offset >= top && (rect.bottom) * scale + offset <= bottom);"	// check if visible
    		+ "                           if(visible) {isAnyVisible = true;}"	// check if any node is visible
    		+ "                           if (!visible) {"						//check if some part is visible
    		+ "                               if (((rect.top) * scale +offset >= top && (rect.top) * scale +offset<= bottom) || ((rect.bottom)*scale +offset >= top && (rect.bottom)*scale +offset<= bottom)) {"
    		+ "                                   partialVisible = true;"
    		+ "                                   visible = true;"
    		+ "                                   isAnyVisible = true;"
    		+ "                               }"
    		+ "                           }"	// end if(visible)
    		+ "                       }"	// end if(rect)
    		+ "                   }" // if(range.getBoundingClientRect)
	    	+ "                   range.detach()"
    		+ "               }" // end if(document.createRange) 
    		+ "           }" // end if(node.nodeValue length)
    		+ "       }"	// end if(node.parentNode)
	    	+ "       if (!visible) {"	// ignore the node which is not visible, will be parsed again when visible
	    	+ "           continue;"
	    	+ "       }"
    		+ "       var parsedResultFromLib = new Array(2);"
    		+ "       parsedResultFromLib[0] = '';"
    		+ "       parsedResultFromLib[1] = '';"
    		+ "       if (isParseUrl) {"
    		+ "           parsedResultFromLib[0] = htc_jsinterface.parseUrl(text);"
    		+ "       }"
    		+ "       if (isParsePhone) {"
    		+ "           htc_jsinterface.log(text);"
    		+ "           parsedResultFromLib[1] = htc_jsinterface.findPhone((partialVisible && text.length > maxText) ? text.substring(0, maxText) : text);"
    		+ "       }"
    		+ "       for (var i=0; i<parsedResultFromLib.length; i++) {"
    		+ "           if (parsedResultFromLib[i].length > 0) {"
	    	+ "               var resultArray = parsedResultFromLib[i].split(\",\");"
	    	+ "               var startArray = [];"
	    	+ "               var endArray = [];"
	    	+ "               for (var j=0; j<resultArray.length; j+=2) {"
	    	+ "                   startArray.push(parseInt(resultArray[j]));"
	    	+ "                   endArray.push(parseInt(resultArray[j+1]));"
	    	+ "               }"
    		+ "               var tmpObj = new Object();"
	    	+ "               tmpObj.node = node;"
	    	+ "               tmpObj.text = text;"	// original text
	    	+ "               tmpObj.startArray = startArray;"
	    	+ "               tmpObj.endArray = endArray;"
	    	+ "               tmpObj.type = i;"
	    	+ "               nodesToReplace.push(tmpObj);"
    		+ "           }"
	    	+ "       }"
    		+ "   }"
    		+ "   for (var i=0; i<nodesToReplace.length; i++) {"
    		+ "       var item = nodesToReplace[i];"
	    	+ "       var fragment = document.createDocumentFragment();"
	    	+ "       var content = item.text;"	// original text
	    	+ "       var tmpEnd = 0;"
	    	+ "       for (var j=0; j<item.startArray.length; j++) {"				// insert all links of the node
	    	+ "           var s = item.startArray[j] - tmpEnd;"	
	    	+ "           var e = item.endArray[j] - tmpEnd;"
	    	+ "           if (s > 0) {"
	    	+ "               fragment.appendChild(document.createTextNode(content.substring(0, s)));"
	    	+ "           }"
	    	+ "           var target = content.substring(s, e);"
	    	+ "           var newlink = document.createElement('a');"
	    	+ "           if (item.type == 0) {"
	    	+ "              if (target.substring(0,4).toUpperCase() == \"WWW.\") {"
	    	+ "              htc_jsinterface.log('found www');"
	    	+ "                  newlink.href = 'http://' + target;"        
	    	+ "              } else {"
	    	+ "                  newlink.href = target;"        
	    	+ "              }"        
	    	+ "           } else {"
	    	+ "               newlink.href = \"tel:\" + target;"
	    	+ "               htc_jsinterface.log(target);"
	    	+ "           }"
	    	+ "           newlink.appendChild(document.createTextNode(target));"
	    	+ "           fragment.appendChild(newlink);"
	    	+ "           if (item.endArray[j] < item.text.length) {"		// the end of the original text is not processed yet
	    	+ "               content = content.substring(e);"	// for next loop
	    	+ "           } else {"									// end of original text is processed
	    	+ "               content = \"\";"
	    	+ "           }"
	    	+ "           tmpEnd += e;"		// for next loop calculate next value of s and e
	    	+ "       }" // end for all links of the node
	    	+ "       if (content.length > 0) {"							// there are still some rest of the node
	    	+ "           fragment.appendChild(document.createTextNode(content));"
	    	+ "       }"
	    	+ "       if (item.node != null && item.node.parentNode != null) {"
	    	+ "           item.node.parentNode.replaceChild(fragment, item.node);"
	    	+ "       }"
    		+ "   }"
    		+ "   htc_jsinterface.addParsedBlock(top, bottom);"
    		+ " })(";
    /**
     * When non-null, its height is treated as a band above the content by pinLocYInternal, and
     * updateEmbeddedTitleBar resizes it.
     */
    private View embeddedTitleBar;
    /**
     * Must exist before initSettings runs, because initSettings hands it to the
     * ScaleGestureDetector.
     */
    private ScaleGestureDetector.SimpleOnScaleGestureListener gestureListener;
    private final String logTag;
    private int unusedCounterK;
    private int unusedCounterL;
    private int unusedCounterM;
    /**
     * drawChild shifts this child each frame so it stays put horizontally while the page scrolls.
     */
    private View pinnedView;
    private boolean unusedFlagP;
    /**
     * Starts at 0 and is refreshed from getScale() on every size change.
     */
    float scale;
    /**
     * Set by an ACTION_DOWN that is not swallowed as a quick repeat; only resetTouchOnWebView
     * clears it.
     */
    private boolean touchOnWebView;
    /**
     * Holds int[2] {top, bottom} bands. addParsedBlock merges into it, isBlockParsed reads it and
     * clearParsedBlocks empties it.
     */
    private ArrayList parsedBlocks;
    Method cachedMethod;
    /**
     * Set through setOnParsePhoneNumberListener; gets parse requests on scroll end and scale
     * notices on resize.
     */
    OnParsePhoneNumberListener parseListener;
    /**
     * Stays 0 until getMaxParseHeight(true) reads the display; onScrollEnd sizes its parse window
     * from it.
     */
    private int displayHeight;
    /**
     * Latched from the title bar's first non-zero height, so later resizes add to that base and
     * not to an already grown height.
     */
    private int titleBarHeight;
    private ScaleGestureDetector scaleDetector;
    /**
     * Same interval as the 350L literal that onTouchEvent uses to swallow quick repeat downs.
     */
    private final int doubleTapTimeout = 350;
    private long previousTapTime;
    private long currentTapTime;
    private Context context;
    boolean unusedFlagA;
    boolean unusedFlagB;
    float touchDownX;
    /**
     * The down position's y; move events are shifted by their distance from it.
     */
    float touchDownY;
    
    /**
     * All three constructors run the same field setup and call initSettings last, because it reads
     * context and gestureListener.
     */
    public HtcCalWebView(Context context)
    {
        super(context);
        logTag = "HtcCalWebView";
        parsedBlocks = new ArrayList();
        unusedCounterK = 0;
        unusedCounterL = 0;
        unusedCounterM = 0;
        titleBarHeight = 0;
        unusedFlagP = false;
        scale = 0.0F;
        touchOnWebView = false;
        cachedMethod = null;
        parseListener = null;
        displayHeight = 0;
        previousTapTime = 0L;
        currentTapTime = 0L;
        unusedFlagA = false;
        unusedFlagB = false;
        touchDownX = 0.0F;
        touchDownY = 0.0F;
        gestureListener = new ScaleListener(this);
        // Must be assigned before initSettings, which uses it for the text size, the device check
        // and the gesture detector.
        this.context = context;
        initSettings();
    }

    public HtcCalWebView(Context context, AttributeSet attributeset)
    {
        super(context, attributeset);
        logTag = "HtcCalWebView";
        parsedBlocks = new ArrayList();
        unusedCounterK = 0;
        unusedCounterL = 0;
        unusedCounterM = 0;
        titleBarHeight = 0;
        unusedFlagP = false;
        scale = 0.0F;
        touchOnWebView = false;
        cachedMethod = null;
        parseListener = null;
        displayHeight = 0;
        previousTapTime = 0L;
        currentTapTime = 0L;
        unusedFlagA = false;
        unusedFlagB = false;
        touchDownX = 0.0F;
        touchDownY = 0.0F;
        gestureListener = new ScaleListener(this);
        this.context = context;
        initSettings();
    }

    public HtcCalWebView(Context context, AttributeSet attributeset, int i)
    {
        super(context, attributeset, i);
        logTag = "HtcCalWebView";
        parsedBlocks = new ArrayList();
        unusedCounterK = 0;
        unusedCounterL = 0;
        unusedCounterM = 0;
        titleBarHeight = 0;
        unusedFlagP = false;
        scale = 0.0F;
        touchOnWebView = false;
        cachedMethod = null;
        parseListener = null;
        displayHeight = 0;
        previousTapTime = 0L;
        currentTapTime = 0L;
        unusedFlagA = false;
        unusedFlagB = false;
        touchDownX = 0.0F;
        touchDownY = 0.0F;
        gestureListener = new ScaleListener(this);
        this.context = context;
        initSettings();
    }

    /**
     * JavaScript is turned on because JS_PARSE_SCRIPT and the bridge both need it. Built-in zoom
     * stays usable while its on-screen controls are hidden.
     */
    private void initSettings()
    {
    	Resources res = getResources();
    	WebSettings settings = getSettings();
    	settings.setMinimumFontSize((int)res.getDimension(R.dimen.minimum_fontsize));
    	settings.setTextZoom(HtcUtils.getWebTextSize(context));
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
	    // The bridge is only added on devices where this check passes; elsewhere "htc_jsinterface"
	    // is not defined in the page.
	    if (HDKLib0Util.isHEPDevice(context.getApplicationContext())) {
	        addJavascriptInterface(new findPhoneJavaScriptInterface(this), "htc_jsinterface");
        }
		scaleDetector = new ScaleGestureDetector(context, gestureListener);
    }
    
    @Override
    public boolean requestFocus(int i, Rect rect)
    {
        return super.requestFocus(i, rect);
    }

    public boolean isTouchOnWebView()
    {
        return touchOnWebView;
    }

    public void resetTouchOnWebView()
    {
        touchOnWebView = false;
    }

    /**
     * clearCache(true) also removes disk cache files. Each listener and client is detached so the
     * view keeps no callbacks after it is cleared.
     */
    public void clear()
    {
        clearCache(true);
        setPictureListener(null);
        setOnCreateContextMenuListener(null);
        setOnLongClickListener(null);
        setWebViewClient(null);
        setWebChromeClient(null);
        setOnCreateContextMenuListener(null);
    }

    /**
     * Example: a base title bar height of 60 with i = 20 gives a bar 80 high and MATCH_PARENT (-1)
     * wide.
     */
    public void updateEmbeddedTitleBar(int i)
    {
        // Only the first call that finds the bar with a non-zero height fixes the base; later
        // calls reuse it.
        if (titleBarHeight == 0 && embeddedTitleBar != null)
        {
            titleBarHeight = embeddedTitleBar.getHeight();
        }
        if (embeddedTitleBar != null)
        {
            embeddedTitleBar.setLayoutParams(new android.widget.FrameLayout.LayoutParams(-1, titleBarHeight + i));
        }
    }

    @Override
    public void onScrollChanged(int i, int j, int k, int l)
    {
        super.onScrollChanged(i, j, k, l);
    }

    /**
     * The scale is refreshed before the listener is told, so the listener reads the new zoom
     * level.
     */
    @Override
    protected void onSizeChanged(int i, int j, int k, int l)
    {
        super.onSizeChanged(i, j, k, l);
        scale = getScale();
        if (parseListener != null) {
            parseListener.onScaleChange(this);
        }
    }

    @Override
    protected boolean drawChild(Canvas canvas, View view, long l)
    {
        if (view == pinnedView)
        {
            // The offset puts the child's left edge at scrollX. Example: scrollX 100 and left 40
            // give an offset of 60.
            pinnedView.offsetLeftAndRight(getScrollX() - pinnedView.getLeft());
        }
        return super.drawChild(canvas, view, l);
    }

    /**
     * Stops a scrolling parent from taking the touch stream while the long press is handled.
     */
    @Override
    public boolean performLongClick()
    {
        if (getParent() != null)
        {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return super.performLongClick();
    }

    /**
     * Actions 0, 1 and 2 are down, up and move; any other action only passes to the detector and
     * the WebView.
     */
    @Override
    public boolean onTouchEvent(MotionEvent motionevent)
    {
        float f = motionevent.getX();
        boolean flag = false;
        float y = motionevent.getY();
        switch (motionevent.getAction())
        {
        default:
            break;

        case 0: // '\0'
            currentTapTime = System.currentTimeMillis();
            // A down within 350 ms of the previous down is consumed here and reaches neither the
            // scale detector nor the WebView, so no double-tap zoom starts. Example: downs at 1000
            // and 1200 ms give 200 < 350, and the second is swallowed.
            if (currentTapTime - previousTapTime < 350L)
            {
                previousTapTime = currentTapTime;
                return true;
            }
            previousTapTime = currentTapTime;
            touchDownX = f;
            touchDownY = y;
            touchOnWebView = true;
            break;

        case 1: // '\001'
            break;

        case 2: // '\002'
            // Adds the drag since the down to the event's y, doubling the vertical travel the
            // WebView sees. Example: down at 100 and move at 130 is reported as 160.
            motionevent.offsetLocation(0.0F, y - touchDownY);
            break;
        }
        // The detector sees each event before the WebView does, so pinch gestures reach
        // ScaleListener.
        scaleDetector.onTouchEvent(motionevent);
        flag = super.onTouchEvent(motionevent);
        return flag;
    }

    /**
     * Only logs the view's bounds next to y; the result is false for every input.
     */
    public boolean isInWebView(float f)
    {
    	Log.v(logTag, "isInWebView top = " + getTop() + " bottom = " + getBottom() + " y =" + f);
        return false;
    }

    @Override
    protected void onFocusChanged(boolean flag, int i, Rect rect)
    {
        super.onFocusChanged(flag, i, rect);
    }

    @Override
    protected void onLayout(boolean flag, int i, int j, int k, int l)
    {
        super.onLayout(flag, i, j, k, l);
    }

    /**
     * Clamps a horizontal scroll position to [0, range - width] and returns 0 when the content is
     * narrower than the view. Example: width 400, range 1000 and i 700 give 600.
     */
    public int pinLocXInternal(int i)
    {
        int j = getWidth();
        int k = computeHorizontalScrollRange();
        if (k < j)
        {
            i = 0;
        } else
        if (i < 0)
        {
            i = 0;
        } else
        if (j + i > k)
        {
            i = k - j;
        }
        return i;
    }

    /**
     * Positions above the title bar come back unchanged. Other positions lose the bar height, are
     * clamped to [0, range - height] and get the bar height back. Example: bar 50, height 800,
     * range 2000 and i 1500 give 1450, then 1200, then 1250.
     */
    public int pinLocYInternal(int i)
    {
    	int j = 0;
        int k = getHeight();
        int l = computeVerticalScrollRange();
        int i1 = 0;
        if (embeddedTitleBar != null)
        {
            i1 = embeddedTitleBar.getHeight();
        }
        if (i >= i1)
        {
            i -= i1;
            if (l < k || i < 0)
            {
                j = 0;
            } else
            if (i + k > l)
            {
                j = l - k;
            } else
            {
                j = i;
            }
            i = i1 + j;
        }
        return i;
    }

    /**
     * Only logs y against the scaled document height and the view height, and returns false.
     */
    public boolean checkLocYInternal(int i)
    {
        Log.v(logTag, "y = " + i + "docMax = " + computeVerticalScrollRange() + "viewMax = " + getHeight());
        return false;
    }

    protected int getViewHeight()
    {
        return getHeight();
    }

    /**
     * Content height in page units times the zoom, floored, so the pin methods clamp against the
     * scaled document size.
     */
    @Override
    protected int computeVerticalScrollRange()
    {
        return (int)Math.floor(getContentHeight() * getScale());
    }

    @Override
    public boolean onTrackballEvent(MotionEvent motionevent)
    {
        return super.onTrackballEvent(motionevent);
    }

    protected void clearMemory()
    {
        freeMemory();
    }

    /**
     * Takes only the first occurrence of each known string and gives end as an exclusive index.
     * Example: "4710 88888" matches both entries and yields "0,10,5,10".
     */
    public String checkKnownPhoneNumberArray1(String s)
    {
        String ranges = "";
        for (int i = 0; i < knownPhoneNumbers.length; i++)
        {
            int j = s.indexOf(knownPhoneNumbers[i]);
            if (j != -1)
            {
                if (ranges != "")
                {
                    ranges = ranges + ",";
                }
                ranges = (ranges + Integer.toString(j)) + "," + Integer.toString(j + knownPhoneNumbers[i].length());
            }
        }

        return ranges;
    }

    /**
     * The native result is read as type,start,end triples, and only entries with a type above 256
     * are wrapped in a tel: anchor. The offset i grows by 19 markup characters plus the match
     * length, which keeps later offsets aligned only when entries come in ascending order.
     * Example: "call 5551234" with entry 257,5,12 wraps chars 5 to 12, and i becomes 26.
     */
    public String parsePhone(String s)
    {
    	String found = nativeFindPhoneAddress(s);
    	int i;
        if (TextUtils.isEmpty(found)) {
        	Log.d(logTag, "no phone number");
        } else {
            if(debugEnabled)
            	Log.d(logTag, "result: " + found);
            String as[] = found.split(",");
	        if (as.length != 0 && as != null)
	        {
	            i = 0;
	            int j = as.length / 3;
	            for (int k = 0; k < j; k++)
	            {
	            	int start = Integer.parseInt(as[k * 3 + 1]);
	                int end = Integer.parseInt(as[k * 3 + 2]);
	                int value = Integer.parseInt(as[k * 3]);
	                if (value > 256) {
	                    int l = start + i;
	                    int j1 = end + i;
	                    if (l >= 0 && j1 <= s.length()) {
	                        try {
		                    	String as1 = s.substring(l, j1);
		                        StringBuffer stringbuffer = new StringBuffer(s);
		                        stringbuffer.replace(l, j1, "<a href=\"tel:" + as1 + "\">" + as1 + "</a>");
		                        int i1 = i + ((end + 19) - start);
		                        s = stringbuffer.toString();
		                        i = i1;
	                        } catch (Exception e) {
	                        	e.printStackTrace();
	                        }
	                    }
	                }
	            }
	        }
        }
        return s;
    }

    /**
     * Returns "start,end" pairs in the format JS_PARSE_SCRIPT splits. ParsingDroid's second index
     * is inclusive, so 1 is added for an exclusive end. Example: a match at 4..12 yields "4,13".
     */
    public String parseUrl(String s)
    {
		ParsingDroid mParsingDroid = ParsingDroid.getInstance();
		ParsingDroid.ParseRequest mParseRequest1 = new ParsingDroid.ParseRequest();
		mParseRequest1.parseUrlLink(Integer.MAX_VALUE, ParsingDroid.ParseRequest.PARSE_PLAIN_URL_LINK);
		ArrayList mUrlResultList = mParsingDroid
				.parsingStart(s, mParseRequest1).getLinkLocationResult();
		StringBuilder result = new StringBuilder();
		boolean hasLast = false;
		for (ParsingDroid.IndexPair l : (ArrayList<ParsingDroid.IndexPair>) mUrlResultList) {
			int start = l.getFirstIndex();
			int end = l.getSecondIndex();
			// A 0,0 pair is skipped and adds no range.
			if (!(start == 0 && end == 0)) {
				if (hasLast) {
					result.append(",");
				}
				result.append(Integer.toString(start));
				result.append(",");
				result.append(Integer.toString(end + 1));
				hasLast = true;
			}
		}

        return result.toString();
    }
    
    /**
     * Merges [i, j] into the first stored block it touches, extending that block, and otherwise
     * appends it. Stored blocks are never merged with each other. Example: with [100,500], adding
     * [300,900] gives [100,900], adding [0,150] then gives [0,900], and [1000,1200] is appended.
     */
    void addParsedBlock(int i, int j)
    {
    	Log.v(logTag, "addParsedBlock");
        int k = j - i;
        boolean merged = false;
        int[] block;
        for(Iterator iterator = parsedBlocks.iterator(); iterator.hasNext();) {
        	block = (int[])iterator.next();
        	// k >= block[0] - i is the same as j >= block[0], so the new band reaches the block's
        	// start from above it.
        	if (i < block[0] && k >= block[0] - i) {	// block starts below i, inside the new range
        		block[0] = i;
        		block[1] = Math.max(j, block[1]);
        		merged = true;
        		break;
        	}
        	if (i >= block[0] && i <= block[1]) {		// i is within block
        		block[1] = Math.max(j, block[1]);
        		merged = true;
        		break;
        	}
        }
    	if (merged == false) {
    		int aint[] = new int[2];
    		aint[0] = i;
    		aint[1] = j;
    		parsedBlocks.add(aint);
    	}
    }
    /**
     * Packs the band and maxLine into a PhoneParseRunnable that holds this view.
     */
    public Runnable getParsePhoneNumberRunnable(int top, int bottom, int maxLine) {
    	return new PhoneParseRunnable(this, top, bottom, maxLine);
    }
    /**
     * True only when one stored block fully contains [top, bottom]; a band split across two
     * separate blocks counts as unparsed. Example: with [0,900], (100,800) is true and (800,1000)
     * is false.
     */
    final boolean isBlockParsed(int top, int bottom)
    {
        Iterator iterator = parsedBlocks.iterator();
        int[] topBottom;
        do
        {
            if (!iterator.hasNext())
            {
                return false;
            }
            topBottom = (int[])iterator.next();
        }
        while (top < topBottom[0] || bottom > topBottom[1]);
        return true;
    }

    public void setOnParsePhoneNumberListener(OnParsePhoneNumberListener phoneParseListener)
    {
        parseListener = phoneParseListener;
    }

    /**
     * Passing true reads the display height again through the "window" service. Passing false
     * reuses the cached value, which is 0 until the first true call. Example: display 1920 and top
     * 300 give 1620.
     */
    public int getMaxParseHeight(boolean flag)
    {
        if (flag) {
        	WindowManager wm = (WindowManager)context.getSystemService("window");
        	Display display = wm.getDefaultDisplay();
        	displayHeight = display.getHeight();
        }
    	return (displayHeight - getTop());
    }

    /**
     * Turns the scroll position into a view-relative offset clamped at 0 and asks for a window 1.5
     * display heights tall. parseListener must be set first, as it is called with no null check.
     * Example: i 500, top 200 and display 1920 request 300 to 3180.
     */
    @Override
    public void onScrollEnd(int i)
    {
        i -= getTop();
        if (i < 0) {
        	i = 0;
        }
        parseListener.onParse(this, i, i + (int)(displayHeight * 1.5));
    }

    /**
     * Once emptied, every band reports unparsed and is parsed again on later requests.
     */
    public void clearParsedBlocks()
    {
        parsedBlocks.clear();
    }

    /**
     * An exception thrown by the superclass here is logged and not passed to the caller.
     */
    @Override
    public void onWindowVisibilityChanged(int i)
    {
        try
        {
            super.onWindowVisibilityChanged(i);
        }
        catch (Exception exception)
        {
        	Log.e(logTag, "onWindowVisibilityChanged Exception, " + exception);
        }
    }

    /**
     * Same guard as above: an exception during detach is logged and the view finishes detaching
     * without throwing.
     */
    @Override
    protected void onDetachedFromWindow()
    {
        try
        {
            super.onDetachedFromWindow();
        }
        catch (Exception exception)
        {
        	Log.e(logTag, "onDetachedFromWindow Exception, " + exception);
        }
    }

    /**
     * Its result is returned to the script by findPhone as the "start,end" list.
     */
    static native String nativeFindPhone(String in);
    
    /**
     * Returns comma-separated type,start,end triples, which parsePhone and
     * checkIfContainPhoneAddress both read.
     */
    static native String nativeFindPhoneAddress(String in);

	static {
        // Must load before either native method is called. A device without the detector
        // still shows descriptions, only without numbers found in them.
        try {
            System.loadLibrary("PhoneNumberDetector");
        } catch (UnsatisfiedLinkError e) {
            Log.w("HtcCalWebView", "no phone number detector: " + e.getMessage());
        }
        // The final static field is assigned here, after the library load attempt, whether or not
        // that load succeeded.
        debugEnabled = HtcWrapHtcDebugFlag.Htc_DEBUG_flag;
	}

    /**
     * Callbacks driven by this view: onParse gets a band to parse, and onScaleChange is called
     * after a resize.
     */
    public interface OnParsePhoneNumberListener
    {

        public abstract void onParse(HtcCalWebView htccalwebview, int i, int j);

        public abstract void onScaleChange(HtcCalWebView htccalwebview);

    	public abstract void onFindPhoneAddress(HtcCalWebView htccalwebview, String myText);
    }

    /* JavaScript bridge used by the link parsing script */
    public static class findPhoneJavaScriptInterface
    {

        /**
         * The view whose parsed-block list and UI-thread queue this bridge uses.
         */
        final HtcCalWebView htcCalWebView;

        public findPhoneJavaScriptInterface(HtcCalWebView htccalwebview)
        {
            super();
            htcCalWebView = htccalwebview;
        }
        @JavascriptInterface
    	public void logstart() {
    	}

    	/**
    	 * The script passes mapped rect edges, which arrive as ints; nothing is logged unless
    	 * debugEnabled is set.
    	 */
    	@JavascriptInterface
    	public void log(String text, int rectY1, int rectY2, int top, int bottom, int offset) {
    		if (HtcCalWebView.debugEnabled)
    			Log.d("HtcCalWebView", "text : " + text + "rectTop: " + rectY1 + " rectBottom :" + rectY2 + " , top : "
    					+ top + " , bottom : " + bottom + ", offset : " + offset);
    	}

    	@JavascriptInterface
    	public void log(String s) {
    		if (HtcCalWebView.debugEnabled)
    			Log.v("HtcCalWebView", "text : " + s);
    	}

    	/**
    	 * Same search as checkKnownPhoneNumberArray1, exposed to page script.
    	 */
    	@JavascriptInterface
        public String checkKnownPhoneNumberArray(String text)
        {
            String result = "";
            for (int i = 0; i < HtcCalWebView.knownPhoneNumbers.length; i++)
            {
                int j = text.indexOf(HtcCalWebView.knownPhoneNumbers[i]);
                if (j != -1)
                {
                    if (result != "")
                    {
                        result = result + ",";
                    }
                    result = result + Integer.toString(j) + "," + Integer.toString(j + HtcCalWebView.knownPhoneNumbers[i].length());
                }
            }

            return result;
        }

    	/**
    	 * Entries whose type is above this value become tel: links, and the rest become geo:
    	 * queries.
    	 */
    	private static final int PHONE_VALUE = 0x100;
    	/**
    	 * Finds the triple whose [start, end) holds index s1 and widens it over neighbouring
    	 * triples of the same type. It then builds a tel: or geo:0,0?q= URI and posts it to the
    	 * view. Example: triples 257,0,3 | 257,4,8 | 10,9,15 with index 5 match the second entry,
    	 * stop at type 10, extend back to 0 and give "tel:" + text[0,8).
    	 */
    	@JavascriptInterface
        public void checkIfContainPhoneAddress(String text, String s1)
        {
            StringBuilder stringbuilder = new StringBuilder();
            // s1 is a decimal index into text. A non-numeric value throws NumberFormatException, and
            // an index outside [0, text.length) finds nothing.
            int i = Integer.parseInt(s1);
            if(!TextUtils.isEmpty(text) && i < text.length() && i >= 0) {
                long l = System.currentTimeMillis();
                String s2 = HtcCalWebView.nativeFindPhoneAddress(text);
                if (TextUtils.isEmpty(s2)) {
                	Log.d("HtcCalWebView", "can't find phone or address");
                } else {
    	            if(HtcCalWebView.debugEnabled)
    	                Log.d("HtcCalWebView", "result: " + s2);
    	            if(HtcCalWebView.debugEnabled)
    	                Log.d("HtcCalWebView", "nativeFindPhoneAddress takes: " + (System.currentTimeMillis() - l) + " ms");
    	            // entries are triples of type, start and end
    	            String as[] = s2.split(",");
    	            int count = as.length / 3;
    	            int matchIndex = -1;
    	            int matchEnd = -1;
    	            int matchStart = -1;
    	            int matchType = -1;
    	            // find the entry holding the index, then extend its end over following entries of the same type
    	            for (int j = 0; j < count; j++) {
    	                int start = Integer.parseInt(as[j * 3 + 1]);
    	                int end = Integer.parseInt(as[j * 3 + 2]);
    	                int type = Integer.parseInt(as[j * 3]);
    	                if (matchType == -1 && i >= start && i < end) {
    	                    matchIndex = j;
    	                    matchStart = start;
    	                    matchEnd = end;
    	                    matchType = type;
    	                } else if (matchType != -1) {
    	                    if (type != matchType) {
    	                        break;
    	                    }
    	                    matchEnd = end;
    	                }
    	            }

    	            // extend the start over preceding entries of the same type
    	            if (matchIndex > 0) {
    	                for (int k = matchIndex - 1; k >= 0; k--) {
    	                    int start = Integer.parseInt(as[k * 3 + 1]);
    	                    Integer.parseInt(as[k * 3 + 2]);
    	                    int type = Integer.parseInt(as[k * 3]);
    	                    if (matchType != -1) {
    	                        if (type != matchType) {
    	                            break;
    	                        }
    	                        matchStart = start;
    	                    }
    	                }
    	            }

    	            if (matchIndex >= 0) {
    	                stringbuilder.append(matchType > PHONE_VALUE ? "tel:" : "geo:0,0?q=");
    	                stringbuilder.append(text.substring(matchStart, matchEnd));
    	                s1 = stringbuilder.toString();
    	                if(HtcCalWebView.debugEnabled)
    	                    Log.d("HtcCalWebView", "return_url>" + s1);
    	                // Bridge methods run on a WebView background thread, so the result is
    	                // posted to be handled on the view's UI thread.
    	                FindPhoneRunnable r = new FindPhoneRunnable(this, s1);
    	                htcCalWebView.post(r);
    	                return;
    	            }
    	            if(HtcCalWebView.debugEnabled)
    	                Log.d("HtcCalWebView", "not found match url>");
                }
            } else {
                if(HtcCalWebView.debugEnabled)
                	Log.d("HtcCalWebView", "parseText is null");
            }
        }

    	/**
    	 * Empty input returns "" without a native call, and a null native result also gives "".
    	 */
    	@JavascriptInterface
       public String findPhone(String s)
       {
        	StringBuilder stringbuilder = new StringBuilder();
            StringBuilder stringbuilder1 = new StringBuilder();
        
            if (s.length() == 0) {
                return stringbuilder.toString();
            } else {
                String s1_e = HtcCalWebView.nativeFindPhone(s);	
                stringbuilder.append(s1_e == null ? "" : s1_e);
            }
        
            if (!TextUtils.isEmpty(stringbuilder1.toString())) {
                if (!TextUtils.isEmpty(stringbuilder.toString())) {
                	stringbuilder.append(",");
                }
                stringbuilder.append(stringbuilder1.toString());
            }

        	return stringbuilder.toString();
       }   
   
    	/**
    	 * Called by the script after it rewrites a band, recording top and bottom so that band is
    	 * not parsed again.
    	 */
    	@JavascriptInterface
    	public void addParsedBlock(int top, int bottom) {
            htcCalWebView.addParsedBlock(top, bottom);
    	}

    }
}
