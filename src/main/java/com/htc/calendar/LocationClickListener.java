/*
 * Opens the location text stored in the clicked view's tag. A location with an HTTP link opens as
 * a web link. Otherwise it opens a geo intent, using exact coordinates when HtcUtils returns a geo
 * code and a URL-encoded search query when it does not. Failures to start an activity are only
 * logged, and an empty tag does nothing.
 */
package com.htc.calendar;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

class LocationClickListener
  implements View.OnClickListener
{
  final EventInfoActivity act;

  LocationClickListener(EventInfoActivity activity)
  {
    this.act = activity;
  }

  @Override
  public void onClick(View view)
  {
    String location = (String)view.getTag();
    // The geo code is looked up before the empty check, so getGeoCode also receives null or empty
    // tags.
    HtcUtils.GeoCode geoCode = HtcUtils.getGeoCode(location);
    if (!TextUtils.isEmpty(location))
    {
      if (this.act.containsHttpLink(location))
      {
        try
        {
          Intent linkIntent = new Intent("android.intent.action.VIEW", Uri.parse(location));
          this.act.startActivity(linkIntent);
        }
        catch (Exception exception)
        {
          Log.e("EventInfoActivity", "ActivityNotFoundException");
        }
      }
      else
      {
        String encoded;
        try
        {
          encoded = URLEncoder.encode(location, "utf-8");
        }
        catch (UnsupportedEncodingException unsupportedEncodingException)
        {
          Log.w("EventInfoActivity", "can't transfer location", unsupportedEncodingException);
          encoded = "";
        }
        catch (Exception exception)
        {
          Log.e("EventInfoActivity", "error", exception);
          encoded = "";
        }
        // If encoding fails or gives an empty result, the raw location text goes into the query.
        boolean encodedEmpty = TextUtils.isEmpty(encoded);
        try
        {
          if (!encodedEmpty)
            location = encoded;
          Uri uri;
          if (geoCode != null)
          {
            String longitude = geoCode.getLon().toString();
            // When a geo code exists, the coordinates are used and the text query is left out.
            uri = Uri.parse("geo:" + geoCode.getLat().toString() + "," + longitude);
          }
          else
          {
            // Example: "1 Main St" encodes to "1+Main+St", which gives geo:0,0?q=1+Main+St.
            uri = Uri.parse("geo:0,0?q=" + location);
          }
          Intent mapIntent = new Intent("android.intent.action.VIEW", uri);
          this.act.startActivity(mapIntent);
        }
        catch (Exception exception)
        {
          Log.e("EventInfoActivity", "ActivityNotFoundException: ", exception);
        }
      }
    }
  }
}
