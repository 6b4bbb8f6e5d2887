package com.htc.lib3.phonecontacts.telephony;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * A title and summary pair; both are optional.
 */
public class MobileNetwork$Menu implements Parcelable {
    public static final Parcelable.Creator CREATOR = new MenuCreator();

    public String title;

    public String summary;

    public MobileNetwork$Menu() {
    }

    /**
     * A Parcel is read as title then summary, the order writeToParcel writes. An Object[] is read
     * as [title, summary]; nulls and short arrays are accepted, but a non-String element falls
     * back to field lookup.
     */
    public MobileNetwork$Menu(Object struct) {
        super();
        if (struct != null) {
            if (struct instanceof MobileNetwork$Menu) {
                this.title = ((MobileNetwork$Menu) struct).title;
                this.summary = ((MobileNetwork$Menu) struct).summary;
            } else {
                boolean initialized = false;
                if (struct instanceof Parcel) {
                    this.title = ((Parcel) struct).readString();
                    this.summary = ((Parcel) struct).readString();
                    initialized = true;
                }
                if (initialized == false && struct instanceof Object[]) {
                    Object[] array = (Object[]) struct;
                    int index = 0;
                    if (array.length > index) {
                        if (array[index] != null) {
                            initialized = array[index] instanceof String;
                            if (initialized) {
                                this.title = (String) array[index];
                            }
                        } else {
                            initialized = true;
                        }
                        index++;
                    } else {
                        initialized = true;
                    }
                    if (initialized == true && array.length > index) {
                        if (array[index] != null) {
                            initialized = array[index] instanceof String;
                            if (initialized) {
                                this.summary = (String) array[index];
                            }
                        }
                        index++;
                    }
                }
                if (initialized == false) {
                    // Fall back to reading same-named fields; fails only if none of them can be read
                    try {
                        // A field holding a non-String makes the cast throw, so that field does
                        // not count as read.
                        this.title = (String) MobileNetwork.getDeclaredFieldValue(struct, "title");
                        initialized = true;
                    } catch (Throwable error) {
                    }
                    try {
                        this.summary = (String) MobileNetwork.getDeclaredFieldValue(struct, "summary");
                        initialized = true;
                    } catch (Throwable error) {
                    }
                    if (initialized == false) {
                        throw new IllegalArgumentException(struct.toString());
                    }
                }
            }
        }
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        if (dest != null) {
            dest.writeString(this.title);
            dest.writeString(this.summary);
        }
    }

    /**
     * Uses the same [title, summary] layout the Object[] constructor reads.
     */
    final Object toArray() {
        return new Object[] { this.title, this.summary };
    }

    /**
     * Title "A" with summary "B" gives "[A] <B>", summary only gives "<B>", and both null gives
     * "". The same text is appended to sb when sb is not null.
     */
    final String format(StringBuilder sb) {
        StringBuilder detail = new StringBuilder();
        if (this.title != null) {
            detail.append('[');
            detail.append(this.title);
            detail.append(']');
        }
        if (this.summary != null) {
            if (this.title != null) {
                detail.append(' ');
            }
            detail.append('<');
            detail.append(this.summary);
            detail.append('>');
        }
        if (sb != null) {
            sb.append(detail.toString());
        }
        return detail.toString();
    }

    /**
     * Null menus are equal only to each other, and a null field matches only a null field.
     */
    static boolean menusEqual(MobileNetwork$Menu menu, MobileNetwork$Menu reference) {
        boolean equal = true;
        if (menu == null || reference == null) {
            if (menu != null || reference != null) {
                equal = false;
            }
        } else {
            if (menu.title != null && reference.title != null) {
                equal = TextUtils.equals(menu.title, reference.title);
            } else {
                if (menu.title != null || reference.title != null) {
                    equal = false;
                }
            }
            if (equal) {
                if (menu.summary != null && reference.summary != null) {
                    equal = TextUtils.equals(menu.summary, reference.summary);
                } else {
                    if (menu.summary != null || reference.summary != null) {
                        equal = false;
                    }
                }
            }
        }
        return equal;
    }

}
