/*
 * Wraps one mail message in one of two modes: a read-only message filled from stored data through
 * the protected constructor, or a writable message made by buildMessageForSend, which clears
 * readOnly. Each mutator or mode-specific getter checks readOnly first and throws an undeclared
 * checked exception through sneakyThrow when the mode does not fit. On a read-only message the
 * body is fetched lazily from the parts provider by getBody or isPlainText, and that fetch sets
 * plainTextState. A writable message is saved by inserting a messages row and then a text/plain
 * part through insertBodyPart, which writes the body length back onto the message row.
 */
package com.htc.lib1.HtcMailLibFramework;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.htc.lib1.HtcMailLibFramework.util.BaseStone;

import java.util.ArrayList;
import java.util.UUID;

public class MailMessage {

	public static final int MAIL_PRIORITY_LOW = 0;
	public static final int MAIL_PRIORITY_NORMAL = 1;
	public static final int MAIL_PRIORITY_HIGH = 2;

	public static final int MAIL_READ_STATUS_READED = 0;
	public static final int MAIL_READ_STATUS_UNREADED = 1;
	public static final int MAIL_READ_STATUS_NO_FILTERING = -1;

	/**
	 * Powers of two, so each priority occupies its own bit of a mask; for example 5 holds LOW and
	 * HIGH, and 0 holds none.
	 */
	public static final int MAIL_PRIORITY_FILTER_LOW = 1;
	public static final int MAIL_PRIORITY_FILTER_NORMAL = 2;
	public static final int MAIL_PRIORITY_FILTER_HIGH = 4;
	public static final int MAIL_PRIORITY_FILTER_NO_FILTERING = 0;

	public static final int MAIL_SEND_TYPE_TO = 0;
	public static final int MAIL_SEND_TYPE_CC = 1;
	public static final int MAIL_SEND_TYPE_BCC = 2;
	
	/**
	 * Distinct bits, so several query filters can share one int mask; for example 0x0003 holds
	 * PERIOD and READ_STATUS.
	 */
	public static final int FILTER_QUERY_PERIOD = 0x0001;
	public static final int FILTER_QUERY_READ_STATUS = 0x0002;
	public static final int FILTER_QUERY_RECIPIENT = 0x0004;
	public static final int FILTER_QUERY_ORIGINATOR = 0x0008;
	public static final int FILTER_QUERY_PRIORITY = 0x0010;

	public final static int SAVE_MAIL_TEXT_SIZE_3LINES = 200;
	public final static int SAVE_MAIL_TEXT_SIZE = 320;
	public final static int STRING_SATISFY_SIZE_3LINES = 500;
	public final static int STRING_SATISFY_SIZE = 500;
	public final static int GET_STRING_FIRST_SIZE_3LINES = 5000;
	public final static int GET_STRING_FIRST_SIZE = 5000;
	/**
	 * Both max sizes are 1,048,576 and become the length argument of the SQL substr in the body
	 * queries, which caps how much of _text is fetched.
	 */
	public final static int GET_STRING_MAX_SIZE_3LINES = 1024 * 1024;
	public final static int GET_STRING_MAX_SIZE = 1024 * 1024;

	/**
	 * Copied from MailManager when the class loads; it gates the Log.i calls below.
	 */
	private static final boolean debugEnabled = MailManager.MAIL_OBJ_DEBUG;
	public static final int Rfc2822_READ = 0x1;
	
	/**
	 * True after every constructor call; only buildMessageForSend sets it to false, and that
	 * choice decides which methods throw.
	 */
	private boolean readOnly;
	private Context context = null;
	private String subjectType;
	private String subject;
	private String body;
	private int priority;
	private boolean readed;
	private long messageId;
	private long accountId;
	private long folderId;
	private String senderName;
	private String senderAddress;
	private java.util.Date messageTime;
	private Attachment[] attachments;
	/**
	 * The constructor makes these three lists non-null, and they stay non-null until release sets
	 * them to null.
	 */
	private ArrayList toAddresses;
	private ArrayList ccAddresses;
	private ArrayList bccAddresses;
	/**
	 * Set to 0 after a body row is read or a body part is inserted; no shown code sets any other
	 * value.
	 */
	private int plainTextState = -1;// 0 (plain text), -1 (not read yet)

	private int size;
	private int status;
	private int attachmentCount;

	/**
	 * The constructor stores shallow clones of the address lists, so later changes to the caller's
	 * lists do not reach this message. Null lists become empty lists, so add, remove and join work
	 * on every mode. readOnly is always set to true here.
	 */
	protected MailMessage(Context context, long accountId, long folderId, long messageId,
			String senderName, String senderAddress, ArrayList toAddresses, ArrayList ccAddresses,
			ArrayList bccAddresses, String subjectType, String subject, String body, boolean readed,
			int status, int priority, int size, int attachmentCount, java.util.Date mTime) {
	
		this.context = context;					
		this.readOnly = true;

		this.attachments = null;
		this.accountId = accountId;
		this.folderId = folderId;
		this.messageId = messageId;
		this.senderName = senderName;
		this.senderAddress = senderAddress;
		if (toAddresses != null)
			this.toAddresses = (ArrayList) toAddresses.clone();
		if (ccAddresses != null)
			this.ccAddresses = (ArrayList) ccAddresses.clone();
		if (bccAddresses != null)
			this.bccAddresses = (ArrayList) bccAddresses.clone();
		this.subjectType = subjectType;
		this.subject = subject;
		this.body = body;
		this.readed = readed;
		this.status = status;
		this.priority = priority;
		this.size = size;
		this.attachmentCount = attachmentCount;
		this.messageTime = mTime;

		if (this.toAddresses == null)
			this.toAddresses = new ArrayList();
		if (this.ccAddresses == null)
			this.ccAddresses = new ArrayList();
		if (this.bccAddresses == null)
			this.bccAddresses = new ArrayList();		
	}

	public Status getMailStatus() {
		// A snapshot taken at call time: flags copies status and unread is the inverse of readed.
		final Status stat = new Status(this);
        stat.flags = status;
        stat.unread = !readed;
        return stat;
	}

	public String getMailBody() {
		// Runs a provider query on every call; only getBody keeps the result in the body field.
		return readBodyText(GET_STRING_MAX_SIZE);
	}

	public String getMailBody3Lines() {
		return readBodyTextLines(GET_STRING_MAX_SIZE_3LINES);
	}

	/**
	 * Selects parts of this message whose mimetype is text/plain or text/html, sorted by _mimetype
	 * in ascending order. Because "text/html" sorts before "text/plain", the HTML part is the
	 * first row when both exist.
	 */
	private String readBodyText(int maxStringSize) {
		String bodyPlainText = "";
		final String PART_TEXT_PROJECTION[] = new String[] { "substr(_text, 0, " + maxStringSize + ")", "_mimetype" };
		StringBuilder mimesb = new StringBuilder();
		mimesb.append("_message");
		mimesb.append("=");
		mimesb.append(messageId);
		mimesb.append(" AND ");
		mimesb.append("(");
		mimesb.append(" _mimetype='text/plain' OR _mimetype='text/html' ");
		mimesb.append(")");
		Cursor cursor = context.getContentResolver().query(MailUtils.sPartsURI, PART_TEXT_PROJECTION, mimesb.toString(),
				null, "_mimetype");

		// Only the first row is used. With a null cursor or no rows, the result is "" and
		// plainTextState keeps its old value.
		if (null != cursor && cursor.moveToFirst()) {
			try {
				String s = cursor.getString(0);

				if (null == s) {
					s = "";
				}
				// Only the exact lowercase "<br>" is replaced by a space here; other spellings are
				// left to the converter.
				s = s.replace("<br>", " ");
				bodyPlainText = MailUtils.convertHTMLtoPlainText(s);
				// Set to 0 even when the row was text/html, because it marks that a body was read
				// and converted.
				plainTextState = 0;
			} catch (java.lang.Exception e) {
				e.printStackTrace();
				bodyPlainText = "";
			}
		}

		// Closes the cursor whether or not a row was read.
		if (null != cursor && !cursor.isClosed()) {
			cursor.close();
		}

		return bodyPlainText;
	}

	/**
	 * Runs the same query and conversion as readBodyText; the two differ only in the size constant
	 * their callers pass, and those constants currently hold equal values.
	 */
	private String readBodyTextLines(int maxStringSize) {
		String bodyPlainText = "";
		final String PART_TEXT_PROJECTION[] = new String[] { "substr(_text, 0, " + maxStringSize + ")", "_mimetype" };
		StringBuilder mimesb = new StringBuilder();
		mimesb.append("_message");
		mimesb.append("=");
		mimesb.append(messageId);
		mimesb.append(" AND ");
		mimesb.append("(");
		mimesb.append(" _mimetype='text/plain' OR _mimetype='text/html' ");
		mimesb.append(")");
		Cursor cursor = context.getContentResolver().query(MailUtils.sPartsURI, PART_TEXT_PROJECTION, mimesb.toString(),
				null, "_mimetype");

		if (cursor != null && cursor.moveToFirst()) {
			try {
				String s2 = cursor.getString(0);

				if (s2 == null) {
					s2 = "";
				}

				s2 = s2.replace("<br>", " ");
				bodyPlainText = MailUtils.convertHTMLtoPlainText(s2);
				plainTextState = 0;
			} catch (java.lang.Exception e) {
				e.printStackTrace();
				bodyPlainText = "";
			}
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return bodyPlainText;
	}

	public long getAccountId() {
		return accountId;
	}

	public MailAccount getAccount() {
		// Asks the MailManager instance for the account on every call; no account object is cached
		// here.
		return MailManager.getInstance(context).getAccount(accountId);
	}

	public long getFolderId() {
		return folderId;
	}

	public long getMessageId() {
		return messageId;
	}

	public String getSenderAddress() {
		return (senderAddress == null) ? "" : senderAddress;
	}

	public String getSenderName() {
		return (senderName == null) ? "" : senderName;
	}

	/**
	 * A non-empty name wins. With the name "" and the address "a@b" the result is "a@b", and when
	 * both are null the result is "".
	 */
	public String getSenderNameOrAddress() {
		if (senderName == null || senderName.length() == 0)
			return (senderAddress == null) ? "" : senderAddress;
		else
			return (senderName == null) ? "" : senderName;
	}

	/**
	 * Returns the live list, not a copy, so a caller's edits change this message even when it is
	 * read-only. Types other than 0 to 2 throw, and after release the result is null.
	 */
	public ArrayList getAddresses(int type) {
		ArrayList addresses = null;

		if (MAIL_SEND_TYPE_TO == type) {
			addresses = toAddresses;
		} else if (MAIL_SEND_TYPE_CC == type) {
			addresses = ccAddresses;
		} else if (MAIL_SEND_TYPE_BCC == type) {
			addresses = bccAddresses;
		} else {
			throw new IllegalArgumentException("not avaliable type");
		}

		return addresses;
	}

	/**
	 * Types other than 0 to 2 are ignored silently. ArrayList accepts duplicates and nulls, so the
	 * same address can be added twice.
	 */
	public void addAddress(int type, String address) {
		if (readOnly) {
			throw sneakyThrow(new Exception("Read only, can't add address"));
		}

		if (MAIL_SEND_TYPE_TO == type) {
			toAddresses.add(address);
		} else if (MAIL_SEND_TYPE_CC == type) {
			ccAddresses.add(address);
		} else if (MAIL_SEND_TYPE_BCC == type) {
			bccAddresses.add(address);
		}
	}

	public long getId() {
		return messageId;
	}

	/**
	 * An unknown type gives "" instead of throwing, unlike getAddresses.
	 */
	public String getAddressString(int type) {
		String address = null;

		if (MAIL_SEND_TYPE_TO == type) {
			address = joinAddresses(toAddresses);
		} else if (MAIL_SEND_TYPE_CC == type) {
			address = joinAddresses(ccAddresses);
		} else if (MAIL_SEND_TYPE_BCC == type) {
			address = joinAddresses(bccAddresses);
		} else {
			address = "";
		}

		return address;
	}

	/**
	 * Joins the items with ", ": ["a","b","c"] gives "a, b, c", a single item gives "a", and a
	 * null or empty list gives "". Items go through StringBuilder.append(Object), so a null entry
	 * shows as "null".
	 */
	private String joinAddresses(ArrayList addresses) {
		String joinedAddresses = "";

		if (addresses == null) {
			joinedAddresses = "";
		} else if (addresses.size() == 0) {
			joinedAddresses = "";
		} else {
			StringBuilder builder = new StringBuilder();
			int size = addresses.size();

			for (int i = 0; i < size - 1; i++) {
				builder.append(addresses.get(i));
				builder.append(", ");
			}

			builder.append(addresses.get(size - 1));
			joinedAddresses = builder.toString();
		}

		return joinedAddresses;
	}

	/**
	 * ArrayList.remove(Object) drops only the first equal entry, so one of two duplicates stays.
	 * Unknown types are ignored.
	 */
	public void deleteAddress(int type, String address) {
		if (readOnly) {
			throw sneakyThrow(new Exception("Read only, can't delete address on mail retrieving."));
		}

		if (MAIL_SEND_TYPE_TO == type) {
			toAddresses.remove(address);
		} else if (MAIL_SEND_TYPE_CC == type) {
			ccAddresses.remove(address);
		} else if (MAIL_SEND_TYPE_BCC == type) {
			bccAddresses.remove(address);
		}
	}

	public String getSubject() {
		return (subject == null) ? "" : subject;
	}

	public void setSubject(String subject) {
		if (readOnly) {
			throw sneakyThrow(new Exception("Read only, subject can't be set on mail retrieving."));
		}

		this.subject = subject;
	}

	public String getSubjectType() {
		return (subjectType == null) ? "" : subjectType;
	}

	public void setSubjectType(String subjectType) {
		if (readOnly) {
			throw sneakyThrow(new Exception("Read only, subject can't be set on mail retrieving."));
		}

		this.subjectType = subjectType;
	}

	public String getBody() {
		// Only read-only messages load the body lazily, and only while it is null, so a loaded ""
		// is kept and not queried again. On a writable message a null body just returns "".
		if (body == null && readOnly)
			body = getMailBody();

		return (body == null) ? "" : body;
	}

	public void setBody(String body) {
		if (readOnly) {
			throw sneakyThrow(new Exception("Read only, body can't be set on mail retrieving."));
		}

		this.body = body;
	}

	public boolean isMessageReaded() {
		// Read status exists only for read-only messages; a writable message throws.
		if (!readOnly) {
			throw sneakyThrow(new Exception("Message read status is not applicable for sending mail"));
		}

		return this.readed;
	}

	public void setMessageReaded(boolean readed) {
		if (!readOnly) {
			throw sneakyThrow(new Exception("Set read is not applicable for sending mail"));
		}

		// The local flag changes before the provider update, and the update count is only logged,
		// so a failed update leaves the object and the store out of step.
		this.readed = readed;

		int readUpdateCount = 0;
		final ContentResolver cr = context.getContentResolver();

		if (readed) {
			// The change is carried in the URI path, not in the values; for message id 42 the path
			// ends in "read/42", and the ContentValues stay empty.
			Uri messageURI = Uri.withAppendedPath(MailUtils.sSetMessageStatusURI, "read/" + getMessageId());
			readUpdateCount = cr.update(messageURI, new ContentValues(), null, null);

			if (debugEnabled)
				Log.i("MailObject.MailMessage", "setMessageReaded/read:" + readUpdateCount);

			// Clears the notification for the account only on marking read; marking unread does
			// not touch notifications.
			MailUtils.clearMailNotification(context, accountId);
		} else {
			Uri messageURI = Uri.withAppendedPath(MailUtils.sSetMessageStatusURI, "unread/" + getMessageId());
			readUpdateCount = cr.update(messageURI, new ContentValues(), null, null);

			if (debugEnabled)
				Log.i("MailObject.MailMessage", "setMessageReaded/unread:" + readUpdateCount);
		}
	}

	public int getPriority() {
		return priority;
	}

	/**
	 * Works only on writable messages; the value is not checked against the 0 to 2 priority
	 * constants.
	 */
	public void setProirity(int priority) {
		if (readOnly) {
			throw sneakyThrow(new Exception("Read only, priority can't be set."));
		}

		this.priority = priority;
	}

	public java.util.Date getMessageTime() {
		// Throws on writable messages; on read-only ones it returns the time passed to the
		// constructor, which may be null.
		if (!readOnly)
			throw sneakyThrow(new Exception("It's not applicable for sending mail"));

		return messageTime;
	}

	public Attachment[] getAttachments() {
		return attachments;
	}

	public void addAttachment(Attachment attachment) {
		if (readOnly) {
			throw sneakyThrow(new Exception("Read only, attachment can't be added."));
		}
	
	}

	public void deleteAttachment(Attachment attachment) {
		if (readOnly) {
			throw sneakyThrow(new Exception("Read only, attachment can't be deleted."));
		}
	
	}

	public void downloadAttachment(int attachIndex, String savePath, IMailMessageListener listener) {
		if (!readOnly) {
			throw sneakyThrow(new Exception("It's not applicable for sending mail."));
		}
	
	}

	public static MailMessage buildMessageForSend(Context context, long accountId) {
		MailMessage msg = null;
		// A combined-account id is swapped for the default account id, so the saved message
		// belongs to a real account.
		final long sendAccountId = (MailManager.getCombinedAccountId() == accountId) ? MailManager.getInstance(
				context).getDefaultAccountId() : accountId;
		// Folder and message ids start at -1, priority starts at 1 (MAIL_PRIORITY_NORMAL), and
		// every text field starts null.
		msg = new MailMessage(context, sendAccountId, -1L, -1L, null, null, null, null, null, null, null, null, false, 0, 1,
				0, 0, null);
		// Must follow construction, because the constructor always sets readOnly to true.
		msg.readOnly = false;
		return msg;
	}

	/**
	 * Builds a messages row from the current fields and inserts it, then inserts the body part. A
	 * draft goes to the draft folder. Any other save goes to the outbox with a retry count of 5.
	 * Every call inserts a new row, so saving twice stores two messages.
	 */
	private Uri saveMessage2(boolean isFolderDraft) {
		Uri uri = null;
		MailAccount account = getAccount();

		// Swaps a combined account for the default account again, so the name, address and folder
		// ids below come from a real account.
		if (account.isCombinedAccount())
			account = MailManager.getInstance(context).getDefaultAccount();

		String strTo = getAddressString(MAIL_SEND_TYPE_TO);
		String strCc = getAddressString(MAIL_SEND_TYPE_CC);
		String strBcc = getAddressString(MAIL_SEND_TYPE_BCC);
		ContentValues values = new ContentValues();
		values.put("_uid", (String) null);
		values.put("_from", account.getName());
		values.put("_fromEmail", account.getEmailAddress());
		values.put("_subject", getSubject());
		values.put("_to", strTo);
		values.put("_cc", strCc);
		values.put("_bcc", strBcc);
		values.put("_account", account.getId());
		values.put("_flags", 0);
		values.put("_read", 0);
		values.put("_date", System.currentTimeMillis());
		values.put("_internaldate", System.currentTimeMillis());

		if (isFolderDraft) {
			values.put("_mailboxId", account.getDraftFolderId());
		} else {
			values.put("_mailboxId", account.getOutFolderId());
			values.put("_retryCount", 5);
		}

		// A random UUID makes the Message-ID unique for each save.
		values.put("_messageid", UUID.randomUUID().toString() + "@mail.example");
		values.put("_sync", 0);
		values.put("_local", "1");
		values.put("_importance", getPriority());

		// A one-element array used as an out parameter: getGroupID_Send fills group[0], which is
		// stored as _groupPseudo.
		long group[] = new long[1];
		String references = BaseStone.getReferencesFromID(getSubject(), -1L);

		if (references != null)
			values.put("_references", references);

		String groupStr = BaseStone.getGroupID_Send(context, account.getName(), strTo, getSubject(), strCc, strBcc,
				references, -1L, group);

		if (groupStr != null)
			values.put("_group", groupStr);

		values.put("_groupPseudo", Long.valueOf(group[0]));
		// The preview is built from the body with "<br>" turned into newlines, so line breaks
		// survive into the preview text.
		values.put("_preview", MailUtils.convertToPreview(MailUtils.convertHTMLtoPlainText(getBody().replace("<br>", "\n"), false)));

		// extra columns for accounts of protocol 4
		if (account.getProtocol() == 4) {
			values.put("_notaddTrack", "-1");
			values.put("_messageClass", "IPM.Note");
			values.put("_allDayEvent", "0");
			values.put("_responseRequested", "0");
			values.put("_sensitivity", "0");
			values.put("_synckey", "0");
			values.put("_smartCommand", 0);
			values.put("_refMsgId", 0);
		}

		// A failed insert is only logged; uri stays null, no body part is written, and the method
		// returns null.
		try {
			uri = context.getContentResolver().insert(MailUtils.sMessagesURI, values);
		} catch (java.lang.Exception e) {
			Log.e("MailObject.MailMessage", "saveMessage() Exception: " + e.getMessage());
		}

		if (uri == null) {
			uri = null;
		} else {
			if (debugEnabled)
				Log.i("MailObject.MailMessage", "SaveMail:" + uri.toString());

			// From here on this object refers to the new row. The value returned is the body
			// part's URI, not the message's.
			messageId = ContentUris.parseId(uri);
			uri = insertBodyPart(uri, messageId);
		}

		return uri;
	}

	public Uri saveMailtoDraft() {
		return saveMessage2(true);
	}

	public Uri saveMailToOutBox() {
		// At least one To address is required; a message with only CC or BCC recipients returns
		// null and is not saved.
		if (toAddresses == null || (toAddresses.size() == 0)) {
			return null;
		} else {
			return saveMessage2(false);
		}
	}

	private Uri insertBodyPart(Uri msgUri, long msgId) {
		int sum = 0;
		Uri uri = null;
		ContentValues values = new ContentValues();
		String content = null;
		String mimeType = null;
		plainTextState = 0;

		content = getBody();
		mimeType = "text/plain";

		int partsLen = content.length();
		sum += partsLen;

		Long messageId = Long.valueOf(msgId);
		Long myAcctId = Long.valueOf(accountId);

		values.clear();
		values.put("_mimetype", mimeType);
		values.put("_text", content);
		values.put("_message", messageId);
		values.put("_account", myAcctId);
		values.put("_flags", Integer.valueOf(0));
		uri = context.getContentResolver().insert(Uri.parse(new StringBuilder().append("content://").append("mail").append("/")
				.append("parts").toString()), values);

		if (uri != null) {
			int len = sum;
			values.clear();
		    values.put("_incAttachment", 0);
			values.put("_readsize", Long.valueOf(len));
			values.put("_readtotalsize", Long.valueOf(len));
			values.put("_downloadtotalsize", Long.valueOf(len));
			values.put("_messagesize", Long.valueOf(len));
			context.getContentResolver().update(msgUri, values, null, null);
		}

		return uri;
	}

	public int getSize() {
		// Returns the constructor's value; saving does not update it.
		return this.size;
	}

	public int getAttachmentsSize() {
		return 0;
	}

	public boolean isPlainText() {
		// A read-only message that has not been read yet runs the body query. Any successful read,
		// even of an HTML part, makes the result true. If no body part exists the state stays -1,
		// so the result is false and the next call queries again.
		if (plainTextState == -1 && readOnly)
			getMailBody();
		return plainTextState == 0;
	}

	public boolean isSent() {
		return false;
	}

	public boolean isProtected() {
		return false;
	}

	/**
	 * Releases any attachments and empties the address lists. A caller still holding a list from
	 * getAddresses sees it cleared; afterwards getAddresses returns null and getAddressString
	 * returns "".
	 */
	public void release() {
		if (attachments != null) {
			int i = 0;

			for (int j = attachments.length; i < j; ++i) {
				attachments[i].release();
			}

			attachments = null;
		}

		if (toAddresses != null) {
			toAddresses.clear();
			toAddresses = null;
		}

		if (ccAddresses != null) {
			ccAddresses.clear();
			ccAddresses = null;
		}

		if (bccAddresses != null) {
			bccAddresses.clear();
			bccAddresses = null;
		}
	}

	// Throws a checked exception without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// T is erased, so this cast does no check at run time and the original exception
		// propagates unchanged. The RuntimeException return type only lets callers write "throw
		// sneakyThrow(...)".
		throw (T) thrown;
	}

	/**
	 * An inner class, so each instance also holds an implicit reference to its MailMessage besides
	 * owner. Its package-private fields are filled by getMailStatus.
	 */
	public class Status {

		  boolean unread;
	      int flags;
	      final MailMessage owner;

	      public Status(final MailMessage owner) {
	          this.owner = owner;
	      }

	}
}
