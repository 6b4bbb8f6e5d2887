package com.htc.lib3.phonecontacts.telephony;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.CharArrayReader;
import java.io.CharArrayWriter;

/**
 * Holds three optional flags. Null means unset, and the Parcel form is a short string of flag
 * characters.
 */
public class MobileNetwork$Setting implements Parcelable {
    public static final Parcelable.Creator CREATOR;
    public Boolean grayOut;
    public Boolean hide;
    public Boolean value;

    static MobileNetwork$Setting readSetting(CharArrayReader reader, MobileNetwork$Setting setting) {
        return readFields(reader, setting);
    }

    static void writeSetting(CharArrayWriter writer, MobileNetwork$Setting setting) {
        writeFields(writer, setting);
    }

    static boolean equalSettings(MobileNetwork$Setting first, MobileNetwork$Setting second) {
        return isSameSetting(first, second);
    }

    public MobileNetwork$Setting() {
    }

    /**
     * Accepts a Setting (copied), a Parcel, an Object[] in the order value, grayOut, hide, or any
     * object with fields of those names. A null source leaves every flag unset.
     */
    public MobileNetwork$Setting(Object source) {
        // Stays 1 unless the hide lookup fails, and drops to 0 only if the value and grayOut
        // lookups failed too.
        int found = 1;
        if (source != null) {
            if ((source instanceof MobileNetwork$Setting)) {
                this.value = ((MobileNetwork$Setting) source).value;
                this.grayOut = ((MobileNetwork$Setting) source).grayOut;
                this.hide = ((MobileNetwork$Setting) source).hide;
            } else {
                String text;
                if ((source instanceof Parcel)) {
                    text = ((Parcel) source).readString();
                    // A null or empty string leaves all three flags null.
                    if (!TextUtils.isEmpty(text))
                        readFields(new CharArrayReader(text.toCharArray()), this);
                } else {
                    boolean valid;
                    if ((source instanceof Object[])) {
                        Object[] values = (Object[]) source;
                        valid = true;
                        int index = 0;
                        // A null element leaves its flag unset. A non-Boolean element stops the
                        // scan, keeps the flags already taken, and sends the source to the field
                        // lookup below.
                        if (values.length > index) {
                            if (values[index] != null) {
                                valid = values[index] instanceof Boolean;
                                if (valid)
                                    this.value = ((Boolean) values[index]);
                            }
                            index = index + 1;
                        }
                        if (valid && (values.length > index)) {
                            if (values[index] != null) {
                                valid = values[index] instanceof Boolean;
                                if (valid)
                                    this.grayOut = ((Boolean) values[index]);
                            }
                            index = index + 1;
                        }
                        if (valid && (values.length > index)) {
                            if (values[index] != null) {
                                valid = values[index] instanceof Boolean;
                                if (valid)
                                    this.hide = ((Boolean) values[index]);
                            }
                            index = index + 1;
                        }
                    } else {
                        valid = false;
                    }
                    // Fall back to same-named fields; fails only when none of them can be read
                    if (!valid) {
                        int partial = 0;
                        try {
                            this.value = ((Boolean) MobileNetwork.getDeclaredFieldValue(source, "value"));
                            partial = 1;
                        } catch (Throwable e) {
                        }
                        try {
                            this.grayOut = ((Boolean) MobileNetwork.getDeclaredFieldValue(source, "grayOut"));
                            partial = 1;
                        } catch (Throwable e) {
                        }
                        try {
                            this.hide = ((Boolean) MobileNetwork.getDeclaredFieldValue(source, "hide"));
                        } catch (Throwable e) {
                            found = partial;
                        }
                        if (found == 0)
                            throw new IllegalArgumentException(source.toString());
                    }
                }
            }
        }
    }

    /**
     * Returns a copy with value flipped, or null when the input is null, value is unset, or
     * grayOut or hide is true. Example: value=true, grayOut=null, hide=false gives a copy with
     * value=false.
     */
    static MobileNetwork$Setting invert(MobileNetwork$Setting setting) {
        MobileNetwork$Setting inverted = null;
        if (setting != null)
            if ((setting.value != null) && ((setting.grayOut == null) || (!setting.grayOut.booleanValue())) && ((setting.hide == null) || (!setting.hide.booleanValue())))
                inverted = new MobileNetwork$Setting(setting);
        if (inverted != null) {
            Boolean flipped = Boolean.valueOf(!inverted.value.booleanValue());
            inverted.value = flipped;
        }
        return inverted;
    }

    /**
     * Two nulls are equal. A flag set on one side and null on the other makes the settings differ.
     */
    private static boolean isSameSetting(MobileNetwork$Setting first, MobileNetwork$Setting second) {
        boolean same = false;
        if ((first == null) || (second == null)) {
            if ((first == null) && (second == null))
                same = true;
        } else {
            same = true;
            if ((first.value != null) && (second.value != null)) {
                if (first.value != second.value)
                    same = false;
            } else if ((first.value != null) || (second.value != null))
                same = false;
            if (same) {
                if ((first.grayOut != null) && (second.grayOut != null)) {
                    if (first.grayOut != second.grayOut)
                        same = false;
                } else if ((first.grayOut != null) || (second.grayOut != null))
                    same = false;
            }
            if (same) {
                if ((first.hide != null) && (second.hide != null)) {
                    if (first.hide != second.hide)
                        same = false;
                } else if ((first.hide != null) || (second.hide != null))
                    same = false;
            }
        }
        return same;
    }

    // '_' (95) marks a missing setting
    private static MobileNetwork$Setting readFields(CharArrayReader reader, MobileNetwork$Setting setting) {
        // An empty reader counts as '_'. A leading '_' leaves the setting as given, possibly null.
        // A new Setting is made only when none is passed. Missing trailing characters leave
        // grayOut or hide untouched, and a read error returns whatever was set so far.
        if (reader != null) {
            try {
                int read = 95;
                if (reader.ready())
                    read = reader.read();
                if (read != 95) {
                    if (setting == null)
                        setting = new MobileNetwork$Setting();
                    Boolean flag = MobileNetwork.toNullableBoolean(read);
                    setting.value = flag;
                    if (reader.ready()) {
                        flag = MobileNetwork.toNullableBoolean(reader.read());
                        setting.grayOut = flag;
                    }
                    if (reader.ready()) {
                        flag = MobileNetwork.toNullableBoolean(reader.read());
                        setting.hide = flag;
                    }
                }
            } catch (Throwable e) {
            }
        }
        return setting;
    }

    /**
     * Writes one character for a null setting and three otherwise, which is the layout readFields
     * expects.
     */
    private static void writeFields(CharArrayWriter writer, MobileNetwork$Setting setting) {
        if (setting == null)
            writer.append('_');
        else {
            writer.append(MobileNetwork.toFlagChar(setting.value));
            writer.append(MobileNetwork.toFlagChar(setting.grayOut));
            writer.append(MobileNetwork.toFlagChar(setting.hide));
        }
    }

    /**
     * Uses the same order as the Object[] constructor, so passing this array back rebuilds an
     * equal setting.
     */
    final Object toObjectArray() {
        Object[] values = new Object[3];
        values[0] = this.value;
        values[1] = this.grayOut;
        values[2] = this.hide;
        return values;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // A null parcel writes nothing. Otherwise one string is written, which the Parcel branch
        // of the constructor reads back.
        if (parcel != null) {
            CharArrayWriter writer = new CharArrayWriter();
            writeFields(writer, this);
            parcel.writeString(writer.toString());
        }
    }

    static {
        CREATOR = new SettingCreator();
    }
}
