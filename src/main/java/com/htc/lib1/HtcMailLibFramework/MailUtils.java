/*
 * Static helpers for a mail client, all stateless apart from constants. It holds content URIs and
 * column lists for a mail provider, and contact lookups that query the contacts provider and
 * return null on failure. It converts text both ways: message bodies become short previews or
 * plain text with HTML tags stripped, and plain text becomes HTML with escaped characters,
 * non-collapsing spaces and anchor tags around URL ranges. It also formats quoted email addresses,
 * reads string resources with an empty-string fallback, and asks the mail app's service to cancel
 * an account's notification through an explicit intent.
 */
package com.htc.lib1.HtcMailLibFramework;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.util.Log;

import com.htc.lib1.HtcMailLibFramework.util.ParsingDroid;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class MailUtils {
	/**
	 * Gates the debug and timing logs below; it is copied once from MailManager when the class
	 * loads.
	 */
	private final static boolean sDebug = MailManager.MAIL_OBJ_DEBUG;

	/**
	 * Endpoints of the content provider with authority "mail", one per kind of record or
	 * operation.
	 */
	public static final Uri sProvidersURI = Uri.parse("content://mail/providers");
	public static final Uri sMessagesURI = Uri.parse("content://mail/messages");
	public static final Uri sAccountsURI = Uri.parse("content://mail/accounts");
    public static final Uri sDecrypAccountsURI = Uri.parse("content://mail/decryptAccounts");
	public static final Uri sMailBoxURI = Uri.parse("content://mail/mailboxs");
	public static final Uri sPartsURI = Uri.parse("content://mail/parts");
	public static final Uri allUnreadMailURI = Uri.parse("content://mail/allUnreadMail");
	public static final Uri sSetMessageStatusURI = Uri.parse("content://mail/setMessageStatus");
	public static final Uri sDelMailURI = Uri.parse("content://mail/deleteMessage");

	/**
	 * Column lists meant as the projection argument when querying the URIs above.
	 */
	public static final String[] sMAIL_PROJECTION = new String[] {
			"_id", "_subject",
			"_internaldate", "_from",
			"_fromEmail", "_to",
			"_cc", "_bcc",
			"_flags", "_read",
			"_messagesize",
			"_incAttachment", "_account",
			"_mailboxId", "_importance",
			"_mailAct", "_messageClassInt",
			"_subjtype"

	};

	public static final String[] sPROVIDER_PROJECTION = new String[] { "_id", "_provider", "_domain" };

	public static final String[] sACCOUNT_PROJECTION = new String[] { "_id", "_name",
			"_desc", "_protocol", "_defaultfolderId",
			"_trashfolderId", "_sentfolderId", "_draftfolderId",
			"_outfolderId", "_emailaddress", "_defaultaccount",
			"_colorIdx" };

	public static final String[] sMESSAGE_STATUS_PROJECTION = new String[] { "_id", "_flags",
			"_read" };
	public static final String[] sFOLDER_INFO_PROJECTION = new String[] { "_id", "_decodename",
			"_shortname", "_defaultfolder", "_account",
			"_serverid", "_parentid" };

	/**
	 * return default contact information
	 *
	 * @param cxt
	 *            context
	 * @param pid
	 *            contact id
	 * @return contact information
	 */
	public static ContactInfo getSpecifiedContactInfo(final Context cxt, final long pid) {
		// Reads the first row matching the id. Any exception, including a missing column reported
		// by getColumnIndexOrThrow, makes the result null, as does an empty or null cursor.
		final Uri contactUri = Uri.parse("content://com.android.contacts/contacts/widget_list");
		Cursor cursor = null;
		ContactInfo info = null;
		try {
			// The id is concatenated into the selection rather than bound as an argument; being a
			// long, it can only contribute digits and a minus sign.
			cursor = cxt.getContentResolver().query(contactUri, null, Contacts._ID + "=" + pid, null, null);
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				info = new ContactInfo();
				info.pid = pid;
				info.photo_id = cursor.getLong(cursor.getColumnIndexOrThrow(Contacts.PHOTO_ID));
				info.name = cursor.getString(cursor.getColumnIndexOrThrow(Contacts.DISPLAY_NAME));
			}
			if (cursor != null)
				cursor.close();
		} catch (final Exception e) {
			info = null;
		}
		return info;
	}

	/**
	 * Plain holder filled by getSpecifiedContactInfo; pid echoes the requested id rather than a
	 * value read from the cursor.
	 */
	public static class ContactInfo {
		public long pid;
		public String name;
		public long photo_id;
	}

	/**
	 * get contact name by id
	 *
	 * @param cxt
	 *            context
	 * @param pid
	 *            person id
	 * @return contact name
	 */
	public static String getContactNameById(final Context cxt, final int pid) {
		String contactName = null;
		Cursor cursor = null;
		// A negative id skips the query and returns null.
		if (pid >= 0) {
			final Uri contactUri = Uri.parse("content://com.android.contacts/contacts/widget_list");
			try {
				// Phone._ID and Contacts._ID both come from BaseColumns and are the same "_id"
				// column, so this filters the same way as getSpecifiedContactInfo.
				cursor = cxt.getContentResolver().query(contactUri, null, Phone._ID + "=" + pid, null, null);
				if (cursor != null) {
					cursor.moveToFirst();
					contactName = cursor.getString(cursor.getColumnIndex(Contacts.DISPLAY_NAME));
				}
			} catch (final Exception e) {

			} finally {
				// Closing in finally also covers the case where getString throws.
				if (cursor != null)
					cursor.close();
			}
		}
		return contactName;
	}

	/**
	 * Builds a one-line preview in place: CR and LF both become '\r', runs of spaces collapse to
	 * one, and output stops at 300 chars. For "a\n  b", 'a' and '\r' are copied, the first space
	 * follows '\r' and is kept, the second matches the kept space and is dropped, giving "a\r b".
	 * Writing into the same array is sound because the write index never passes the read index. A
	 * null input gives "".
	 */
	public static String convertToPreview(final String str) {
		if (str != null) {
			final int length = str.length();
			final char[] ca = new char[length];
			str.getChars(0, length, ca, 0);
			int old = 0;
			for (int i = 0; i < length; i++) {
				char c = ca[i];
				if (c == '\r' || c == '\n') {
					c = '\r';
				}
				if (c != ' '
						|| old <= 0 // ignores consecutive spaces
						|| ca[old - 1] != c) {
					ca[old++] = c;
				}
				if (old >= 300)
					break;
			}
			return new String(ca, 0, old);
		}
		return "";
	}

	/* Numeric HTML entities ("&#" followed by decimal digits, or "&#x" / "&#X" followed by hex digits, ended by ";")
	 * are decoded. Of the named entities only &nbsp; &quot; &lt; &gt; and &amp; are handled.
	 */
	static public String convertHTMLtoPlainText(String str) {
		return convertHTMLtoPlainText(str, true);
	}

	/**
	 * Works on UTF-8 bytes, writing into bArrOut as it reads. Every branch writes no more bytes
	 * than it consumes (a numeric entity consumes at least four and writes at most three), so
	 * bArrOut never needs to grow. Bytes are decoded back to a String and trimmed. With
	 * removeExtraBlankLines, repeated line breaks collapse to one.
	 */
	static public String convertHTMLtoPlainText(String str, boolean removeExtraBlankLines) { // removes all html tags
		String ret = "";

		if (str != null) {
			String encode = "UTF-8";		// i use UTF-8 as default
			byte[] bArr;
			int alphaNumB;
			int len, nByte, c;
			byte lastByte = 0;
			int lineCount = 0, outCount = 0;

			try {
				bArr = str.getBytes("UTF-8");
			} catch(UnsupportedEncodingException ex) {
				// Only if the UTF-8 charset is unavailable; encode stays null so entities are
				// written as two raw bytes and the platform charset decodes the result.
				bArr = str.getBytes();
				encode = null;
			}

			len = bArr.length;				// This array is longer than is necessary because of the HTML escapes, but it's not a huge waste of space

			byte[] bArrOut = new byte[len];
			int i, iNew=0, result, j;

			if(sDebug) {
				Log.d("MailUtils", "converHTMLtoPlainText start...");
			}
			long t1 = System.currentTimeMillis();

			for(i = 0; i < len; i++) {
				c = bArr[i];
				if(c == '<') {								// let's look for HTML tags
					// Everything from "<style" up to the next "style>" is skipped, leaving i on
					// the final '>'.
					if(len > (i+5) &&						// there has to be room for an "<style"...
							(bArr[i+1] == 's' || bArr[i+1] == 'S') &&
							(bArr[i+2] == 't' || bArr[i+2] == 'T') &&
							(bArr[i+3] == 'y' || bArr[i+3] == 'Y') &&
							(bArr[i+4] == 'l' || bArr[i+4] == 'L') &&
							(bArr[i+5] == 'e' || bArr[i+5] == 'E')) {

						int i2 = i+6;
						while(i2 < len) {						// find the closing "style>"
							if( (len > (i2+5)) &&
								(bArr[i2] == 's' || bArr[i2] == 'S') &&
								(bArr[i2+1] == 't' || bArr[i2+1] == 'T') &&
								(bArr[i2+2] == 'y' || bArr[i2+2] == 'Y') &&
								(bArr[i2+3] == 'l' || bArr[i2+3] == 'L') &&
								(bArr[i2+4] == 'e' || bArr[i2+4] == 'E') &&
								(bArr[i2+5] == '>')) {
								i = i2 + 5;
								c = ' ';					// add space here
								break;
							} else {
								i2++;
							}
						}
					}

					// An HTML comment is skipped through its "-->", with i left on the final '>'.
					if(len > (i+3) && bArr[i+1] == '!' && bArr[i+2] == '-' && bArr[i+3] == '-') {
						int i2 = i+4;
						while(i2 < len) {						// find the matching "-->"
							if(len > (i2+2) && bArr[i2] == '-' && bArr[i2+1] == '-' && bArr[i2+2] == '>') {
								c = ' ';						// add space here
								i = i2+2;
								break;
							} else {
								i2++;
							}
						}
					}

					// normal html tag such as <h2>, <img>...
					if(len > (i+1) && bArr[i+1] != ' ') {
						boolean tag = false;
						int i3 = i+1;
						int i2 = i;
						// Scans forward from the '<'. If '>' comes first, the whole tag is dropped
						// and the loop continues without writing anything. If another '<' comes
						// first, i is restored and this '<' is written as text. If input ends
						// first, a single space is written and the loop ends.
						while(i3 < len) {						// find the matching ">"
							if(bArr[i3] == '>') {				// found matching
								tag = true;
								i = i3;
								c = ' ';						// add space here
								break;
							} else if(bArr[i3] == '<') {		// there is a '<', not a html tag
								i = i2;
								break;
							} else if((i3 == len - 1)) {		// touch bottom
								c = ' ';						// add space here
								i2 = len;
								i = i2;
								break;
							} else {
								i3++;
							}
						}

						if(tag) {
							continue;
						}
					}
				}

				// Needs seven bytes after '&' to exist, so a numeric entity is only decoded when
				// at least that much input follows it.
				if(c == '&' && (len > (i+7))) {			    // there has to be room for an entity such as "&#00000;"
					nByte = 0;
					// nByte counts the bytes between "&#" and ';', at most 5. For hex it includes
					// the 'x'. For example "&#65;" gives nByte 2, and "&#x41;" gives nByte 3.
					for(j=2; j<=7; j++) {
						if(bArr[i+j] == ';') {
							nByte = j-2;					// we skip the "&" "#"
							break;
						}
					}

					// A ';' directly after "&#" leaves nByte at 0, so "&#;" is not decoded and the
					// '&' is copied as text.
					if(bArr[i+1] == '#' && nByte>0) {
						result = 0;

						// The leading 'x' matches no digit range and adds 0. "&#x41;" then builds
						// 0, 4<<4 = 64, and 64+1 = 65.
						if(bArr[i+2] == 'x' || bArr[i+2] == 'X') {
							for(j=1; j<=nByte; j++) {
								alphaNumB = bArr[i+j+1];
								if(alphaNumB >= '0' && alphaNumB <= '9') {
									alphaNumB -= '0';
									result += alphaNumB;
								} else if(alphaNumB >= 'A' && alphaNumB <= 'F') {
									alphaNumB -= 'A';
									result += (alphaNumB+10);
								} else if(alphaNumB >= 'a' && alphaNumB <= 'f') {
									alphaNumB -= 'a';
									result += (alphaNumB+10);
								}
								if(j < nByte) {
									result = result<<4;
								}
							}
						} else {
							// Decimal digits accumulate as result*10 + digit; "&#233;" gives 2,
							// 23, then 233.
							for(j=1; j<=nByte; j++) {
								alphaNumB = bArr[i+j+1];
								alphaNumB -= '0';
								result += alphaNumB;
								if(j < nByte) {
									result = result*10;
								}
							}
						}

						if(encode == null) {		// no known encoding
							bArrOut[iNew++] = (byte) ((result>>8) & 0xff);		// high byte first
							bArrOut[iNew++] = (byte) (result & 0xff);
							outCount += 2;
						} else {
							// Encodes the code point as UTF-8. For 233: 0xC0 | (233 & 0x7C0) >> 6
							// = 0xC3, then 0x80 | (233 & 0x3F) = 0xA9, the two-byte form.
							if(result < 128) {
							 	bArrOut[iNew++] = (byte) (result & 0x7f);
							 	outCount ++;
							} else if(result>=128 && result<=0x7ff) {	// 2 byte UTF8
								bArrOut[iNew++] = (byte) (0xC0 | ((result & 0x7C0)>>6));
								bArrOut[iNew++] = (byte) (0x80 | (result & 0x3F));
								outCount += 2;
							} else {									// 3 byte UTF8
								bArrOut[iNew++] = (byte) (0xE0 | ((result & 0xF000)>>12));
								bArrOut[iNew++] = (byte) (0x80 | ((result & 0xFC0)>>6));
								bArrOut[iNew++] = (byte) (0x80 | (result & 0x3F));
								outCount += 3;
							}
						}

						// Skips "&#", the nByte digits and the ';'; the loop's own i++ consumes
						// the ';'.
						i += (nByte+2);		// 2 here is for "&#"...
						continue;
					}
				}

				// Named entities only replace c, so the decoded byte flows through the newline and
				// space rules below. Because the tag check already ran for this byte, "&lt;b&gt;"
				// comes out as the literal text "<b>".
				if(c == '&' && (len > (i+5)) && bArr[i+1] == 'n' && bArr[i+2] == 'b' && bArr[i+3] == 's'
						&& bArr[i+4] == 'p' && bArr[i+5] == ';') {
					i += 5;
					c = ' ';
				}

				if(c == '&' && (len > (i+5)) && bArr[i+1] == 'q' && bArr[i+2] == 'u' && bArr[i+3] == 'o'
						&& bArr[i+4] == 't' && bArr[i+5] == ';') {
					c = '"';
					i += 5;
				}

				if(c == '&' && (len > (i+3)) && bArr[i+1] == 'l' && bArr[i+2] == 't' && bArr[i+3] == ';') {
					c = '<';
					i += 3;
				}

				if(c == '&' && (len > (i+3)) && bArr[i+1] == 'g' && bArr[i+2] == 't' && bArr[i+3] == ';') {
					c = '>';
					i += 3;
				}

				if(c == '&' && (len > (i+4)) && bArr[i+1] == 'a' && bArr[i+2] == 'm' && bArr[i+3] == 'p'
						&& bArr[i+4] == ';') {
					c = '&';
					i += 4;
				}

				if(c == 10) {								// new line
					// lastByte is the last byte actually written, and spaces after a newline are
					// never written, so a line holding only spaces also collapses into the
					// previous break.
					if(removeExtraBlankLines && lastByte == 10) {
						continue;
					}
					lineCount++;
				}

				// Tabs and carriage returns become spaces, so a "\r\n" pair leaves a space before
				// the newline.
				if(c == '\t' || c == '\r') {
					c = ' ';
				}

				// A space directly after a written newline is dropped, which strips the leading
				// indentation from every line.
				if(c != ' ' || lastByte != 10) {		// drops spaces right after a new line
					bArrOut[iNew++] = (byte) c;
					outCount++;
					lastByte = (byte) c;
				}
			}

			if(encode != null) {
				try {
					ret = new String(bArrOut, 0, iNew, encode);
				} catch(java.io.UnsupportedEncodingException ex) {
					ret = new String(bArrOut, 0, iNew);
				}
			} else {
				ret = new String(bArrOut, 0, iNew);
			}

			long t2 = System.currentTimeMillis();
			if(sDebug) {
				Log.d("MailUtils", "converHTMLtoPlainText end...time used: " + (t2-t1) + " milliseconds");
			}
			ret = ret.trim();
		}

		return ret;
	}

	/**
	 * Backslash-escapes '\' and '"' so the name can sit inside double quotes; Ann "A" becomes Ann
	 * \"A\". The name must not be null, since its length is read.
	 */
	public static String escapeDisplayName(final String displayName) {
		final StringBuilder result = new StringBuilder();
		char c;
		for (int i = 0; i < displayName.length(); i++) {
			c = displayName.charAt(i);
			switch (c) {
				case '\\':
				case '"':
					result.append("\\").append(c);
					break;
				default:
					result.append(c);
			}
		}
		return result.toString();
	}

	public static String getWellFormedEmailAddress(final String name, final String address) {
		final StringBuilder result = new StringBuilder();
		result.append("\"").append(escapeDisplayName(name)).append("\" <").append(address).append(">");
		return result.toString();
	}

	/**
	 * Returns "" instead of failing when the resource resolves to null or empty, or when getString
	 * throws, for example on an unknown id.
	 */
	public static String getHtcString(Context context , int resId){
		String result;
		try {
			String _str = context.getString(resId);
			if(_str ==null || _str.isEmpty()){
				Log.d("MailUtils" ,"[getHtcString] resource not found :" + Integer.toString(resId) );
				result = "";
			}else{
				result = context.getString(resId);
			}
		} catch (Exception e) {
			Log.e("MailUtils" ,"[getHtcString - Exception] resource not found:" + Integer.toString(resId) );
			result = "";
		}
		return result;
	}
    
    /**
     * Spaces in a run alternate between a plain space and &nbsp;, so the run keeps its width in
     * HTML. For example three spaces give " &nbsp; ".
     */
    public static String htmlEncode(String s){
        StringBuilder out = new StringBuilder();
        boolean isSpace = false;
        for (int i=0; i<s.length(); i++){
            switch (s.charAt(i)){
                case '<':
                    isSpace =false;
                    out.append("&lt;"); break;
                case '>':
                    isSpace =false;
                    out.append("&gt;"); break;
                case '&':
                    isSpace =false;
                    out.append("&amp;"); break;
                case '"':
                    isSpace =false;
                    out.append("&quot;"); break;
                case '\'':
                    isSpace =false;
                    out.append("&#39;"); break;
                case ' ':
                    if(isSpace)
                        out.append("&nbsp;");
                    else
                        out.append(" ");
                    // Any other character resets isSpace, so each run of spaces starts with a
                    // plain space.
                    isSpace = !isSpace;
                    break;
                default:
                    isSpace =false;
                    out.append(s.charAt(i));
                    break;
            }
        }
        return out.toString();
    }
    public static String linkifyUrl(String bodyText , ArrayList urlIndexPair){
        if (sDebug) Log.d("MailUtils", "ParsingDroid::linkifyUrl");
        if (bodyText!=null){
            if(urlIndexPair!=null && urlIndexPair.size()!=0) {
                //calculate the initial buffer size, each url adds an html anchor tag
                int strSize = bodyText.length() + ("<a href=\"http://\"></a>".length()*urlIndexPair.size());
                StringBuilder s = new StringBuilder(strSize);
	            int cursor = 0;
	            for(int idx=0 ; idx<urlIndexPair.size() ; ++idx){
		            int s1 = ((ParsingDroid.IndexPair)urlIndexPair.get(idx)).getFirstIndex();
		            if(s1!=cursor ){
			            s.append( bodyText.substring(cursor, s1) );
		            }
		            int e1 = ((ParsingDroid.IndexPair)urlIndexPair.get(idx)).getSecondIndex();
		            // The end index is inclusive, so the next copy starts one past it.
		            cursor = e1+1;
		            String url = bodyText.substring(s1, cursor);

                    // generate html tag format according to the first four characters of urls
		            String urlMarkup = escapeUrlMarkup(url);
		            if (url.substring(0, 4).equalsIgnoreCase("www.")) {
		            	s.append("<a href=\"http://" + urlMarkup + "\">");
		            } else {
		            	s.append("<a href=\"" + urlMarkup + "\">");
		            }
		            s.append(urlMarkup);
                    s.append("</a>");
                }
                //append the text after the last url
                int strLen = bodyText.length();
                if(strLen>cursor){
	                s.append( bodyText.substring(cursor, strLen) );
                }
                bodyText = s.toString();
            }
            else {
                if (sDebug) Log.d("MailUtils", "linkifyUrl> urlIndexPair is null or no valid url to link");
            }
        }else{
            if (sDebug) Log.d("MailUtils", "linkifyUrl> bodyText is null");
        }
        return bodyText;
    }

	/**
	 * Escapes the characters that could end the quoted href attribute or the anchor element; '&'
	 * is left as is.
	 */
	private static String escapeUrlMarkup(String url) {
		StringBuilder out = new StringBuilder(url.length());
		for (int i = 0; i < url.length(); i++) {
			char ch = url.charAt(i);
			switch (ch) {
				case '<': out.append("&lt;"); break;
				case '>': out.append("&gt;"); break;
				case '"': out.append("&quot;"); break;
				case '\'': out.append("&#39;"); break;
				default: out.append(ch); break;
			}
		}
		return out.toString();
	}

	public static void clearMailNotification(Context context, long accountId) {

		if (sDebug) Log.i("MailUtils", "clearNotificationInLine: accountId: " + accountId);
		// A null context or the account id -1 makes this a no-op.
		if (context == null || accountId == -1) {
			if(sDebug) Log.w("MailUtils", "clearNotificationInLine return null>"+context+","+accountId);
			return;
		}
		Intent intent = new Intent("com.htc.android.mail.intent.action.ACTION_CANCEL_NOTIFIY");
		// An explicit component is set, so only that service in the mail package receives the
		// account id under the extra key "AccountId".
		intent.setClassName("com.htc.android.mail", "com.htc.android.mail.mailservice.MailService");
		intent.putExtra("AccountId", accountId);
		context.startService(intent);
	}

	/**
	 * Nested constants giving the permission name; the two action interfaces declare no members.
	 */
	public static interface HTC_DEFAULT_SECURITY {
		public static interface APP_DEFAULT {
			public static final String PERMISSION = "com.htc.permission.APP_DEFAULT";
			public static interface RECEIVER_ACTIONS {}

			public static interface BROADCAST_ACTIONS {}
		}
	}

}
