// Stand-in for the recipient block's receiver: one recipient's name, address and contact ids.
package com.htc.lib1.cc.widget.recipientblock;

public class ReceiverList {

    public long id;
    public String name;
    public String addr;
    /** Id of the contact data row (e-mail or phone) the address came from; -1 when unknown. */
    public int methodId;
    /** -1 when the address matches no contact. */
    public long contactId;
    public long mPhotoId = -1;

    public ReceiverList(long id, String name, String addr, int methodId, long contactId) {
        this.id = id;
        this.name = name;
        this.addr = addr;
        this.methodId = methodId;
        this.contactId = contactId;
    }

    /** The name, or the address when there is no name. */
    String label() {
        return name == null || name.isEmpty() ? addr : name;
    }
}
