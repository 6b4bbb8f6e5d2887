package com.htc.lib3.phonecontacts.telephony;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.CharArrayReader;
import java.io.CharArrayWriter;

/**
 * Holds three optional settings (generic, national, area), any of which may be null. It is
 * parcelled as a single string that carries the three in that order.
 */
public class MobileNetwork$DataRoamingSetting implements Parcelable {
    public static final Parcelable.Creator CREATOR = new DataRoamingSettingCreator();

    public MobileNetwork$Setting generic;

    public MobileNetwork$Setting national;

    public MobileNetwork$Setting area;

    public MobileNetwork$DataRoamingSetting() {
    }

    /**
     * Accepts null, which leaves all members null, or another instance, whose members are copied
     * one by one. Also accepts a Parcel, an Object[] laid out as [generic, national, area], or any
     * object whose same-named fields can be read. Throws IllegalArgumentException only when none
     * of these ways works.
     */
    public MobileNetwork$DataRoamingSetting(Object struct) {
        super();
        if (struct != null) {
            if (struct instanceof MobileNetwork$DataRoamingSetting) {
                MobileNetwork$DataRoamingSetting setting = ((MobileNetwork$DataRoamingSetting) struct);
                if (setting.generic != null) {
                    this.generic = new MobileNetwork$Setting(setting.generic);
                }
                if (setting.national != null) {
                    this.national = new MobileNetwork$Setting(setting.national);
                }
                if (setting.area != null) {
                    this.area = new MobileNetwork$Setting(setting.area);
                }
            } else {
                boolean initialized = false;
                if (struct instanceof Parcel) {
                    String raw = ((Parcel) struct).readString();
                    // A Parcel always counts as read. A null or empty string therefore leaves all
                    // members null instead of falling back to field lookup.
                    initialized = true;
                    if (TextUtils.isEmpty(raw) == false) {
                        readSettings(new CharArrayReader(raw.toCharArray()), this);
                    }
                }
                // Short arrays and null elements leave the matching member null. A failed
                // conversion stops the scan and falls back to field lookup, and members already
                // set are kept.
                if (initialized == false && struct instanceof Object[]) {
                    Object[] array = (Object[]) struct;
                    int index = 0;
                    if (array.length > index) {
                        if (array[index] != null) {
                            initialized = false;
                            try {
                                this.generic = new MobileNetwork$Setting(array[index]);
                                initialized = true;
                            } catch (Throwable error) {
                            }
                        } else {
                            initialized = true;
                        }
                        index++;
                    } else {
                        initialized = true;
                    }
                    if (initialized) {
                        if (array.length > index) {
                            if (array[index] != null) {
                                try {
                                    this.national = new MobileNetwork$Setting(array[index]);
                                } catch (Throwable error) {
                                    initialized = false;
                                }
                            }
                            index++;
                        }
                    }
                    if (initialized) {
                        if (array.length > index) {
                            if (array[index] != null) {
                                try {
                                    this.area = new MobileNetwork$Setting(array[index]);
                                } catch (Throwable error) {
                                    initialized = false;
                                }
                            }
                            index++;
                        }
                    }
                }
                if (initialized == false) {
                    // Fall back to reading same-named fields; fails only if none of them can be read
                    try {
                        Object field = MobileNetwork.getDeclaredFieldValue(struct, "generic");
                        // A field counts as read once it is found, even if converting its value
                        // then throws and the member stays null.
                        initialized = true;
                        if (field != null) {
                            this.generic = new MobileNetwork$Setting(field);
                        }
                    } catch (Throwable error) {
                    }
                    try {
                        Object field = MobileNetwork.getDeclaredFieldValue(struct, "national");
                        initialized = true;
                        if (field != null) {
                            this.national = new MobileNetwork$Setting(field);
                        }
                    } catch (Throwable error) {
                    }
                    try {
                        Object field = MobileNetwork.getDeclaredFieldValue(struct, "area");
                        initialized = true;
                        if (field != null) {
                            this.area = new MobileNetwork$Setting(field);
                        }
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
            CharArrayWriter raw = new CharArrayWriter();
            // writeSettings and readSettings must use the same generic, national, area order, or a
            // round trip swaps the members.
            writeSettings(raw, this);
            dest.writeString(raw.toString());
        }
    }

    private static void writeSettings(CharArrayWriter raw, MobileNetwork$DataRoamingSetting setting) {
        if (setting != null) {
            MobileNetwork$Setting.writeFields(raw, setting.generic);
            MobileNetwork$Setting.writeFields(raw, setting.national);
            MobileNetwork$Setting.writeFields(raw, setting.area);
        }
    }

    /**
     * Returns the given object unchanged when raw is null or has nothing to read. Otherwise it
     * fills that object, or a new one when it is null, in write order. Any exception ends reading
     * silently and keeps the members read so far.
     */
    private static MobileNetwork$DataRoamingSetting readSettings(CharArrayReader raw, MobileNetwork$DataRoamingSetting setting) {
        try {
            if (raw != null && raw.ready() == true) {
                if (setting == null) {
                    setting = new MobileNetwork$DataRoamingSetting();
                }
                setting.generic = MobileNetwork$Setting.readFields(raw, null);
                setting.national = MobileNetwork$Setting.readFields(raw, null);
                setting.area = MobileNetwork$Setting.readFields(raw, null);
            }
        } catch (Throwable ignored) {
        }
        return setting;
    }

    /**
     * Uses the same [generic, national, area] layout the Object[] constructor reads back, with
     * null members left as null slots.
     */
    final Object toArray() {
        Object[] array = new Object[] { null, null, null };
        if (this.generic != null) {
            array[0] = this.generic.toObjectArray();
        }
        if (this.national != null) {
            array[1] = this.national.toObjectArray();
        }
        if (this.area != null) {
            array[2] = this.area.toObjectArray();
        }
        return array;
    }

    /**
     * Only the first non-null member, in generic, national, area order, goes through invert. Later
     * members are copied as they are and earlier ones stay null. Returns null for a null input,
     * when all members are null, or when invert gives null.
     */
    static MobileNetwork$DataRoamingSetting copy(MobileNetwork$DataRoamingSetting setting) {
        if (setting == null) {
            return null;
        }
        MobileNetwork$DataRoamingSetting result = new MobileNetwork$DataRoamingSetting();
        if (setting.generic != null) {
            result.generic = MobileNetwork$Setting.invert(setting.generic);
            if (result.generic != null) {
                if (setting.national != null) {
                    result.national = new MobileNetwork$Setting(setting.national);
                }
                if (setting.area != null) {
                    result.area = new MobileNetwork$Setting(setting.area);
                }
            } else {
                result = null;
            }
        } else {
            if (setting.national != null) {
                result.national = MobileNetwork$Setting.invert(setting.national);
                if (result.national != null) {
                    if (setting.area != null) {
                        result.area = new MobileNetwork$Setting(setting.area);
                    }
                } else {
                    result = null;
                }
            } else {
                if (setting.area != null) {
                    result.area = MobileNetwork$Setting.invert(setting.area);
                    if (result.area == null) {
                        result = null;
                    }
                } else {
                    result = null;
                }
            }
        }
        return result;
    }

    /**
     * Two settings are equal when both are null, or when each member is null on both sides or
     * passes isSameSetting. Checking stops at the first mismatch.
     */
    private static boolean settingsEqual(MobileNetwork$DataRoamingSetting old, MobileNetwork$DataRoamingSetting setting) {
        boolean equal = true;
        if (old == null || setting == null) {
            if (old != null || setting != null) {
                equal = false;
            }
        } else {
            if (old.generic != null && setting.generic != null) {
                equal = MobileNetwork$Setting.isSameSetting(old.generic, setting.generic);
            } else {
                if (old.generic != null || setting.generic != null) {
                    equal = false;
                }
            }
            if (equal) {
                if (old.national != null && setting.national != null) {
                    equal = MobileNetwork$Setting.isSameSetting(old.national, setting.national);
                } else {
                    if (old.national != null || setting.national != null) {
                        equal = false;
                    }
                }
            }
            if (equal) {
                if (old.area != null && setting.area != null) {
                    equal = MobileNetwork$Setting.isSameSetting(old.area, setting.area);
                } else {
                    if (old.area != null || setting.area != null) {
                        equal = false;
                    }
                }
            }
        }
        return equal;
    }

}
