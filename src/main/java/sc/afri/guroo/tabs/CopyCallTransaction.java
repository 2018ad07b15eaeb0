/*
 * Inside a Realm write transaction, creates a new managed Call and copies every field of the given
 * call onto it, including its id, so the stored row mirrors the source.
 */
package sc.afri.guroo.tabs;

import io.realm.Realm;

import sc.afri.guroo.models.Call;

final class CopyCallTransaction implements Realm.Transaction {
    final Call call;

    CopyCallTransaction(Call call) {
        this.call = call;
    }

    @Override
    public void execute(Realm realm) {
        Call copy = realm.createObject(Call.class);
        copy.setDate(call.getDate());
        copy.setDuration(call.getDuration());
        copy.setNumber(call.getNumber());
        copy.setTime(call.getTime());
        copy.setName(call.getName());
        copy.setType(call.getType());
        copy.setId(call.getId());
    }
}
