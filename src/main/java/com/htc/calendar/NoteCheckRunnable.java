/*
 * Checks again whether the event has an associated note. A note that exists, or a flag that
 * changed, leads to UI message 4 being posted, after the thumbnail is loaded when a note exists.
 */
package com.htc.calendar;

import android.os.Message;

class NoteCheckRunnable
  implements Runnable
{
  final EventInfoActivity act;

  NoteCheckRunnable(EventInfoActivity activity)
  {
    this.act = activity;
  }

  @Override
  public void run()
  {
    boolean changed = this.act.isAssociatedNote();
    if (changed != this.act.hasAssociatedNote)
    {
      this.act.hasAssociatedNote = changed;
      // From here, changed means the note exists or the flag flipped. A note that exists and is
      // unchanged still reloads the thumbnail. A note that is absent and unchanged posts nothing.
      changed = true;
    }
    if (changed)
    {
      if (this.act.hasAssociatedNote)
        this.act.noteImageData = this.act.getAssociatedNoteThumbnail();
      Message message = this.act.uiHandler.obtainMessage(4);
      this.act.uiHandler.sendMessage(message);
    }
  }
}
