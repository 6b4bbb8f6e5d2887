// Stand-in for the outside UI library's SimpleHtcListItemSeparable: a row tag with a kind name, an id and whether it is separable
package com.htc.widget;

public class SimpleHtcListItemSeparable extends HtcListItemSeparableType {

    final String mKind;
    private long mId;

    public SimpleHtcListItemSeparable(String kind) {
        this(kind, true);
    }

    public SimpleHtcListItemSeparable(String kind, boolean separable) {
        super(separable, separable);
        mKind = kind;
    }

    public void setId(long id) {
        mId = id;
    }

    public long getId() {
        return mId;
    }
}
