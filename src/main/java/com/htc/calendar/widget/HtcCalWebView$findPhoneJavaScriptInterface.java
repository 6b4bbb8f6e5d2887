package com.htc.calendar.widget;

import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

/* JavaScript bridge used by the link parsing script */
public class HtcCalWebView$findPhoneJavaScriptInterface
{

    final HtcCalWebView htcCalWebView;

    public HtcCalWebView$findPhoneJavaScriptInterface(HtcCalWebView htccalwebview)
    {
        super();
        htcCalWebView = htccalwebview;
    }
    @JavascriptInterface
	public void logstart() {
	}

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

	@JavascriptInterface
    public String checkKnownPhoneNumberArray(String text)
    {
        // Same "start,end" pair format as checkKnownPhoneNumberArray1.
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

	private static final int PHONE_VALUE = 0x100;
	@JavascriptInterface
    public void checkIfContainPhoneAddress(String s, String s1)
    {
        StringBuilder stringbuilder = new StringBuilder();
        // s1 is a decimal index into s. A non-numeric value throws NumberFormatException, and an
        // index outside [0, s.length) finds nothing.
        int i = Integer.parseInt(s1);
        if(!TextUtils.isEmpty(s) && i < s.length() && i >= 0) {
            long l = System.currentTimeMillis();
            String s2 = HtcCalWebView.nativeFindPhoneAddress(s);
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
	                // The first entry containing the index is the match. Following entries extend
	                // its end until the type changes.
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
	                // Preceding entries of the same type extend the start. For example, triples
	                // "300,0,4,300,5,9" with index 6 match entry 1 and widen it to 0..9.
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
	                // Types above 256 become a tel: URI, and all others a geo query.
	                stringbuilder.append(matchType > PHONE_VALUE ? "tel:" : "geo:0,0?q=");
	                stringbuilder.append(s.substring(matchStart, matchEnd));
	                s1 = stringbuilder.toString();
	                if(HtcCalWebView.debugEnabled)
	                    Log.d("HtcCalWebView", "return_url>" + s1);
	                HtcCalWebView$findPhoneRunnable r = new HtcCalWebView$findPhoneRunnable(this, s1);
	                // Bridge calls arrive on a WebView background thread, so the result is posted
	                // to the view's thread.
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

	@JavascriptInterface
   public String findPhone(String s)
   {
    	StringBuilder stringbuilder = new StringBuilder();
        StringBuilder stringbuilder1 = new StringBuilder();
        
        // Empty input returns "" without calling native code. A null native result also yields "".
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
   
	@JavascriptInterface
	public void addParsedBlock(int top, int bottom) {
        // Called by the script last, with its own top and bottom arguments.
        htcCalWebView.addParsedBlock(top, bottom);
	}

}
