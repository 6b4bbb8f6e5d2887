/*
 * Catches link taps in the event's web view and routes them by scheme. A tel: or mailto: link
 * opens a data action picker for the decoded number or address. A geo:0,0?q= link opens an address
 * picker for the decoded query. Any other URL is sent out as a view intent. The activity is held
 * weakly, so once it is gone false is returned and the WebView handles the tap itself. When a page
 * finishes loading, the activity scans the view for phone numbers.
 */
package com.htc.calendar;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.htc.calendar.widget.HtcCalWebView;
import com.htc.lib1.cc.widget.dataactionpicker.DataActionPicker;

import java.lang.ref.WeakReference;
import java.net.URLDecoder;

class EventWebViewClient extends WebViewClient
{
  private WeakReference activityRef;

  public EventWebViewClient(EventInfoActivity activity)
  {
    this.activityRef = new WeakReference(activity);
  }

  @Override
  public boolean shouldOverrideUrlLoading(WebView view, String url)
  {
    boolean flag = false;
    EventInfoActivity activity = (EventInfoActivity)this.activityRef.get();

    if (activity == null)
      return flag;
    // Only the scheme test ignores case. The text after the scheme is cut from the original url,
    // so its casing is kept.
    String lowerUrl = url.toLowerCase();

    if (lowerUrl.startsWith("tel:"))
      try
      {
        String number = url.substring("tel:".length());
        String eventUri = activity.generateEventUriForTel(activity);

        // Percent escapes are decoded, so tel:555%20123 becomes "555 123".
        String decodedNumber = Uri.decode(number);

        DataActionPickerActivity.CalActionHandler actionHandler = new DataActionPickerActivity.CalActionHandler(activity, decodedNumber, eventUri);
        DataActionPicker phonePicker = new DataActionPicker(activity, DataActionPicker.DataType.PHONE_NUMBER, decodedNumber);

        phonePicker.setActionHandler(actionHandler);
        phonePicker.show();
        flag = true; } catch (Exception exception) {
        // On failure, flag stays false and the WebView handles the tel: link itself.
        Log.e("EventInfoActivity", "Exception in shouldOverrideUrlLoading ", exception);
      }
    else
      if (lowerUrl.startsWith("mailto:"))
      {
        String email = Uri.decode(url.substring("mailto:".length()));
        DataActionPicker emailPicker = new DataActionPicker(activity, DataActionPicker.DataType.EMAIL, email);

        emailPicker.show();
        flag = true;
      }
      else if (lowerUrl.startsWith("geo:0,0?q=")) {
        url = url.substring("geo:0,0?q=".length());
        try {
          // If decoding fails, the picker shows the still-encoded query.
          url = URLDecoder.decode(url, "utf-8");
        } catch (Exception exception) {
          Log.e("EventInfoActivity", "Exception in shouldOverrideUrlLoading decoding : ", exception);
        }

        DataActionPicker addressPicker = new DataActionPicker(activity, DataActionPicker.DataType.ADDRESS, url);

        addressPicker.show();
        flag = true;
      }
      else {
        // Every other link is reported as handled, even when no activity could open it.
        try {
          Intent intent = new Intent("android.intent.action.VIEW");
          intent.setData(Uri.parse(url));
          activity.startActivity(intent);
        } catch (Exception exception) {
          Log.e("EventInfoActivity", "exception to launch browser : ", exception);
        }flag = true;
      }
    return flag;
  }

  @Override
  public void onPageFinished(WebView view, String url)
  {
    HtcCalWebView calWebView = (HtcCalWebView)view;
    EventInfoActivity activity = (EventInfoActivity)this.activityRef.get();

    if ((calWebView != null) && (activity != null)) {
      Log.d("EventInfoActivity", "onPageFinished mEventId = " + activity.eventId);

      // The scan runs from offset 0 down to the view's maximum parse height.
      activity.dynamicalParsePhoneNumber(calWebView, 0, calWebView.getMaxParseHeight(true));
    }
  }
}
