// Stand-in for the recipient block's recipient area: a column of one button per receiver, telling its callback of clicks, adds and removes.
package com.htc.lib1.cc.widget.recipientblock;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class ComposeRecipientArea extends LinearLayout {

    /** The flag given to an add or remove comes back unchanged in its after* call. */
    public interface ComposeRecipientCallBack {
        void onReceiverButtonClick(ComposeRecipientArea area, ReceiverList receiver);

        void afterAddSingleReceiver(ComposeRecipientArea area, ReceiverList receiver, boolean flag);

        void afterAddMultipleReceivers(ComposeRecipientArea area, ArrayList<ReceiverList> receivers, boolean flag);

        void afterRemoveSingleReceiver(ComposeRecipientArea area, ReceiverList receiver, boolean flag);
    }

    private final ArrayList<ReceiverList> receivers = new ArrayList<>();
    private ComposeRecipientCallBack callBack;

    public ComposeRecipientArea(Context context) {
        this(context, null);
    }

    public ComposeRecipientArea(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setComposeRecipientCallBack(ComposeRecipientCallBack callBack) {
        this.callBack = callBack;
    }

    /** The area's own list, in the order shown. */
    public ArrayList<ReceiverList> getReceivers() {
        return receivers;
    }

    public void addSingleRecipientByReceiverList(ReceiverList receiver, boolean flag) {
        add(receiver);
        if (callBack != null) {
            callBack.afterAddSingleReceiver(this, receiver, flag);
        }
    }

    public void addMultipleRecipientsByReceiverLists(ArrayList<ReceiverList> list, boolean flag) {
        for (ReceiverList receiver : list) {
            add(receiver);
        }
        if (callBack != null) {
            callBack.afterAddMultipleReceivers(this, list, flag);
        }
    }

    public void removeSingleRecipientByReceiverList(ReceiverList receiver, boolean flag) {
        int index = receivers.indexOf(receiver);
        if (index < 0) {
            return;
        }
        receivers.remove(index);
        removeViewAt(index);
        if (callBack != null) {
            callBack.afterRemoveSingleReceiver(this, receiver, flag);
        }
    }

    /** Shows exactly the given receivers; null clears the area. */
    public void updateNewRecipients(ArrayList<ReceiverList> list) {
        receivers.clear();
        removeAllViews();
        if (list != null) {
            for (ReceiverList receiver : list) {
                add(receiver);
            }
        }
    }

    /** Shows the current names of the given receivers. */
    public void updateContactDataInfo(ArrayList<ReceiverList> list) {
        for (ReceiverList receiver : list) {
            int index = receivers.indexOf(receiver);
            if (index >= 0) {
                ((Button) getChildAt(index)).setText(receiver.label());
            }
        }
    }

    private void add(final ReceiverList receiver) {
        Button button = new Button(getContext());
        button.setText(receiver.label());
        button.setAllCaps(false);
        button.setOnClickListener(v -> {
            if (callBack != null) {
                callBack.onReceiverButtonClick(this, receiver);
            }
        });
        receivers.add(receiver);
        addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }
}
