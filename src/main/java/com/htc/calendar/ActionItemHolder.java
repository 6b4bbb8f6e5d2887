/*
 * Holds the centered one-line text view of one action-menu row, kept as that row's view tag.
 */
package com.htc.calendar;

import com.htc.lib1.cc.widget.HtcListItem1LineCenteredText;

class ActionItemHolder
{
  HtcListItem1LineCenteredText itemView;
  final ActionMenuAdapter adapter;

  ActionItemHolder(ActionMenuAdapter adapter)
  {
    this.adapter = adapter;
  }
}
