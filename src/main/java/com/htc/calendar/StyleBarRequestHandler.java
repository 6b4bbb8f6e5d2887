/*
 * Queues cursor and spell-check requests for the rich text view as messages on this handler.
 * scheduleCursorUpdate posts 9801 after a short delay. Handling 9801 asks the web view for its
 * cursor position and supplies a 9802 message for the reply; the handler then uses that reply to
 * adjust the cursor. A 9803 message removes spell check marks.
 */
package com.htc.calendar;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.lang.ref.WeakReference;

class StyleBarRequestHandler extends Handler{
    /**
     * Holds the editor weakly so pending messages do not keep it reachable. Once the editor is
     * collected, messages are ignored.
     */
    private final WeakReference eventRef;
    private Context context;
    
    public StyleBarRequestHandler(Context context, EditEvent editevent) {
        eventRef = new WeakReference(editevent);
        this.context = context;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        
        if(EditEvent.DEBUG)
            Log.d("EditEvent", "StyleBarRequestHandler handleMessage>"+ message.what);
        
        EditEvent editevent = (EditEvent)eventRef.get();
        if(editevent != null){
            // While the editor is finishing, every message is dropped.
            if (editevent.isFinishing()) {
                if(EditEvent.DEBUG)
                    Log.d("EditEvent", "EditEvent is finishing");
               return;
            }
            
            switch (message.what){
                // request the cursor position; the reply comes back as 9802
                case 9801:
                {
                    // Only one 9802 reply may be pending, so an older one is removed before a new
                    // request goes out.
                    if (hasMessages(9802))
                        removeMessages(9802);
                    
                    Message msg = obtainMessage(9802);
                    if (editevent.isFoucsInEditableWebView())
                        editevent.editableWebView.requestCursorPosition(msg);
                    break;
                }
                // adjust the cursor to the reported position
                case 9802:
                {
                    if (editevent.isFoucsInEditableWebView())
                        editevent.editableWebView.adjustCursorPostion(message);
                    break;
                }
                // remove spell check marks
                case 9803:
                {   
                    // The message object must be a Boolean; it is passed through as the flag for
                    // unMarkSpellCheck.
                    Boolean open = (Boolean)message.obj;
                    if (editevent.isFoucsInEditableWebView())
                        editevent.editableWebView.unMarkSpellCheck(open);
                    break;
                }
            }
        }
    }

    public void scheduleCursorUpdate()
    {
      // A call within 10 ms of the previous one replaces the pending request. A burst of calls
      // therefore yields one cursor request, 10 ms after the last call.
      if (hasMessages(9801)) {
        removeMessages(9801);
      }
      
      sendMessageDelayed(obtainMessage(9801), 10);
    }
}
