package sc.afri.guroo.tabs;

import io.realm.Realm;

import sc.afri.guroo.models.Call;

/**
 * Removes every Call row whose Time equals id.
 */
class DeleteByTimeTransaction implements Realm.Transaction {
    final CallFragment fragment;
    final String id;

    DeleteByTimeTransaction(CallFragment fragment, String id) {
        this.fragment = fragment;
        this.id = id;
    }

    @Override
    public void execute(Realm realm) {
        // Must run inside a Realm transaction, for example through executeTransaction.
        realm.where(Call.class).equalTo("Time", id).findAll().deleteAllFromRealm();
    }
}
