// Stand-in for the outside UI library's HtcShareActivity: lists the apps that take any of the given share intents and returns the picked one.
package com.htc.lib1.cc.app;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Started with EXTRA_INTENT_LIST (Intent[]). Each app that handles one of the intents is a row;
 * picking a row returns RESULT_OK with that intent aimed at the app. With no app it returns
 * RESULT_CANCELED at once.
 */
public class HtcShareActivity extends Activity implements AdapterView.OnItemClickListener {

    public static final String EXTRA_INTENT_LIST = "EXTRA_INTENT_LIST";

    private final List<Intent> targets = new ArrayList<Intent>();

    public static void startActivityForResult(Intent intent, int requestCode, Activity activity) {
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PackageManager pm = getPackageManager();
        List<CharSequence> labels = new ArrayList<CharSequence>();
        Parcelable[] intents = getIntent().getParcelableArrayExtra(EXTRA_INTENT_LIST);
        if (intents != null) {
            for (Parcelable p : intents) {
                if (!(p instanceof Intent)) continue;
                for (ResolveInfo ri : pm.queryIntentActivities((Intent) p, 0)) {
                    Intent target = new Intent((Intent) p);
                    target.setComponent(new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name));
                    targets.add(target);
                    labels.add(ri.loadLabel(pm));
                }
            }
        }
        if (targets.isEmpty()) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<CharSequence>(this, android.R.layout.simple_list_item_1, labels));
        list.setOnItemClickListener(this);
        setContentView(list);
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        setResult(RESULT_OK, targets.get(position));
        finish();
    }
}
