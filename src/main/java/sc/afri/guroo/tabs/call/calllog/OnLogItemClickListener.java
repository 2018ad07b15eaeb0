package sc.afri.guroo.tabs.call.calllog;

import sc.afri.guroo.models.Call;

/**
 * Row actions. pos is the row's adapter position when it is clicked.
 */
public interface OnLogItemClickListener {
    void onLogClick(Call item);
    void onDelete(int pos, Call item);
    void onAddToContacts(int pos, Call item);
    void onCall(int pos, Call item);
    void onMore(int pos, Call item);
}
