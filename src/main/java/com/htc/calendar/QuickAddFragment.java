/*
 * Holds the screen for typing a new quick text and appending it to the stored list shown below the
 * input field. onCreate loads the stored list first, and onCreateView then hands that list to a
 * QuickTextAdapter in mode 2 and wires the send button to submit. submit appends through the
 * adapter, writes the list, clears the field and shows a toast. onPause writes the list again, so
 * the adapter's contents are persisted whenever the fragment leaves the foreground.
 */
package com.htc.calendar;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.htc.lib0.htcdebugflag.HtcWrapHtcDebugFlag;
import com.htc.lib1.cc.widget.HtcEditText;
import com.htc.lib1.cc.widget.HtcImageButton;
import com.htc.lib1.cc.widget.HtcListView;

import java.util.ArrayList;

/**
 * Fragment for typing a new quick text, adding it to the list and saving the list when the
 * text is sent and when the fragment pauses.
 */
public class QuickAddFragment extends Fragment {
    private static boolean debug = HtcWrapHtcDebugFlag.Htc_DEBUG_flag;
    /**
     * Holds the list last read from the adapter or from HtcUtils, so it is the same data the
     * adapter shows once refreshAdapter or saveQuickTexts has run.
     */
    private ArrayList quickTexts;
    private View sendButton;
    private Activity activity;
    HtcEditText editText;

    private QuickTextAdapter adapter;
    private HtcListView listView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is captured before loadQuickTexts runs, because loading reads from its
        // application context.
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
            // The send button is given the width HtcAssetUtils reports, the full row height, and
            // right alignment, so the edit text fills the remaining space to its left.
            int width = HtcAssetUtils.getLastComponentWidth(this.getActivity(), 0);
            RelativeLayout.LayoutParams Params = new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.MATCH_PARENT);
            Params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            imageButton.setLayoutParams(Params);
        }
        // quickTexts must already be loaded by onCreate here, because it is the list the adapter
        // displays.
        adapter = new QuickTextAdapter(activity.getApplicationContext(), R.layout.quick_text_list, quickTexts, 2);
        listView = (HtcListView) view.findViewById(R.id.listView);
        listView.setAdapter(adapter);

        // The edit field takes focus as soon as the view exists, so the user can type right away.
        editText = (HtcEditText) view.findViewById(R.id.quick_add_edit_text);
        editText.setHint("");
        editText.requestFocus();

        sendButton = (HtcImageButton) view.findViewById(R.id.quick_add_button);

        sendButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                submit();
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void loadQuickTexts() {
        // The list starts empty so quickTexts is non-null even when no activity is attached.
        quickTexts = new ArrayList();

        if(null != activity){
            quickTexts = HtcUtils.getQListItems(activity.getApplicationContext());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    final void submit(){
        // The text is added only when it has at least one character; a whitespace-only entry such
        // as "  " has length 2 and is still added.
        String text = "";
        if (editText != null){
            if (editText.getText() != null)
                text = editText.getText().toString();
            if (!TextUtils.isEmpty(text) && text.length() != 0) {
                addQuickText(text);
                // The list is written right after adding, so the new entry survives even if
                // onPause never runs.
                saveQuickTexts();
                editText.setText("");
                Toast.makeText(activity, R.string.add_quick_text, Toast.LENGTH_SHORT).show();
                editText.requestFocus();
            }
        }
    }

    private void refreshAdapter(){
        if (null != adapter){
            // Taking the adapter's list keeps quickTexts in step with what the adapter now holds,
            // including the appended item.
            quickTexts = adapter.getAdapterList();
            adapter.notifyDataSetChanged();
        }
    }

    private void addQuickText(String str){
        if (null != adapter){
            adapter.addItem(str);
            refreshAdapter();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        saveQuickTexts();
    }

    private void saveQuickTexts(){
        // The list is read from the adapter, so nothing is written before onCreateView has built
        // it.
        if(null != adapter){
            quickTexts = adapter.getAdapterList();

            if(null != activity){
                // An empty or null list is never written, so stored entries are not replaced by an
                // empty list from this screen.
                if((null != quickTexts) && (quickTexts.size() > 0)){
                    HtcUtils.saveQuickTextPreference(activity.getApplicationContext(), quickTexts);
                }
            }
        }
    }

    public void setListViewSelection() {
        // Moves the list back to its first row, and does nothing before the view has been created.
        if(listView!=null)
            listView.setSelection(0);
    }
}
