package sc.afri.guroo.tabs.call.calllog;

import sc.afri.guroo.models.Call;

/**
 * Row actions. pos is the adapter position captured when the row was bound.
 */
public interface OnLogItemClickListener {
    void onLogClick(Call item);
    void onDelete(int pos, Call item);
    void onAddToContacts(int pos, Call item);
    void onCall(int pos, Call item);
    void onMore(int pos, Call item);
}
