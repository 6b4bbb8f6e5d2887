/*
 * Caches typed values in SharedPreferences, where each stored string holds colon-separated triples
 * of selection, value text and hex timestamp. getPreferences opens the private preferences file.
 * loadEntries parses one stored string into a list of entries, converting each value according to
 * a class hint. needsUpdate, putEntry and getValue then work on that in-memory list, matching
 * entries by key plus selection through findEntry. putEntry reports whether the list changed, so a
 * caller can decide whether the list must be saved again.
 */
package com.htc.lib3.phonecontacts.telephony;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.htc.lib3.phonecontacts.telephony.MobileNetwork.DataRoamingSetting;
import com.htc.lib3.phonecontacts.telephony.MobileNetwork.Menu;
import com.htc.lib3.phonecontacts.telephony.MobileNetwork.Selection;
import com.htc.lib3.phonecontacts.telephony.MobileNetwork.Setting;

import java.io.CharArrayReader;
import java.util.LinkedList;

/**
 * One cached item: the key it was stored under, an optional slot selection, the converted value,
 * the class hint it was loaded with and a timestamp; fields are package-visible and set directly.
 */
class CacheEntry {
	CacheEntry() {
	}

    /**
     * Returns null when context is null, key is empty or getSharedPreferences throws; a throw is
     * logged at debug level only when message is non-null, under tag or "LibMobileNetwork" when
     * tag is null.
     */
    static SharedPreferences getPreferences(Context context, String key, String tag, String message) {
		SharedPreferences sp = null;
    	if( context != null && !TextUtils.isEmpty( key ) ) {
    		try {
        		sp = context.getSharedPreferences(key, Context.MODE_PRIVATE);
    		} catch( Throwable t ) {
    			if( message != null ) Log.d(tag == null ? "LibMobileNetwork" : tag, message, t);
			}
    	}
    	return sp;
    }

    /**
     * The tag is both the preference key read and the key given to every entry, and hint picks the
     * value conversion and becomes entry.type. Missing arguments or an empty string give an empty
     * list, never null; an exception ends parsing but keeps the entries already added.
     */
    static LinkedList loadEntries(SharedPreferences sp, String tag, Class hint, String message) {
    	Throwable e = null;
        LinkedList entries = new LinkedList();
        if( sp != null && !TextUtils.isEmpty(tag) && hint != null ) {
            String str = null;
            try {
                str = sp.getString( tag, null);
                CacheEntry entry = null;
                if( !TextUtils.isEmpty( str ) ) {
                    // Stored as colon-separated triples: selection, value, hex timestamp
                    String[] c = str.split(":");
                    // String.split drops trailing empty strings, so "s:v:" yields two elements,
                    // not three.
                    if( c != null ) for( int i = 0; i < c.length; i++ ) {
                    	// Position within each triple picks the field: 0 starts a new entry and
                    	// parses its selection (left null when empty), 1 holds the value text, 2
                    	// the timestamp.
                    	switch( i % 3 ) {
							case 0:
								entry = new CacheEntry();
								entry.key = tag;
								if( !TextUtils.isEmpty( c[i] ) ) {
									entry.selection = Selection.parse( c[i], null);
								}
			                    break;
							case 1:
								if( entry != null ) {
									entry.type = hint;
									entry.value = c[i];
								}
			                    break;
							case 2:
								if( entry != null && !TextUtils.isEmpty( c[i] ) ) {
									try {
										// Parsed as base 16, so "1a" becomes 26; a malformed
										// timestamp is ignored and leaves time null, which makes
										// needsUpdate ask for an update.
										entry.time = Long.valueOf(c[i], 16);
									} catch( Throwable ignored ) {
									}
								}
			                    break;
						}
                        // An entry is finished after its third field or at the last element, so a
                        // partial trailing triple is still added; "s:v" gives one entry with no
                        // time, and "s" gives one whose type and value stay null.
                        if( entry != null && ( ( i + 1 ) % 3 == 0 || (i + 1 ) >= c.length ) ) {
                        	String value = (String) entry.value;
                        	if( value != null ) {
                        		// The raw text is converted by hint: Setting and
                        		// DataRoamingSetting use their own readers, Menu keeps it as the
                        		// title, Long parses it as decimal and Selection as phoneType; a
                        		// hint not listed keeps the raw string. A number that fails to
                        		// parse throws into the outer catch and ends the load.
                        		CharArrayReader car = new CharArrayReader( value.toCharArray() );
		                        if( hint == Setting.class ) {
		                            entry.value = Setting.readFields(car, null);
		                        } else if( hint == DataRoamingSetting.class ) {
		                            entry.value = DataRoamingSetting.readSettings(car, null);
								} else if( hint == Menu.class ) {
		                        	Menu menu = new Menu();
		                        	menu.title = value;
		                            entry.value = menu;
		                        } else if( hint == Long.class ) {
		                        	StringBuilder sb = new StringBuilder();
		                        	while( car.ready() ) {
		                        		sb.append((char)car.read());
		                        	}
		                            entry.value = Long.valueOf(sb.toString() );
		                        } else if( hint == String.class ) {
		                        	StringBuilder sb = new StringBuilder();
		                        	while( car.ready() ) {
		                        		sb.append((char)car.read());
		                        	}
		                            entry.value = sb.toString();
		                        } else if( hint == Selection.class ) {
		                        	StringBuilder sb = new StringBuilder();
		                        	while( car.ready() ) {
		                        		sb.append((char)car.read());
		                        	}
		                        	Selection selection = new Selection();
		                        	selection.phoneType = Integer.valueOf(sb.toString() );
		                            entry.value = selection;
		                        } 
                        	}
                            entries.add(entry);
                        }
                    }
                }
            } catch( Throwable t ) {
            	e = t;
			}
            // Logs on failure or in debug mode; e is null on success, so no stack trace is
            // attached then.
            if( e != null || MobileNetwork.isDebugEnabled() ) {
            	StringBuilder sb = new StringBuilder();
            	if( message != null ) {
            		sb.append( message );
            	}
            	sb.append( "load " ).append( tag );
            	if( str != null ) {
            		sb.append( " [" ).append( str ).append( ']' );
            	}
				Log.d("LibMobileNetwork", sb.toString(), e);
            }
        }
        return entries;
    }

    /**
     * Returns true when curr is null, when no entry matches key and selection, or when that entry
     * has no time. Otherwise the update is needed once curr reaches the stored time: time 100 with
     * curr 99 gives diff -1 and false, curr 100 gives true.
     */
    static boolean needsUpdate(LinkedList entries, String key, Selection selection, Long curr) {
        boolean update = true;
        // Debug trace, disabled
        StringBuilder sb = null;
        if( curr != null ) {
            CacheEntry entry = findEntry(entries, key, selection);
            if( entry != null ) {
                if( entry.time != null ) {
                    long diff = curr - entry.time;
                    update = diff >= 0;
					if( sb != null ) sb.append( update ? "request update" : "already updated" ).append( '(' ).append( diff ).append( ')' );
                } else {
					if( sb != null ) sb.append( "update query" );
				}
            } else {
				if( sb != null ) sb.append( "first query" );
			}
        } else {
			if( sb != null ) sb.append( "force refresh" );
		}
        if( sb != null ) {
            String ser = Selection.serialize(selection);
			sb.append(" slot");
            if (ser != null) {
                sb.append( ser );
            } else {
                sb.append( '-' );
            }
            Log.d("LibMobileNetwork", sb.toString());
        }
        return update;
    }

    /**
     * Returns whether the list changed; null entry or key changes nothing. With remove set, every
     * entry of the same key is dropped regardless of selection and the new one is appended.
     * Otherwise only the first entry with equal key and selection is compared: a different value
     * replaces it, an equal value keeps the old one and returns false.
     */
    static boolean putEntry(LinkedList entries, CacheEntry entry, boolean remove) {
        boolean modified = false;
        if( entry != null && entry.key != null ) {
            boolean append = true;
            for( int i = 0; i < entries.size(); i++ ) {
                CacheEntry main = (CacheEntry)entries.get( i );
                if( main != null && TextUtils.equals(main.key, entry.key) ) {
					if( !remove ) {
						if( Selection.selectionsEqual(main.selection, entry.selection) ) {
		                    // An old entry with no type is always treated as changed and replaced.
		                    if( main.type == null ) {
		                        append = modified = true;
		                    } else if( DataRoamingSetting.class.isAssignableFrom( main.type ) ) {
		                        modified = !DataRoamingSetting.settingsEqual((DataRoamingSetting) main.value, (DataRoamingSetting) entry.value);
		                    } else if( Setting.class.isAssignableFrom( main.type ) ) {
		                    	modified = !Setting.isSameSetting((Setting) main.value, (Setting) entry.value);
		                    } else if( Menu.class.isAssignableFrom( main.type ) ) {
								modified = !Menu.menusEqual((Menu) main.value, (Menu) entry.value);
							} else if( Selection.class.isAssignableFrom( main.type ) ) {
								modified = !Selection.selectionsEqual((Selection) main.value, (Selection) entry.value);
		                    } else if( String[].class.isAssignableFrom( main.type ) ) {
		                    	String[] smain = (String[]) main.value;
		                    	String[] sentry = (String[]) entry.value;
		                    	if( smain != null && sentry != null ) {
			                    	if( smain.length == sentry.length ) {
										for( int k = 0; k < smain.length && !modified; k++ ) {
											modified = !TextUtils.equals(smain[k], sentry[k]);
										}
			                    	} else {
			                    		modified = true;
									}
								} else {
			                    	modified = !(smain == null && sentry == null);
								}
		                    } else if( Long.class.isAssignableFrom( main.type ) || String.class.isAssignableFrom( main.type ) ) {
		                    	modified = main.value == null ? entry.value != null : !main.value.equals( entry.value );
		                    }
		                    if( modified ) {
								entries.remove( i );
							} else {
								append = false;
			                }
		                    // Ends the scan after the first match on key and selection.
		                    i = entries.size();
					    }
			        } else {
			        	entries.remove( i );
			        	// Removing shifts later elements left, so the same index is checked again.
			        	i--;
					}
                }
            }
            // Reached with append still true when nothing matched, when the old value differed, or
            // in remove mode.
            if( append ) {
            	entries.add( entry );
                modified = true;
            }
        }
        return modified;
    }

    /**
     * Linear search returning the first entry whose key and selection both match; null for a null
     * list or no match.
     */
    private static CacheEntry findEntry(LinkedList entries, String tag, Selection selection) {
        if( entries != null ) for( Object item : entries ) {
        	CacheEntry entry = (CacheEntry)item;
            if( entry != null ) {
            	boolean found = TextUtils.equals(entry.key, tag);
                if( found ) found = Selection.selectionsEqual(entry.selection, selection);
                if( found ) {
                	return entry;
                }
            }
        }
        return null;
    }

    /**
     * spec supplies only key, selection and type and must not be null. Returns null when spec.type
     * is null, no entry matches, or the stored value is not an instance of spec.type, e.g. asking
     * for Long when the entry was loaded as String.
     */
    static Object getValue(LinkedList clist, CacheEntry spec) {
        Object obj = null;
        if( spec.type != null ) {
            CacheEntry entry = findEntry(clist, spec.key, spec.selection);
            if( entry != null ) {
	            obj = entry.value;
	            if( obj != null && spec.type != null ) {
	            	if( !spec.type.isAssignableFrom( obj.getClass() ) ) {
	            		obj = null;
	            	}
	            }
            }
        }
        return obj;
    }

	Object value;
	/**
	 * Compared with the caller's current value in needsUpdate; null means the item must be
	 * refreshed.
	 */
	Long time;
	MobileNetwork.Selection selection;
	/**
	 * Class hint from loading; chooses the comparison in putEntry and the type check in getValue.
	 */
	Class type;
	String key;
}
