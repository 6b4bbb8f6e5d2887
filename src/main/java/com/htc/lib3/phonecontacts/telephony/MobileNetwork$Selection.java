package com.htc.lib3.phonecontacts.telephony;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Holds an optional slot and phone type, and is parcelled as the string produced by serialize.
 */
public class MobileNetwork$Selection implements Parcelable {
    public static final Parcelable.Creator CREATOR = new SelectionCreator();

    public Long slot;

    public Integer phoneType;

    public MobileNetwork$Selection() {
    }

    /**
     * A Parcel never falls back to field lookup, and a null string leaves both fields null. An
     * Object[] is read as [slot, phoneType] with exact boxed types.
     */
    public MobileNetwork$Selection(Object struct) {
        super();
        if (struct != null) {
            if (struct instanceof MobileNetwork$Selection) {
                this.slot = ((MobileNetwork$Selection) struct).slot;
                this.phoneType = ((MobileNetwork$Selection) struct).phoneType;
            } else {
                if (struct instanceof Parcel) {
                    MobileNetwork$Selection.parse(((Parcel) struct).readString(), this);
                } else {
                    boolean initialized = false;
                    if (struct instanceof Object[]) {
                        Object[] array = (Object[]) struct;
                        int index = 0;
                        if (array.length > index) {
                            if (array[index] != null) {
                                // An Integer is not a Long, so new Object[] {1, 2} falls back to
                                // field lookup.
                                initialized = array[index] instanceof Long;
                                if (initialized) {
                                    this.slot = (Long) array[index];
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
                                initialized = array[index] instanceof Integer;
                                if (initialized) {
                                    this.phoneType = (Integer) array[index];
                                }
                            }
                            index++;
                        }
                    }
                    if (initialized == false) {
                        // Fall back to reading same-named fields; fails only if none of them can be read
                        try {
                            // A field holding the wrong boxed type makes the cast throw, so it
                            // does not count as read.
                            this.slot = (Long) MobileNetwork.getDeclaredFieldValue(struct, "slot");
                            initialized = true;
                        } catch (Throwable error) {
                        }
                        try {
                            this.phoneType = (Integer) MobileNetwork.getDeclaredFieldValue(struct, "phoneType");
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
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        if (dest != null) {
            dest.writeString(MobileNetwork$Selection.serialize(this));
        }
    }

    final boolean isEmpty() {
        boolean empty = false;
        if (this.slot == null && this.phoneType == null) {
            empty = true;
        }
        return empty;
    }

    /**
     * Slot 2 with phoneType 1 gives "2,1", slot only gives "2", phoneType only gives ",1", and
     * both null gives "". A null selection gives null.
     */
    static String serialize(MobileNetwork$Selection slot) {
        String raw = null;
        if (slot != null) {
            StringBuilder sb = new StringBuilder();
            if (slot.slot != null) {
                sb.append(slot.slot);
            }
            if (slot.phoneType != null) {
                sb.append(",").append(slot.phoneType);
            }
            raw = sb.toString();
        }
        return raw;
    }

    /**
     * Each part is parsed on its own, and a missing or unparsable part leaves that field
     * unchanged. ",1" sets only phoneType to 1, and "2" sets only slot to 2. A null raw returns
     * slot as given, possibly null.
     */
    private static MobileNetwork$Selection parse(String raw, MobileNetwork$Selection slot) {
        if (raw != null) {
            if (slot == null) {
                slot = new MobileNetwork$Selection();
            }
            String[] array = raw.split(",");
            try {
                slot.slot = Long.valueOf(array[0]);
            } catch (Throwable ignored) {
            }
            try {
                slot.phoneType = Integer.valueOf(array[1]);
            } catch (Throwable ignored) {
            }
        }
        return slot;
    }

    /**
     * A null or empty reference matches a null or empty selection. Otherwise both fields must be
     * equal, with null matching only null, and a null selection never matches.
     */
    private static boolean selectionsEqual(MobileNetwork$Selection reference, MobileNetwork$Selection slot) {
        boolean equal = true;
        if (reference == null || reference.isEmpty() == true) {
            if (slot != null) {
                equal = slot.isEmpty();
            }
        } else {
            if (slot != null) {
                equal = MobileNetwork.objectsEqual(reference.slot, slot.slot);
                if (equal) {
                    if (reference.phoneType == null) {
                        if (slot.phoneType != null) {
                            equal = false;
                        }
                    } else {
                        if (slot.phoneType != null) {
                            equal = reference.phoneType.equals(slot.phoneType);
                        } else {
                            equal = false;
                        }
                    }
                }
            } else {
                equal = false;
            }
        }
        return equal;
    }

    /**
     * Uses the same [slot, phoneType] layout the Object[] constructor reads.
     */
    final Object toArray() {
        return new Object[] { this.slot, this.phoneType };
    }

}
