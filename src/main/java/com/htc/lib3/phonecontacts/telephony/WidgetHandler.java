/*
 * Handler that drives a widget helper's background worker through three message codes. Code 1
 * starts a background HandlerThread, instantiates the helper's callback class and builds the
 * worker handler around a fresh ThreadRequest. Code 2 forwards a request to that worker with a log
 * prefix, so it needs code 1 to have set helper.handler first. Code 3 commits previews and counts
 * down outstanding requests, stopping the service when none remain.
 */
package com.htc.lib3.phonecontacts.telephony;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;
import android.util.Log;

class WidgetHandler extends Handler {
	WidgetHandler(MobileNetwork.WidgetHelper owner) {
		helper = owner;
	}
	@Override
	public void handleMessage(Message msg) {
		Throwable e = null;
		StringBuilder sb = null;
		switch( msg.what ) {
			// msg.obj must be an Object[] of thread name and Context; if the callback class cannot
			// be instantiated the error is logged and a null callback is still passed on.
			case 1: {
				Object[] args = (Object[])msg.obj;
				helper.thread = new HandlerThread( (String)args[0], Process.THREAD_PRIORITY_BACKGROUND);
				helper.thread.start();
				MobileNetwork.ThreadCallback ctx = null;
				try {
					ctx = (MobileNetwork.ThreadCallback)helper.getCallbackClass().newInstance();
				} catch( Throwable t ) {
					StringBuilder err = new StringBuilder();
					helper.logPrefix( err, null);
					MobileNetwork.buildTag( err, null, " Given class incompatible");
		            Log.e("LibMobileNetwork", err.toString(), t);
	            }
				helper.workState = new ThreadRequest();
				helper.workState.context = (Context)args[1];
				helper.workState.callback = ctx;
				helper.workState.tag = MobileNetwork.WidgetHelper.simpleName;
				helper.handler = MobileNetwork.createHandler( helper.workState, (Context)args[1], helper.thread.getLooper(), MobileNetwork.WidgetHelper.simpleName, ctx, false, null, helper.logPrefix( null, null) );
				break;
			}
			case 2: {
				// The worker gets the original object, the helper's workHandler, the value 3 and a
				// prefix of arg2 in hex plus the Intent's logTag extra, e.g. arg2 26 and tag "x"
				// give "1a.x".
				Object[] args = new Object[]{ msg.obj, helper.workHandler, 3, null };
				String tag = null;
				if( msg.obj != null && msg.obj instanceof Intent ) {
					Intent intent = (Intent)msg.obj;
					tag = intent.getStringExtra( "logTag" );
				}
				StringBuilder prefix = new StringBuilder();
				prefix.append( Integer.toHexString(msg.arg2) );
				if( tag != null ) prefix.append( '.' ).append( tag );
				args[3] = helper.logPrefix( null, prefix.toString() );
				helper.handler.sendMessage( helper.handler.obtainMessage( msg.what, msg.arg1, msg.arg2, args) );
				break;
			}
			case 3: {
				sb = null;
				String tag = Integer.toHexString(msg.arg2)+'.';
				helper.commitPreviews( tag, msg.obj );
				if( MobileNetwork.isDebugEnabled() ) {
					sb = new StringBuilder();
					helper.logPrefix( sb, tag );
					sb.append( "stopping service " ).append( helper.requestCount );
				}
				// Decrements only while positive; on reaching zero resending is set and the
				// service stopped, and a stopSelf failure replaces the debug text so it is logged
				// with its throwable.
				if( helper.requestCount > 0 ) {
					helper.requestCount--;
					if( helper.requestCount <= 0 ) {
						helper.resending = true;
						if( sb != null ) sb.append( " done" );
						try {
							helper.stopSelf();
						} catch( Throwable t ) {
							e = t;
							sb = new StringBuilder();
							helper.logPrefix( sb, tag );
							sb.append( "stop service" );
						}
					}
				}
				break;
			}
		}
		if( sb != null ) {
			Log.d("LibMobileNetwork", sb.toString(), e);
		}
	}
	final MobileNetwork.WidgetHelper helper;
}
