/*
 * Reads internal framework resource IDs and styleable arrays by reflection, returning -1 or an
 * empty array when a lookup fails, so callers must check the value before using it.
 * getMispellingHighlightColor combines three of those lookups to resolve the misspelling underline
 * color once, then caches it in static fields shared by every caller. Character helpers classify
 * whitespace, CJK-block characters and ASCII letters, and searchWord, searchWordREV and isWord
 * build word-boundary scans on top of them. isSpellCheckerEnabled probes the text services by
 * opening and immediately closing a session. Nested types carry a checked word's position and typo
 * flag, and a callback interface receives completion results as a Bundle.
 */
package com.htc.calendar.widget.EditableWebView;

import android.view.textservice.SentenceSuggestionsInfo;
import android.view.textservice.SuggestionsInfo;
import android.os.Bundle;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.Log;
import android.view.textservice.SpellCheckerSession;
import android.view.textservice.TextServicesManager;

import java.lang.reflect.Field;

public class SpellCheckUtils {

	private static final String TAG = "SpellCheckUtils";

    /**
     * Becomes true once the highlight color is resolved; from then on getMispellingHighlightColor
     * returns the cached value without reading resources, and nothing shown resets it.
     */
    private static boolean mMispellingHighlightColorReady = false;   
    public static final String ACTION_USER_DICTIONARY_INSERT = "com.android.settings.USER_DICTIONARY_INSERT";
    /**
     * Only stored and read through setDictionaryInsertReady and getDictionaryInsertReady; no code
     * here changes it on its own.
     */
    private static boolean mDictionaryInsertReady = false;
    /**
     * Cached highlight color as ARGB, starting as opaque red, the same value used as the fallback.
     */
    private static int mMispellingHighlightColor = 0xffff0000;
    
	/**
	 * Gates the debug logging in isSpaceOrCJK, isWord and isSpellCheckerEnabled.
	 */
	private static boolean DEBUG = true;
    
    /**
     * Reads the static field by name from the internal attr class. Any exception, whether the
     * class is missing, the field is missing or the value is not an Integer, is logged and yields
     * -1.
     */
    public static int getPopupWindowDefStyle(){
    	int result = -1;
    	try{
    		Class<?> clazz = Class.forName("com.android.internal.R$attr");
        	Field f = clazz.getDeclaredField("textSuggestionsWindowStyle");
        	result = (Integer)f.get(null);
    	}
    	catch(Exception e){
    		Log.e(TAG, "Reflection::getPopupWindowDefStyle ERROR");
    	}
    	return result;
    }

    public static int getAddToDictionaryStringId() {
        int result = -1;
        try{
            Class<?> clazz = Class.forName("com.android.internal.R$string");
            Field f = clazz.getDeclaredField("addToDictionary");
            result = (Integer)f.get(null);
        }
        catch(Exception e){
            Log.e(TAG, "Reflection::getListSelectorAttribute ERROR");
         }
        return result;
    }

    public static int getDeleteTextStringId() {
        int result = -1;
        try{
            Class<?> clazz = Class.forName("com.android.internal.R$string");
            Field f = clazz.getDeclaredField("deleteText");
            result = (Integer)f.get(null);
        }
        catch(Exception e){
            Log.e(TAG, "Reflection::getDeleteTextStringId ERROR");
        }
        return result;
    }

    /**
     * On failure this returns an empty array rather than null, so callers see length 0.
     */
    public static int[] getTextViewAttributes() {
        int[] resultArrays = new int[]{};
        try{
            Class<?> clazz = Class.forName("com.android.internal.R$styleable");
            Field f = clazz.getDeclaredField("TextView");
            resultArrays = (int[])f.get(null);
        }
        catch(Exception e){
            Log.e(TAG, "Reflection::getTextViewAttributes ERROR: "+e);
        }
        return resultArrays;
    }

    public static int getSuggestionItemLayoutId() {
        int result = -1;
        try{
            Class<?> clazz = Class.forName("com.android.internal.R$styleable");
            Field f = clazz.getDeclaredField("TextView_textEditSuggestionItemLayout");
            result = (Integer)f.get(null);
        }
        catch(Exception e){
            Log.e(TAG, "Reflection::getSuggestionItemLayoutId ERROR");
        }
        return result;
    }

    public static int getTextAppearanceMisspelledSuggestionId() {
        int result = -1;
        try{
            Class<?> clazz = Class.forName("com.android.internal.R$attr");
            Field f = clazz.getDeclaredField("textAppearanceMisspelledSuggestion");
            result = (Integer)f.get(null);
        }
        catch(Exception e){
            Log.e(TAG, "Reflection::getTextAppearanceMisspelledSuggestionId ERROR");
        }
        return result;
    }

    public static int[] getSuggestionSpanAttributes() {
        int[] resultArrays = new int[]{};
        try{
            Class<?> clazz = Class.forName("com.android.internal.R$styleable");
            Field f = clazz.getDeclaredField("SuggestionSpan");
            resultArrays = (int[])f.get(null);
        }
        catch(Exception e){
            Log.e(TAG, "Reflection::getSuggestionSpanAttributes ERROR: "+e);
        }
        return resultArrays;
    }

    public static int getSuggestionSpanTextUnderlineColorId() {
        int result = -1;
        try{
            Class<?> clazz = Class.forName("com.android.internal.R$styleable");
            Field f = clazz.getDeclaredField("SuggestionSpan_textUnderlineColor");
            result = (Integer)f.get(null);
        }
        catch(Exception e){
            Log.e(TAG, "Reflection::getSuggestionSpanTextUnderlineColorId ERROR");
        }
        return result;
    }

    public static void setDictionaryInsertReady(boolean enable) {
        mDictionaryInsertReady = enable;
    }
    
    public static boolean getDictionaryInsertReady() {
        return mDictionaryInsertReady;
    }
    
	/**
	 * Tests membership in a fixed list of Unicode blocks. GENERAL_PUNCTUATION and
	 * HALFWIDTH_AND_FULLWIDTH_FORMS are included, so a dash such as U+2014 also returns true.
	 */
	public static boolean isCJKCharacter(char c){
        Character.UnicodeBlock ub = Character.UnicodeBlock.of(c);
        return (ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
            || ub == Character.UnicodeBlock.CJK_COMPATIBILITY
            || ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
            || ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS_SUPPLEMENT
            || ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
            || ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B
            || ub == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
            || ub == Character.UnicodeBlock.GENERAL_PUNCTUATION
            || ub == Character.UnicodeBlock.CJK_RADICALS_SUPPLEMENT
            || ub == Character.UnicodeBlock.CJK_COMPATIBILITY_FORMS
            || ub == Character.UnicodeBlock.BOPOMOFO
            || ub == Character.UnicodeBlock.HIRAGANA
            || ub == Character.UnicodeBlock.KATAKANA
            || ub == Character.UnicodeBlock.KATAKANA_PHONETIC_EXTENSIONS
            || ub == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS
            || ub == Character.UnicodeBlock.HANGUL_SYLLABLES
            || ub == Character.UnicodeBlock.HANGUL_JAMO
            || ub == Character.UnicodeBlock.HANGUL_COMPATIBILITY_JAMO);
	}
	/**
	 * Whitespace is tested first, so a whitespace character never reaches the block lookup and is
	 * logged only as the space case.
	 */
	public static boolean isSpaceOrCJK(char ch) {
	    boolean result = false;
	    if (Character.isWhitespace(ch)) {
	        if (DEBUG) Log.d(TAG, "[isSpaceOrCJK] Space case : 0x"+ Integer.toHexString(ch));
	        result = true;
	    } else if (SpellCheckUtils.isCJKCharacter(ch)) {
	        result = true;
	        if (DEBUG) Log.d(TAG, "[isSpaceOrCJK] CJK case : ["+ch+"]");
	    }
	    return result;
	}
    /**
     * Accepts only ASCII letters and the apostrophe; digits and accented letters such as 'é'
     * return false.
     */
    public static boolean isLetter(char ch) {
        if ((ch <= 'z' && ch >= 'a') ||
                (ch <= 'Z' && ch >= 'A') ||
                (ch == '\'')) { // Single quote --> I'm a word.
            return true;
        }
        return false;
    }
    
    /**
     * Returns the length of the leading run of letters, stopping at the first character that is
     * whitespace, CJK or not a letter. For example, "don't go" returns 5 and empty text returns 0.
     */
    public static int searchWord(CharSequence text) {
        int text_len = text.length();
        int index = 0;
        for (index = 0; index < text_len; index++) {
            if (isSpaceOrCJK(text.charAt(index)) || !isLetter(text.charAt(index))) {
                break;
            }
        }
        return index;
    }
    /**
     * Scans backward for the last whitespace or CJK character and returns the index just after it,
     * which is the start of the trailing segment. "hi there" stops at index 2 and returns 3; text
     * with no such character, or empty text, returns 0. Punctuation and digits do not stop this
     * scan.
     */
    public static int searchWordREV(CharSequence text) {
        int index = 0;
        for (index = text.length()-1; index >= 0; index--) {
            if (isSpaceOrCJK(text.charAt(index))) {
                break;
            }
        }
        return index + 1;
    }
    
	/**
	 * True when the leading letter run from searchWord covers the whole text, or all of it except
	 * the last character when ignoreLastChar is set.
	 */
	public static boolean isWord(CharSequence textContent, boolean ignoreLastChar) {
        int text_len = textContent.length();
        int index = 0;
        if (text_len == 0) {
            if (DEBUG) Log.d(TAG, "isWord> empty word");
            return false;
        } else {
            index = searchWord(textContent);
        }
        if (DEBUG) Log.d(TAG, "isWord> ignoreLastChar : " + ignoreLastChar + ", textLen : " + text_len + ", index : " + index);
        // For "cat," with ignoreLastChar, the length drops to 3 and index 3 gives true; without
        // it, 3 < 4 gives false. A single character with ignoreLastChar always gives true, because
        // the length becomes 0.
        if (ignoreLastChar) {
            // Ignore the last character. Reduce text_len by 1.
            text_len -= 1;
            if (index >= text_len) {
                return true;
            }
        } else {
            if (index >= text_len) {
                return true;
            }
        }
        return false;
	}
	/**
	 * Resolves the underline color lazily on the first call: it gets the misspelled-suggestion
	 * style attr and the SuggestionSpan attribute array by reflection and resolves them against
	 * the context theme.
	 */
	public static int getMispellingHighlightColor(Context context) {
		if (!mMispellingHighlightColorReady) {
			int id = getTextAppearanceMisspelledSuggestionId();
			int[] attrs = getSuggestionSpanAttributes();
			// Fallback underline color: red
			int defaultColor = 0xffff0000;
			TypedArray a = context.obtainStyledAttributes(null,
					attrs, id, 0);
			int color_id = getSuggestionSpanTextUnderlineColorId();
			// The bounds check covers a failed lookup (color_id -1) and an empty attrs array
			// (length 0), and both fall back to red.
			if (color_id >= 0 && color_id < a.length()) {
				mMispellingHighlightColor = a.getColor(color_id, defaultColor);
			} else {
				mMispellingHighlightColor = defaultColor;
			}
			// Recycling hands the TypedArray back, so the color must be read before this line.
			a.recycle();
			mMispellingHighlightColorReady = true;
		}
		return mMispellingHighlightColor;
	}
		/**
		 * Any exception while getting the service, such as a failed cast, is logged and reported
		 * as false.
		 */
		public static boolean isSpellCheckerEnabled(Context context) {
			boolean enabled = false;
			try {
				TextServicesManager tsm = (TextServicesManager) context
						.getSystemService(Context.TEXT_SERVICES_MANAGER_SERVICE);
				enabled = isSpellCheckerEnabled(tsm);
			} catch (Exception ex) {
				Log.e(TAG, "isSpellCheckerEnabled> ERROR: " + ex);
				ex.printStackTrace();
			}
			return enabled;
		}
		/**
		 * Passes a null locale, a null Bundle and true for following the language settings. The
		 * session is only a probe: it is closed at once and no request is sent, so the listener
		 * never gets results. Any exception counts as disabled.
		 */
		public static boolean isSpellCheckerEnabled(TextServicesManager service) {
			boolean enabled = false;
			try {
				// A session can only be opened while a spell checker is enabled
				SpellCheckerSession session = service.newSpellCheckerSession(
						null, null, new MySpellCheckerSessionListener(), true);
				if (session != null) {
					session.close();
					enabled = true;
				} else {
					enabled = false;
				}
				if(DEBUG)Log.d(TAG, "isSpellCheckerEnabled>" + enabled);
			} catch (Exception ex) {
				enabled = false;
				Log.e(TAG, "isSpellCheckerEnabled> ERROR: "
						+ ex);
				ex.printStackTrace();
			}
			return enabled;
		}

    /**
     * Empty callbacks that satisfy the listener parameter of newSpellCheckerSession; the probe
     * session is closed before any result could arrive.
     */
    static class MySpellCheckerSessionListener
      implements SpellCheckerSession.SpellCheckerSessionListener
    {
      @Override
      public void onGetSuggestions(SuggestionsInfo[] results)
      {
      }

      @Override
      public void onGetSentenceSuggestions(SentenceSuggestionsInfo[] results)
      {
      }
    }

    /**
     * Implementers receive results as a Bundle through onSpellingCheckComplete; the interface also
     * defines a string key and two int event codes.
     */
    public interface OnSpellingCheckCompleteCallBack
    {
      public static final String STR_ISMARKED = "isMarked";
      public static final int NEW_LINE_EVENT = 5800;
      public static final int DEFAULT_EVENT = -1;

      public abstract void onSpellingCheckComplete(Bundle bundle);
    }

    /**
     * Holds the same word position data as SpellCheckItem, but with public mutable fields and int
     * coordinates instead of float.
     */
    public static class SpellCheckData
    {
      public String mWord = null;
      public int mOffsetInWord = 0;
      public int mShowAtX = 0;
      public int mShowAtY = 0;
      public int mWordOffsetInNode = 0;
      public boolean mMarkTypo = false;

      public SpellCheckData(String word, int offsetInWord, int showAtX, int showAtY, int wordOffsetInNode, boolean markTypo)
      {
        this.mWord = word;
        this.mOffsetInWord = offsetInWord;
        this.mShowAtX = showAtX;
        this.mShowAtY = showAtY;
        this.mWordOffsetInNode = wordOffsetInNode;
        this.mMarkTypo = markTypo;
      }
    }

    /**
     * Fields are package-private, so only code in this package reads them directly.
     */
    public static class SpellCheckItem
    {
      String mWord = "";
      float mShowAtX = 0.0F;
      float mShowAtY = 0.0F;
      boolean mMarkTypo = false;
      int mOffsetInWord = 0;
      int mWordOffsetInNode = 0;
      int mPostOffsetInWord = 0;
      int mPostWordOffsetInNode = 0;
      int mCursorPosition = 0;

      public SpellCheckItem(String word, float showAtX, float showAtY, boolean markTypo, int offsetInWord, int wordOffsetInNode, int cursorPosition)
      {
        this.mWord = word;
        this.mShowAtX = showAtX;
        this.mShowAtY = showAtY;
        this.mMarkTypo = markTypo;
        this.mOffsetInWord = offsetInWord;
        this.mWordOffsetInNode = wordOffsetInNode;
        // The post offsets are derived from the word: mPostOffsetInWord counts the characters
        // after the cursor, and mPostWordOffsetInNode reduces to wordOffsetInNode plus the word
        // length, which is the node offset of the word's end. For "hello" with offsetInWord 2 and
        // wordOffsetInNode 10, they are 3 and 15. A null word throws NullPointerException here.
        this.mPostOffsetInWord = (this.mWord.length() - this.mOffsetInWord);
        this.mPostWordOffsetInNode = (this.mOffsetInWord + wordOffsetInNode + this.mPostOffsetInWord);
        this.mCursorPosition = cursorPosition;
      }
    }
}
