// Stand-in for the user agreement library's listener: told which answer the user gave (1 yes, 0 no).
package com.htc.lib1.useragree;

public interface OnUserClickListener {
    void onUserClick(int clickWhichButton);
}
