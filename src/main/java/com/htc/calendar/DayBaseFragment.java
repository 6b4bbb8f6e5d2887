/*
 * Base for day-view fragments that keeps a weather source and a time-zone source alive for the
 * fragment's lifetime and forwards their change callbacks to the UI thread. onActivityCreated
 * builds both and registers this fragment as their listener before the superclass runs. onResume
 * asks them to refresh, weather only when the subclass enables it, and onDestroy releases them. A
 * broadcast receiver for time, date, time-zone and weather broadcasts is registered by
 * registerWeatherReceiver only while resumed, and receiverRegistered lets onPause unregister it at
 * most once.
 */
package com.htc.calendar;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.htc.lib2.weather.WeatherRequest;

public abstract class DayBaseFragment extends CalendarFragment implements TimeZoneData.ITimeZoneDataChange, WeatherManager.IWeatherDataChange
{
    /**
     * Created in onActivityCreated and released and nulled in onDestroy; outside that span it is
     * null, which refreshTimeZone checks before use.
     */
    protected TimeZoneData mTimeZoneData = null;
    protected WeatherManager mWeatherManager = null;
    /**
     * Set true only after registerReceiver returns, and cleared in onPause before unregistering,
     * so a second pause does not unregister again.
     */
    boolean receiverRegistered = false;
    /**
     * Built once per fragment, so the same instance is passed to registerReceiver and
     * unregisterReceiver, which must match for unregistering to work.
     */
    private BroadcastReceiver weatherReceiver = new TimeChangeReceiver(this);
    @Override
    public void onTimeZoneDataChanged()
    {
        // Change callbacks can arrive after the fragment is detached; returning early avoids
        // posting work for a fragment with no activity.
        if (!isAdded())
        {
            return;
        }
        Activity activity = getActivity();
        if (activity == null)
        {
            return;
        }
        // runOnUiThread makes the runnable run on the UI thread whichever thread the listener
        // calls from.
        activity.runOnUiThread(new TimeZoneChangeRunnable(this));
    }

    @Override
    public void onWeatherDataChanged(boolean isWeatherReady)
    {
        if (!isAdded())
        {
            return;
        }
        Activity activity = getActivity();
        if (activity == null)
        {
            return;
        }
        // Same pattern as the time-zone callback, with isWeatherReady passed through to the
        // runnable.
        activity.runOnUiThread(new WeatherChangeRunnable(this, isWeatherReady));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        // Both sources are created before calling super, so they are non-null for anything the
        // superclass does here and for the onResume that follows.
        mWeatherManager = new WeatherManager(mContext);
        mWeatherManager.setWeatherDataChangeListener(this);
        mTimeZoneData = new TimeZoneData(mContext);
        mTimeZoneData.setTimeZondeDataChangeListener(this);
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflated with a null root, so the layout's root layout parameters are not resolved
        // against container.
        return inflater.inflate(R.layout.view_will_be_replaced_by_viewpager, null);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Copies the visible view's selected day into mSelectedDay before leaving; skipped when
        // there is no current view.
        CalendarView view = getCurrentView();
        if(view != null)
        {
            mSelectedDay.set(view.getSelectedDay());
        }
        if(receiverRegistered)
        {
            // The flag is cleared before the call, so if unregisterReceiver throws, the exception
            // is only logged and the next pause still does not retry.
            receiverRegistered = false;
            try
            {
                getActivity().unregisterReceiver(weatherReceiver);
                Log.i("DayBaseFragment", "Unregister receiver");
            } catch (Exception ex)
            {
                Log.w("DayBaseFragment", "Unable to unregister receiver");
            }
        }
        else
        {
            Log.i("DayBaseFragment", "No receiver register.");
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        Utils.updateViewMode(mContext, 2);
        
        // Weather is refreshed only for subclasses whose enableWeatherBar returns true; time-zone
        // data is refreshed on every resume.
        if (enableWeatherBar() == true)
        {
            refreshWeather();
        }

        refreshTimeZone();
     }

    final void registerWeatherReceiver()
    {
            try
            {
                IntentFilter filter = new IntentFilter();
                filter.addAction(Intent.ACTION_TIME_CHANGED);
                filter.addAction(Intent.ACTION_DATE_CHANGED);
                filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
    
                filter.addAction("com.htc.sync.provider.weather.SETTINGS_UPDATED");
                filter.addCategory("com.htc.sync.provider.weather.setting.temperatureunit");
                
                if(mWeatherManager != null)
                {
                    // The result action and a category built from the matching weather request are
                    // added only when a weather manager exists; the request is for the current
                    // location or for the stored city code.
                    filter.addAction("com.htc.sync.provider.weather.result");
                    
                    if (mWeatherManager.isUsingCurrentLocation())
                    {
                       filter.addCategory(WeatherRequest.generateWeatherRequestForCurrentLocation().toString());
                    }
                    else
                    {
                        try
                        {
                            filter.addCategory(WeatherRequest.generateWeatherRequestForLocCode(mWeatherManager.getCurrentCityCode()).toString());
                        } catch (Exception ex)
                        {
                            // A failing city code is only logged; the filter is still registered
                            // without that category.
                            Log.e("DayBaseFragment", "City code exception: " + ex.toString());
                        }
                    }
                }
                else
                {
                    Log.w("DayBaseFragment", "initWeatherReceiver(), mWeatherBar == null");
                }
               
                // Registration happens only while the activity is not finishing and the fragment
                // is resumed; otherwise receiverRegistered stays false and onPause skips
                // unregistering.
                if (!this.getActivity().isFinishing() && this.isResumed())
                {
                    // Only broadcasters holding the given permission reach the receiver, and the
                    // null scheduler makes onReceive run on the main thread.
                    this.getActivity().registerReceiver(weatherReceiver, filter, "com.htc.permission.APP_DEFAULT", null);
                    receiverRegistered = true;
                    Log.i("DayBaseFragment", "Weather receiver registered.");
                }
                else
                {
                    Log.w("DayBaseFragment", "Try to register receiver but activity is finishing, do not register!!!");
                }
            }catch(Exception ex)
            {
                // Any exception here, such as a null activity, is only printed and leaves
                // receiverRegistered false.
                ex.printStackTrace();
            }
        }
    
    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // Releasing and nulling both sources makes later refresh calls log instead of using
        // released objects.
        if (mWeatherManager != null)
        {
            mWeatherManager.release();
            mWeatherManager = null;
        }

        if (mTimeZoneData != null)
        {
            mTimeZoneData.release();
            mTimeZoneData = null;
        }
    }

    /**
     * Decides whether onResume refreshes weather data.
     */
    protected abstract boolean enableWeatherBar();
    private void refreshWeather()
    {
        if (mWeatherManager != null)
        {
            mWeatherManager.updateWeatherData();
        } else
        {
            Log.w("DayBaseFragment", "mWeatherManager == null");
        }
    }

    private void refreshTimeZone()
    {
        if (mTimeZoneData != null)
        {
            mTimeZoneData.updateTimeZoneData();
        } else
        {
            Log.w("DayBaseFragment", "mTimeZoneData == null");
        }
    }
}
