package com.htc.lib1.HtcMailLibFramework;

/**
 * Snapshot of a message's raw status flags and its unread state at call time.
 */
public class MailMessage$Status {

	  boolean unread;
      int flags;
      final MailMessage owner;

      public MailMessage$Status(final MailMessage owner) {
          this.owner = owner;
      }

}
