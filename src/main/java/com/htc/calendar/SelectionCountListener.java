/*
 * Keeps the DeleteActivity delete button in step with the number of selected rows. A positive
 * count is formatted into the label and enables the button; zero or less shows 0 and disables it.
 * For example, 3 selected rows give a label with 3 and an enabled button.
 */
package com.htc.calendar;

class SelectionCountListener implements DeleteListView.OnActivityItemClickListener {
    final DeleteActivity activity;

    /* package */SelectionCountListener(DeleteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void OnNumberofItemClicked(int nSelectedCount) {
        activity.getResources();
        if (nSelectedCount > 0) {
            activity.deleteButton.setText(activity.getString(
                    R.string.delete_button_string, Integer
                            .valueOf(nSelectedCount)));
            activity.deleteButton.setEnabled(true);
        } else {
            activity.deleteButton.setText(activity.getString(
                    R.string.delete_button_string, 0));
            activity.deleteButton.setEnabled(false);
        }
    }
}
