// Stand-in for the user agreement library's dialog content: the text the dialog asks about.
package com.htc.lib1.useragree;

public class UserAgreeContent {

    final String description;

    public UserAgreeContent(String description) {
        this.description = description;
    }
}
