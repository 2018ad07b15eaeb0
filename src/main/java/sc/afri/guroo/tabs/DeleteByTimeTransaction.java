/*
 * Runs inside Realm's executeTransaction, and execute matches the Time field exactly against the
 * stored string, so a time formatted even slightly differently deletes nothing.
 */
package sc.afri.guroo.tabs;

import io.realm.Realm;

import sc.afri.guroo.models.Call;

/**
 * Removes every Call row whose Time equals time.
 */
class DeleteByTimeTransaction implements Realm.Transaction {
    final CallFragment fragment;
    final String time;

    DeleteByTimeTransaction(CallFragment fragment, String time) {
        this.fragment = fragment;
        this.time = time;
    }

    @Override
    public void execute(Realm realm) {
        realm.where(Call.class).equalTo("Time", time).findAll().deleteAllFromRealm();
    }
}
