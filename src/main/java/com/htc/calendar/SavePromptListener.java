/*
 * Handles the save prompt: the positive button saves first, and every button then closes the
 * editor.
 */
package com.htc.calendar;

import android.content.DialogInterface;

class SavePromptListener implements DialogInterface.OnClickListener{
    final EditEvent editEvent;

    SavePromptListener(EditEvent editEvent)
    {
      this.editEvent = editEvent;
    }

    public void onClick(DialogInterface dialog, int button) {
      if (button == DialogInterface.BUTTON1) {
        editEvent.saveChanges();
      }
      // finish runs after saveChanges, whichever button was pressed.
      editEvent.finish();
    }
}
