package com.htc.calendar.widget;

import android.util.Log;

/**
 * Turns phone numbers in one vertical band of the web view's page into tel: links. If the web view
 * reports the band as already parsed, it does nothing. Otherwise it runs an injected script
 * through the web view's cached method. The script asks the page's JavaScript interface to find
 * numbers in each visible text node and rebuilds those nodes as mixed text and link fragments. It
 * then reports the band through addParsedBlock.
 */
class PhoneParseRunnable implements Runnable {
    final HtcCalWebView webView;
    /**
     * Band edges are compared with the script's rect edge * scale + offset. For example, a rect
     * top of 100 at scale 1.5 with offset 20 maps to 170.
     */
    final int top;
    final int bottom;
    /**
     * Added to every scaled page coordinate before that coordinate is compared with the band.
     */
    final int offset;
    PhoneParseRunnable(HtcCalWebView v, int t, int b, int o) {
        webView = v;
        top = t;
        bottom = b;
        offset = o;
    }
    public void run() {
        if (HtcCalWebView.debugEnabled){
            Log.v("HtcCalWebView", "parsePhoneNumber: top : " + Integer.toString(top) + ", bottom : " + Integer.toString(bottom));
        }
        
        // The script walks text nodes in document order and skips those whose parent is a link
        // with an href. It stops at the first node whose scaled top lies below bottom. A node
        // counts as visible when both of its edges fall inside the band, or as partially visible
        // when one edge does; nodes that are not visible are skipped. A partially visible node
        // longer than maxText is searched only in its first 4000 characters. Matches are collected
        // during the walk and nodes are replaced only after it ends. Exceptions from the
        // reflective call are printed.
        try {
            // The script ends by passing this band's top and bottom to addParsedBlock, and this
            // check skips bands the web view reports as parsed.
            if (!webView.isBlockParsed(top, bottom)) {
                webView.cachedMethod.invoke(webView, false, 
                    "javascript:(function (top, bottom, parseVisibleOnly, maxText, isParsePhone, isParseUrl, offset, scale) { "
                    + "  var walker = document.createTreeWalker(document.body, NodeFilter.SHOW_TEXT, null, false); "
                    + "  var node; "
                    + "  var nodesToReplace = new Array(); "
                    + "  var isAnyVisible = false; "
                    + "  while(node = walker.nextNode()) { "
                    + "      if (node.parentNode != null && node.parentNode.nodeName.toLowerCase() === 'a' && node.parentNode.href !== \"\") { "
                    + "          continue; "
                    + "      } "
                    + "      var text = node.nodeValue; "
                    + "      var visible = false; "
                    + "      var partialVisible = false; "
                    + "      if (node.parentNode != null) { "
                    + "          if (node.nodeValue !== undefined && node.nodeValue.trim().length > 0) { "
                    + "              if (document.createRange) { "
                    + "                  var range = document.createRange(); "
                    + "                  range.selectNodeContents(node); "
                    + "                  if (range.getBoundingClientRect) { "
                    + "                      var rect = range.getBoundingClientRect(); "
                    + "                      if (rect) { "
                    + "                          if ((rect.top) * scale + offset > bottom) { break; } "
                    + "                           htc_jsinterface.log(text, (rect.top) * scale + offset, (rect.bottom) * scale +offset, top, bottom, offset); "
                    + "                          visible = ((rect.top) * scale + offset >= top && (rect.bottom) * scale + offset <= bottom); "
                    + "                          if(visible) {isAnyVisible = true;} "
                    + "                          if (!visible) { "
                    + "                              if (((rect.top) * scale +offset >= top && (rect.top) * scale +offset<= bottom) || ((rect.bottom)*scale +offset >= top && (rect.bottom)*scale +offset<= bottom)) { "
                    + "                                  partialVisible = true; "
                    + "                                  visible = true; "
                    + "                                  isAnyVisible = true; "
                    + "                              } "
                    + "                          } "
                    + "                      } "
                    + "                  } "
                    + "                  range.detach() "
                    + "              } "
                    + "          } "
                    + "      } "
                    + "      if (!visible) { "
                    + "          continue; "
                    + "      } "
                    + "      var parsedResultFromLib = new Array(2); "
                    + "      parsedResultFromLib[0] = ''; "
                    + "      parsedResultFromLib[1] = ''; "
                    + "      if (isParseUrl) { "
                    + "          parsedResultFromLib[0] = htc_jsinterface.parseUrl(text); "
                    + "      } "
                    + "      if (isParsePhone) { "
                    + "          htc_jsinterface.log(text); "
                    + "          parsedResultFromLib[1] = htc_jsinterface.findPhone((partialVisible && text.length > maxText) ? text.substring(0, maxText) : text); "
                    + "      } "
                    + "      for (var i=0; i<parsedResultFromLib.length; i++) { "
                    + "          if (parsedResultFromLib[i].length > 0) { "
                    + "              var resultArray = parsedResultFromLib[i].split(\",\"); "
                    + "              var startArray = []; "
                    + "              var endArray = []; "
                    + "              for (var j=0; j<resultArray.length; j+=2) { "
                    + "                  startArray.push(parseInt(resultArray[j])); "
                    + "                  endArray.push(parseInt(resultArray[j+1])); "
                    + "              } "
                    + "              var tmpObj = new Object(); "
                    + "              tmpObj.node = node; "
                    + "              tmpObj.text = text; "
                    + "              tmpObj.startArray = startArray; "
                    + "              tmpObj.endArray = endArray; "
                    + "              tmpObj.type = i; "
                    + "              nodesToReplace.push(tmpObj); "
                    + "          } "
                    + "      } "
                    + "  } "
                    + "  for (var i=0; i<nodesToReplace.length; i++) { "
                    + "      var item = nodesToReplace[i]; "
                    + "      var fragment = document.createDocumentFragment(); "
                    + "      var content = item.text; "
                    + "      var tmpEnd = 0; "
                    + "      for (var j=0; j<item.startArray.length; j++) { "
                    + "          var s = item.startArray[j] - tmpEnd; "
                    + "          var e = item.endArray[j] - tmpEnd; "
                    + "          if (s > 0) { "
                    + "              fragment.appendChild(document.createTextNode(content.substring(0, s))); "
                    + "          } "
                    + "          var target = content.substring(s, e); "
                    + "          var newlink = document.createElement('a'); "
                    + "          if (item.type == 0) { "
                    + "             if (target.substring(0,4).toUpperCase() == \"WWW.\") { "
                    + "             htc_jsinterface.log('found www'); "
                    + "                 newlink.href = 'http://' + target; "
                    + "             } else { "
                    + "                 newlink.href = target; "
                    + "             } "
                    + "          } else { "
                    + "              newlink.href = \"tel:\" + target; "
                    + "              htc_jsinterface.log(target); "
                    + "          } "
                    + "          var realTarget = target.replace(new RegExp('&','gm'),'&amp'); "
                    + "          newlink.innerHTML = realTarget; "
                    + "          fragment.appendChild(newlink); "
                    + "          if (item.endArray[j] < item.text.length) { "
                    + "              content = content.substring(e); "
                    + "          } else { "
                    + "              content = \"\"; "
                    + "          } "
                    + "          tmpEnd += e; "
                    + "      } "
                    + "      if (content.length > 0) { "
                    + "          fragment.appendChild(document.createTextNode(content)); "
                    + "      } "
                    + "      if (item.node != null && item.node.parentNode != null) { "
                    + "          item.node.parentNode.replaceChild(fragment, item.node); "
                    + "      } "
                    + "  } "
                    + "  htc_jsinterface.addParsedBlock(top, bottom); "
                    + "})(" + Integer.toString(top) + "," + Integer.toString(bottom) + ", false , 4000, true, false, " + Integer.toString(offset) + ", " + Float.toString(webView.scale) + ")");
            
            }
            
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
