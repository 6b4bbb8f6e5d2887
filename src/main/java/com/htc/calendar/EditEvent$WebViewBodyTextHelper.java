package com.htc.calendar;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.htc.calendar.utils.HtcWrapString;
import com.htc.calendar.utils.ImeUtil;
import com.htc.calendar.widget.EditableWebView.BodyTextHelper;
import com.htc.calendar.widget.EditableWebView.EditableWebView$OnContentChangedListener;
import com.htc.calendar.widget.EditableWebView.HtcEditableWebView;

import java.lang.ref.WeakReference;

public class EditEvent$WebViewBodyTextHelper  implements BodyTextHelper {
	
	final EditEvent editEvent;
	private FrameLayout container;
	private HtcEditableWebView webView;
	private WebViewClient webViewClient;
	private Handler handler;
	private String bodyText;
	boolean editable;
	
	private boolean initialized;
	EditableWebView$OnContentChangedListener contentChangedListener;
	
	boolean firstFocus;
	boolean modified;
	public EditEvent$WebViewBodyTextHelper(EditEvent event, int id) {
		editEvent = event;
		modified = false;
		editable = true;
		firstFocus = false;
		initialized = true;
		webViewReady = false;
		pendingText = "";
		
		webViewClient = new BodyTextWebViewClient(this);
		contentChangedListener = new BodyTextContentChangedListener(this);
		handler = new BodyTextWebViewHandler(this);
		
		
		container = (FrameLayout)event.findViewById(id);
		webView = new HtcEditableWebView(event);
		webView.init(new WeakReference<>(event),null);
		webView.setOnFocusChangeListener(event.bodyFocusChangeListener);
		webView.setJavaScriptEnabled(true);
		webView.setWebViewClient(webViewClient);
		
		setupFontSize();
		webView.setScrollView(event.scrollView);
		container.addView(webView, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
		
		setVisibility(View.VISIBLE);
	}
	
	final void onBodyTextReceived(Message msg){
        bodyText = (String)msg.obj;
        EditEvent.access$8700(editEvent,"handleGetBodyText>");
        EditEvent.access$8700(editEvent,"get_body_text_string:" + bodyText);
        if(editEvent.bodyTextListener!=null){
        	editEvent.bodyTextListener.onBodyText(bodyText);
        }
	}
	
	@Override
	public void setupFontSize(){
		
        int fontSize = (int) editEvent.getResources().getDimension(R.dimen.body_text_font_size);
        
        webView.getSettings().setMinimumFontSize(fontSize);
        webView.getSettings().setTextZoom(HtcUtils.getWebTextSize(editEvent.context));
	}
	
	@Override
	public void clickActionMode(int mode){
		webView.clickActionMode(mode);
	}
	
	@Override
	public boolean isModified(){
		
		return modified;
	}
	@Override
	public void setVisibility (int visibility){
		container.setVisibility(visibility);
	}
	@Override
	public int getVisibility(){
		return container.getVisibility();
	}
	@Override
	public void requestKeyboard (boolean visible){
		ImeUtil.requestSip(editEvent.context, webView, visible);
	}
	
	@Override
	public void setCaretPosInBeginning(){
		
        webView.setCaretPosInBeginning();
	}
	
	@Override
	public boolean requestFocus (){
		return webView.requestFocus();
	}
	@Override
	public void clearFocus (){
		webView.clearFocus();
	}
	
	@Override
	public void setFocusable(boolean focusable){
		webView.setFocusable(focusable);
	}
	
	@Override
	public void setEnabled (boolean enabled){
		webView.setEnabled(enabled);
	}
	@Override
	public void setFocusableInTouchMode (boolean focusable){
		webView.setFocusableInTouchMode(focusable);
	}
	@Override
	public void setNextFocusUp (int nextFocusUpId){
		webView.setNextFocusUpId(nextFocusUpId);
	}
	
    private void destroyWebView() {
        EditEvent.access$8700(editEvent,"WebView body destory");
        container.removeView(webView);
        
        webView.release();
        webView.clear();
        webView.destroy();
        webView = null;
    }
	
    @Override
    public void requestBodyText() {
        EditEvent.access$8700(editEvent,"requestBodyText");
        Message hrefMsg = handler.obtainMessage(200);
        webView.getHTML(hrefMsg);
    }
    
    @Override
    public void setText(String text) {
    	loadMailFormatData(text);
    }

	@Override
	public void loadMailFormatData(String mailContentText) {
        StringBuilder bodyFormat = new StringBuilder();
        bodyFormat.append("<html>\n");
        bodyFormat.append("<head>\n");
        bodyFormat.append(String.format(null, "<style> ::selection { background:%s;"+"}</style>\n", new Object[]{String.format("#%06X", new Object[]{Integer.valueOf(16777215&HtcAssetUtils.getTextSelectionColor(editEvent.context))})}));
        bodyFormat.append("<meta name=\"viewport\" content=\"width=device-width, user-scalable=0, initial-scale=1.0, maximum-scale=1.0, minimum-scale=1.0\">\n");
        bodyFormat.append("</head>\n");
        bodyFormat.append("<body contentEditable='true' dir='auto'>\n");
        bodyFormat.append(mailContentText);
        bodyFormat.append("</body>\n");
        bodyFormat.append("</html>\n");
        mailContentText = bodyFormat.toString();
        HtcUtils.dumpBase64EncodedLog("EditEvent", "loadMailFormatData > mailContent", mailContentText);
        webView.loadDataWithBaseURL("file:///android_asset/", mailContentText, "text/html", "utf-8", null);
    }


	boolean webViewReady;
	
	
	
	String pendingText;
    @Override
    public void insertText(String text) {
    	EditEvent.access$8700(editEvent,"insertText");
        if (!webViewReady) {
        	pendingText = (new StringBuilder()).append(pendingText).append(text).toString();
            return;
        }
        
        if(text == null){
        	EditEvent.access$8700(editEvent,"insertText> empty string!");
        	return;
        }
        
        String removedString = HtcWrapString.removeSelf(text, '\r');
        if(removedString != null){
            removedString = HtcWrapString.removeSelf(text, '\n');
        }
        
        if (removedString == null) {
        	EditEvent.access$8700(editEvent,"insertText> empty string after removal!");
            return;
        }

        webView.insertHTMLString(text);
        modified = true;
    }
    
    
	@Override
	public void destroy (){
		destroyWebView();
	}

	@Override
	public void adjustCursorPostion(Message msghtml) {
		
        EditEvent.access$8700(editEvent,"adjustCursorPostion");
        int cartsPos = msghtml.arg1 * (int) getScale();
        int cursorLeftOffset = msghtml.arg2 * (int) getScale();
        Rect r = editEvent.visibleRectLayout.getRect();
        if (EditEvent.DEBUG) {
            Log.v("EditEvent","adjustCursorPostion rect.top = " + r.top + ", rect.bottom = " + r.bottom);
        }
        int widthSpec = View.MeasureSpec.makeMeasureSpec(HtcAssetUtils.getDevicePortraitWidth(editEvent.context), 1073741824);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, 0);
        int view_style_height = 0;
        if (editEvent.styleBar != null && editEvent.styleBar.getVisibility() == View.VISIBLE) {
            editEvent.styleBar.measure(widthSpec, heightSpec);
            view_style_height = editEvent.styleBar.getMeasuredHeight();
        }

        int view_action_bar_height = measureBarsHeight();
        int device_height = editEvent.context.getResources().getDisplayMetrics().heightPixels;
        int footerHeight;
        if (HtcUtils.isPortrait(editEvent.context)) {
        	footerHeight = editEvent.getFooterHeight();
        } else {
        	footerHeight = 0;
        }
        
        if (EditEvent.DEBUG) {
            Log.v("EditEvent","adjustCursorPostion footerHeight = " + footerHeight);
        }
        int visibleAreaHeight = device_height - r.bottom - view_style_height - footerHeight;
        int visibleArea = view_action_bar_height+cartsPos;
        
        int visibleAreaWidth = 0;
        
        if (HtcUtils.isPortrait(editEvent.context)) {
        	visibleAreaWidth = HtcAssetUtils.getDevicePortraitWidth(editEvent.context);
        } else {
        	visibleAreaWidth = HtcAssetUtils.getDeviceLandscapeWidth(editEvent.context) - footerHeight;
        }
        
        
        int lowerBound = editEvent.scrollView.getScrollY();
        int upperBound = editEvent.scrollView.getScrollY() + visibleAreaHeight - r.top;
        int scrollMove = r.top + view_action_bar_height + cartsPos - visibleAreaHeight;

        if (EditEvent.DEBUG) {
            Log.d("EditEvent","adjustCursorPostion> AB+SB: "+r.top+", offsetTop: "+view_action_bar_height+", CartsPos: "+cartsPos+", visibleAreaHeight: "+visibleAreaHeight+", device Height: "+device_height+", IME+NB: "+r.bottom+", scrollY: "+editEvent.scrollView.getScrollY()+", styleBarHeight: "+view_style_height+
                    ", visibleArea: "+visibleArea+", lowerBound: "+lowerBound+", upperBound: "+upperBound+", scrollMove: "+scrollMove + ", cusorLeftOffset:" + cursorLeftOffset);
        }
        
        
        if (lowerBound < visibleArea && visibleArea < upperBound) {
            if (EditEvent.DEBUG) {
                Log.d("EditEvent","adjustCursorPostion> do Skip vertical scroll because in visible area");
            }
        }else if(cartsPos==0){
            if (EditEvent.DEBUG) {
                Log.d("EditEvent","adjustCursorPostion> do Skip vertical scroll because JS cannot capture cursor position");
            }
        }else {
            if (EditEvent.DEBUG) {
                Log.d("EditEvent","adjustCursorPostion> Do vertical scroll!");
            }
            editEvent.scrollView.smoothScrollTo(0, scrollMove);
            
        }
        
        if (0 < cursorLeftOffset && cursorLeftOffset < visibleAreaWidth) {
        	if (EditEvent.DEBUG) {
                Log.d("EditEvent","adjustCursorPostion> Skip horizontal scroll!");
        	}
        }else {
            if (EditEvent.DEBUG) {
                Log.d("EditEvent","adjustCursorPostion> Do horizontal scroll!");
            }
            webView.scrollBy(cursorLeftOffset, 0);
        }
    
	}
	
	private int measureBarsHeight() {
        int dividerHeight = (int)editEvent.getResources().getDimension(R.dimen.editevent_bars_textview_divider_height);
        int widthSpec = View.MeasureSpec.makeMeasureSpec(HtcAssetUtils.getDevicePortraitWidth(editEvent.context), 1073741824);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, 0);
        int calendar_height = 0;
        
        if (editEvent.headerBarDropDown != null) {
            editEvent.headerBarDropDown.measure(widthSpec, heightSpec);
            calendar_height = editEvent.headerBarDropDown.getMeasuredHeight();
        }

        int textview_calendar_height = 0;
        int textview_date_height = 0;
        int textview_time_height = 0;
        int textview_timezone_height = 0;
        int textview_repeat_height = 0;
        int textview_location_height = 0;
        int textview_description_height = 0;
        int bodytext_height = 0;
        
        View textview_calendar_header = editEvent.findViewById(R.id.header_bar_textview_calendar);
        if (textview_calendar_header != null) {
            textview_calendar_header.measure(widthSpec, heightSpec);
            textview_calendar_height = textview_calendar_header.getMeasuredHeight();
        }

        View textview_date_header = editEvent.findViewById(R.id.header_bar_textview_datetime);
        if (textview_date_header != null) {
            textview_date_header.measure(widthSpec, heightSpec);
            textview_date_height = textview_date_header.getMeasuredHeight();
        }

        View textview_time_header = editEvent.findViewById(R.id.header_bar_textview_timeonly);
        if (textview_time_header != null) {
            textview_time_header.measure(widthSpec, heightSpec);
            textview_time_height = textview_time_header.getMeasuredHeight();
        }

        View textview_timezone_header = editEvent.findViewById(R.id.header_bar_textview_timezone);
        if (textview_timezone_header != null) {
            textview_timezone_header.measure(widthSpec, heightSpec);
            textview_timezone_height = textview_timezone_header.getMeasuredHeight();
        }

        View textview_repeat_header = editEvent.findViewById(R.id.header_bar_textview_repeat);
        if (textview_repeat_header != null) {
            textview_repeat_header.measure(widthSpec, heightSpec);
            textview_repeat_height = textview_repeat_header.getMeasuredHeight();
        }

        View textview_description_header = editEvent.findViewById(R.id.header_bar_textview_description);
        if (textview_description_header != null) {
            textview_description_header.measure(widthSpec, heightSpec);
            textview_description_height = textview_description_header.getMeasuredHeight();
        }

        View textview_location_header = editEvent.findViewById(R.id.header_bar_textview_location);
        if (textview_location_header != null) {
            textview_location_header.measure(widthSpec, heightSpec);
            textview_location_height = textview_location_header.getMeasuredHeight();
        }
        
        int bodyTextTopMargin  = HtcAssetUtils.getDimenMarginM1(editEvent.context);
        int bodyTextBottomMargin = HtcAssetUtils.getDimenMarginM2(editEvent.context);
        int realBodyTxtHeightForScroll = bodyTextTopMargin+bodyTextBottomMargin*2+container.getHeight();
        bodytext_height = textview_location_height-realBodyTxtHeightForScroll+bodyTextBottomMargin*2;
        
        return (calendar_height + textview_calendar_height + textview_date_height + textview_time_height + 
        		textview_timezone_height + textview_repeat_height + 
        		textview_description_height)+dividerHeight*7+bodytext_height;
	}
	
	@Override
	public void setPictureListener(){
		
		webView.setPictureListener(new BodyTextPictureListener(this));
		
	}
	@Override
	public void setFirstFocus (boolean firstFocus){
		this.firstFocus = firstFocus;
	}
	
	@Override
	public boolean getFirstFocus (){
		return this.firstFocus;
	}
	@Override
	public void setMinimumHeight (int height){
		container.setMinimumHeight(height);
	}
	
	@Override
	public boolean hasFocus(){
		return webView.hasFocus();
	}
	
	@Override
	public float getScale(){
		return webView.getScale();
	}
	
    @Override
    public void requestCursorPosition(Message msg) {
        EditEvent.access$8700(editEvent,"requestCursorPosition");
        webView.requestCursorPosition(msg);
    }
    
    @Override
    public int getHeight(){

    	int widthSpec = View.MeasureSpec.makeMeasureSpec(HtcAssetUtils.getDevicePortraitWidth(editEvent.context), 1073741824);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, 0);
    	container.measure(widthSpec, heightSpec);
    	int result = container.getMeasuredHeight();
    	return result;
    }
    
    
    @Override
    public void unMarkSpellCheck(boolean flag){
    	webView.unMarkBeforeSpellCheck(flag);
    }
    @Override
    public boolean getHasFocus(){

    	
    	return webView.getHasFocus();
    }
	
}
