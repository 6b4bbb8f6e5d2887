/*
 * Listens for a fixed set of broadcast actions and forwards mail change notifications to an
 * IHandleMailManagerMessage. Active registers the receiver with one Context at a time,
 * unregistering from the previous one first, and Deactive unregisters it. Both are synchronized,
 * so the stored context and the registration state change together. onReceive acts only on the
 * mail change action: boolean extras choose which manager callbacks run, an account change may
 * also set the default account, and the id arrays only feed a debug log line. Every other action
 * is only logged.
 */
package com.htc.lib1.HtcMailLibFramework;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

public class MailMessageReceiver extends BroadcastReceiver {

	private static final boolean debugEnabled = MailManager.MAIL_OBJ_DEBUG;
	private IntentFilter intentFilter;
	/**
	 * The Context this receiver is registered with, or null while unregistered.
	 */
	private Context context;
	private IHandleMailManagerMessage manager;

	/**
	 * Builds the four-action filter; manager may be null, and each callback below checks for that.
	 */
	public MailMessageReceiver(IHandleMailManagerMessage manager)
	{
		intentFilter = new IntentFilter();
		context = null;
		this.manager = null;
		intentFilter.addAction("android.intent.action.TIME_SET");
		intentFilter.addAction("com.htc.android.mail.intent.change");
		intentFilter.addAction("com.htc.mail.eas.accountRemoved");
		intentFilter.addAction("com.htc.mail.NOTIFY_NEW_MAIL");
		this.manager = manager;
	}

	/**
	 * Calling it again with the same Context does nothing, which prevents a double registration.
	 * Switching contexts unregisters from the old one before registering with the new one. Senders
	 * must hold the given permission, and the null scheduler delivers broadcasts on the main
	 * thread.
	 */
	public synchronized void Active(Context context)
	{
		if (context != this.context)
		{
			if (this.context != null)
			{
				Log.i("MailMessageReceiver", (new StringBuilder()).append("unreg:").append(this.context.toString()).append(" with ").append(toString()).toString());
				this.context.unregisterReceiver(this);
			}
			this.context = context;
			Log.i("MailMessageReceiver", (new StringBuilder()).append("reg:").append(this.context.toString()).append(" with ").append(toString()).toString());
			this.context.registerReceiver(this, intentFilter, "com.htc.permission.APP_DEFAULT", null);
		}
	}

	/**
	 * After the first call context is null, so a repeated call does nothing.
	 */
	public synchronized void Deactive()
	{
		if (context != null)
		{
			Log.i("MailMessageReceiver", (new StringBuilder()).append("unreg:").append(context.toString()).append(" with ").append(toString()).toString());
			context.unregisterReceiver(this);
			context = null;
		}
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		String actionName = null;
		StringBuffer logSB = null;
		actionName = intent.getAction();
		if (actionName.equals("com.htc.android.mail.intent.change"))
		{
			long accountID = -1L;
			long defaultAccountID = -1L;
			long starMark[] = null;
			long starUnmark[] = null;
			long messageRead[] = null;
			long messageUnread[] = null;
			long messageDelete[] = null;
			long messageReload[] = null;
			boolean isSettingChange = false;
			boolean isAccountChange = false;
			boolean isMessageChange = false;
			boolean isSyncStart = false;
			boolean isSyncFinish = false;
			accountID = intent.getLongExtra("accountId", -1L);
			defaultAccountID = intent.getLongExtra("defaultAccountId", -1L);
			starMark = intent.getLongArrayExtra("starMark");
			starUnmark = intent.getLongArrayExtra("starUnmark");
			messageRead = intent.getLongArrayExtra("messageRead");
			messageUnread = intent.getLongArrayExtra("messageUnread");
			messageDelete = intent.getLongArrayExtra("messageDelete");
			messageReload = intent.getLongArrayExtra("messageReload");
			isSettingChange = intent.getBooleanExtra("settingChange", false);
			isAccountChange = intent.getBooleanExtra("accountChange", false);
			isMessageChange = intent.getBooleanExtra("messageChange", false);
			isSyncStart = intent.getBooleanExtra("syncStart", false);
			isSyncFinish = intent.getBooleanExtra("syncFinish", false);
			logSB = new StringBuffer();
			// One intent can set several flags, and the handlers then run in this order: account
			// refresh, default account update, folder and message change, sync start, sync finish.
			if (isAccountChange)
			{
				logSB.append("[Account Change]");
				if (manager != null)
					manager.onHandleAccountRefresh();
				// -1 is the getLongExtra default, so the default account changes only when the
				// extra was sent.
				if (defaultAccountID != -1L) {
					logSB.append((new StringBuilder()).append("update default account :").append(defaultAccountID).append(", ").toString());						
					MailManager.getInstance(context).setDefaultAccount(defaultAccountID);
				}
			}
			if (isMessageChange)
			{
				logSB.append("[Mail Message Change]");
				if (manager != null)
				{
					// Folders are refreshed before messages for the same change.
					manager.onHandleFoldersChange();
					manager.onHandleMessageChange();
				}
			}
			if (isSyncStart)
			{
				logSB.append("[Mail Sync Start]");
				if (manager != null)
					manager.onHandleAccountSyncStart(accountID);
			}
			if (isSyncFinish)
			{
				logSB.append("[Mail Sync Finished]");
				if (manager != null)
					manager.onHandleAccountSyncFinish(accountID);
			}

			if (accountID != -1L) {
				logSB.append("Account: ").append(accountID);
			}
			// Only one id array reaches the log. A setting change comes first, then star mark,
			// star unmark, read, unread, delete and reload; for example, an intent with both
			// messageRead and messageDelete logs only the read ids.
			if (isSettingChange)
				logSB.append(" Setting Change");
			else
			if (starMark != null)
			{
				logSB.append(" Message Mark Star:");
				long arr[] = starMark;
				int i = 0;
				for (int j = arr.length; i < j; i++)
				{
					long value = arr[i];
					logSB.append(value).append(",");
				}

			} else
			if (starUnmark != null)
			{
				logSB.append(" Message Unmark Star:");
				long arr[] = starUnmark;
				int i = 0;
				for (int j = arr.length; i < j; i++)
				{
					long value = arr[i];
					logSB.append(value).append(",");
				}

			} else
			if (messageRead != null)
			{
				logSB.append(" Message Read:");
				long arr[] = messageRead;
				int i = 0;
				for (int j = arr.length; i < j; i++)
				{
					long value = arr[i];
					logSB.append(value).append(",");
				}

			} else
			if (messageUnread != null)
			{
				logSB.append(" Message Unread:");
				long arr[] = messageUnread;
				int i = 0;
				for (int j = arr.length; i < j; i++)
				{
					long value = arr[i];
					logSB.append(value).append(",");
				}

			} else
			if (messageDelete != null)
			{
				logSB.append(" Message Deleted:");
				long arr[] = messageDelete;
				int i = 0;
				for (int j = arr.length; i < j; i++)
				{
					long value = arr[i];
					logSB.append(value).append(",");
				}

			} else
			if (messageReload != null)
			{
				logSB.append(" Message Reload:");
				long arr[] = messageReload;
				int i = 0;
				for (int j = arr.length; i < j; i++)
				{
					long value = arr[i];
					logSB.append(value).append(",");
				}
			}
			// The log text is built on every mail change intent, but it is printed only when debug
			// is on.
			if (debugEnabled)
				Log.i("MailMessageReceiver", (new StringBuilder()).append("RECEIVE2:").append(logSB.toString()).toString());
		} else
		{
			if (debugEnabled)
				Log.i("MailMessageReceiver", (new StringBuilder()).append("NPR:").append(actionName).toString());
		}
	}
}
