/*
 * Lets the user pick one stored quick text and rewrite it in an edit panel that stays hidden until
 * a row is chosen. selectedIndex records the chosen row, either from a click or from
 * setSelectedItem called before the view exists, in which case onCreateView opens the panel
 * already filled in. The send button's EditSendClickListener reaches submitEdit, which replaces
 * the entry through the adapter, and onPause writes the adapter's list to storage.
 */
package com.htc.calendar;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.htc.lib0.htcdebugflag.HtcWrapHtcDebugFlag;
import com.htc.lib1.cc.widget.HtcEditText;
import com.htc.lib1.cc.widget.HtcImageButton;
import com.htc.lib1.cc.widget.HtcListView;

import java.util.ArrayList;

public class QuickEditFragment extends Fragment implements AdapterView.OnItemClickListener{
    private static boolean debug = HtcWrapHtcDebugFlag.Htc_DEBUG_flag;
    private ArrayList quickTexts;
    private RelativeLayout editPanel;
    Activity activity;
    private View sendButton;
    /**
     * A value of -1 means no row is chosen; any other value is a row index into quickTexts.
     */
    private int selectedIndex = -1;
    /**
     * Rebuilt as all false, sized to the list, every time the adapter is refreshed.
     */
    private boolean checkStates[];

    HtcEditText editText;

    private QuickTextAdapter adapter;
    private HtcListView listView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        loadQuickTexts();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        //do not use lbyout attach
        View view = inflater.inflate(R.layout.quick_add, null);
        HtcImageButton imageButton = (HtcImageButton)view.findViewById(R.id.quick_add_button);
        if(null != imageButton){
            int width = HtcAssetUtils.getLastComponentWidth(activity, 0);
            RelativeLayout.LayoutParams Params = new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.MATCH_PARENT);
            Params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            imageButton.setLayoutParams(Params);
        }
        listView = (HtcListView) view.findViewById(R.id.listView);
        // Mode 3 and the edit row layout are given to the adapter, which displays quickTexts as
        // loaded in onCreate.
        adapter = new QuickTextAdapter(activity.getApplicationContext(), R.layout.quick_text_list_on_edit, quickTexts, 3);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        editPanel = (RelativeLayout)view.findViewById(R.id.quick_edit_panel);
        // The panel starts hidden and is shown only when a row has been chosen.
        editPanel.setVisibility(View.GONE);
        editText = (HtcEditText) view.findViewById(R.id.quick_add_edit_text);
        editText.setHint("");

        // The list takes focus first; focus moves to the edit field only if a row is already
        // selected below.
        listView.requestFocus();

        sendButton = (HtcImageButton) view.findViewById(R.id.quick_add_button);

        sendButton.setOnClickListener(new EditSendClickListener(this));

        // A position set through setSelectedItem before this view was built opens the panel right
        // away; the text is filled only when that index lies within the list.
        if(-1 != selectedIndex){
            editPanel.setVisibility(View.VISIBLE);
            if((null != quickTexts) && (quickTexts.size() > selectedIndex)){
                editText.setText((CharSequence)quickTexts.get(selectedIndex));
            }

            editText.requestFocus();
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void loadQuickTexts() {
        quickTexts = new ArrayList();

        if(null != activity){
            quickTexts = HtcUtils.getQListItems(activity.getApplicationContext());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Has a visible effect only if called before onCreateView, or through a later click, since the
     * panel is updated nowhere else.
     */
    public void setSelectedItem(int pos){
        selectedIndex = pos;
    }

    private void saveQuickTexts(){
        if(null != adapter){
            quickTexts = adapter.getAdapterList();

            if(null != activity){
                // An empty or null list is not written, so stored entries are kept if the list is
                // empty.
                if((null != quickTexts) && (quickTexts.size() > 0)){
                    HtcUtils.saveQuickTextPreference(activity.getApplicationContext(), quickTexts);
                }
            }
        }
    }

    final void submitEdit(){
        String text = "";
        if(null != editText){
            if(null != editText.getText()){
                text = editText.getText().toString();
            }

            // An empty field shows an error toast and leaves the stored item unchanged.
            if((TextUtils.isEmpty(text)) || (0  == text.length())){

                Toast.makeText(getActivity(), R.string.add_quick_text_edit_no_empty, Toast.LENGTH_SHORT).show();
                editText.requestFocus();
            }else{

                // The entry is replaced only when a row is chosen; the confirmation toast still
                // appears if none is.
                if(-1 != selectedIndex){
                    editQuickText(selectedIndex,text);
                }

                Toast.makeText(activity, R.string.add_quick_text, Toast.LENGTH_SHORT).show();
                editText.requestFocus();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View v, int index, long arg3) {
        if(null == v) return;

        // The clicked position becomes the row that submitEdit will replace.
        selectedIndex = index;
        //show edit window
        editPanel.setVisibility(View.VISIBLE);

        // Only emptiness is checked here, so index is assumed to lie within quickTexts as the list
        // view reports it.
        if((null != quickTexts)&&(quickTexts.size() > 0)){
            editText.setText((CharSequence)quickTexts.get(index));
        }

        editText.requestFocus();
    }

    private void editQuickText(int index, String replaceStr){
        if (null != adapter){
            // The adapter changes its own list, and refreshAdapter then copies that list back into
            // quickTexts.
            adapter.editItem(index, replaceStr);
            refreshAdapter();
        }
    }

    private void refreshAdapter(){
        if(null != adapter){
            quickTexts = adapter.getAdapterList();

            if(null != quickTexts){
                if(null != quickTexts){
                    checkStates = new boolean[quickTexts.size()];

                    for (int i = 0; i < quickTexts.size(); i++) {
                        checkStates[i] = false;
                    }
                }
            }

            adapter.notifyDataSetChanged();
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        // Saving here is what persists edits, since submitEdit itself writes nothing to storage.
        saveQuickTexts();
    }
    public void setListViewSelection()
    {
        if(listView!=null)
            listView.setSelection(0);
    }
}
