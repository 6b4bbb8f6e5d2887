/*
 * Shows the stored quick texts in sorted order and sends a tapped row to the host activity's edit
 * screen. getQuickResponseSet reads the set from default shared preferences, and when it is empty
 * it seeds the set from a string array resource and writes it back. loadQuickTexts copies that set
 * into a list and sorts it before onCreateView hands it to a QuickTextAdapter in mode 1.
 */
package com.htc.calendar;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.htc.lib0.htcdebugflag.HtcWrapHtcDebugFlag;
import com.htc.lib1.cc.widget.HtcListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class QuickListFragment extends Fragment implements AdapterView.OnItemClickListener{
    public static final String KEY_QUICK_RESPONSES = "preferences_quick_responses";
    private static boolean debug = HtcWrapHtcDebugFlag.Htc_DEBUG_flag;
    private ArrayList quickTexts;
    private Activity activity;

    private QuickTextAdapter adapter;
    private HtcListView listView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        //do not use lbyout attach
        View view = inflater.inflate(R.layout.quick_list, null);
        // Loading happens here rather than in onCreate, so the list is reread each time the view
        // is rebuilt.
        loadQuickTexts();
        listView = (HtcListView) view.findViewById(R.id.listView);
        adapter = new QuickTextAdapter(activity.getApplicationContext(), R.layout.quick_text_list, quickTexts, 1);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        return view;
    }

    private void loadQuickTexts() {
        quickTexts = new ArrayList();

        Set qTextSet = QuickListFragment.getQuickResponseSet(activity.getApplicationContext());
        if(null != qTextSet){
            Iterator it = qTextSet.iterator();
            while(it.hasNext()){
                String element = (String)it.next();
                quickTexts.add(element);
            }

            if(null != quickTexts){
                // The set has no order, so the copy is sorted in natural String order; for example
                // {"b", "a"} becomes ["a", "b"].
                Collections.sort(quickTexts);
            }
        }
    }

    public static Set getQuickResponseSet(Context context) {

        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);

        // A missing key yields a new empty HashSet, which leads into the default branch below.
        final Set<String> qTextSet = sharedPrefs.getStringSet(KEY_QUICK_RESPONSES, new HashSet<String>());

        //default quick_response
        String [] defaultQuickList = null;
        if((null != qTextSet)&&(qTextSet.size() > 0)){
            Log.v("QuickListFragment", "qTextSet size is :" + qTextSet.size());
        }else{
            Log.v("QuickListFragment", "get default quick response.");
            // The defaults are used only while the stored set is empty, so once the user has any
            // entry they are not merged in again.
            defaultQuickList = context.getResources().getStringArray(R.array.upload_quick_response_list_spec);

            if((null != defaultQuickList)&&(defaultQuickList.length > 0)&&(null != qTextSet)){
                for (int i = 0; i < defaultQuickList.length; i++) {
                    qTextSet.add(defaultQuickList[i]);
                }
                //save to preference
                sharedPrefs.edit().putStringSet(KEY_QUICK_RESPONSES, qTextSet).apply();
            }
        }
        return qTextSet;
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View convertView, int position, long arg3) {
        if (null != activity){
            // Positions refer to the sorted list, and only a QuickResponseSetting2 host is asked
            // to switch to its EDIT fragment for that row.
            if(activity instanceof QuickResponseSetting2){
                ((QuickResponseSetting2) activity).switchFragmentWithItemPos("EDIT",position);
            }
        }
    }
    public void setListViewSelection()
    {
        if(listView!=null)
            listView.setSelection(0);
    }
}
