package sc.afri.guroo.models;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * Whether the phone is registered, and when that was last updated.
 */
public class Online extends RealmObject {
    @PrimaryKey
    private int id;
    private long upDatedTime;
    private boolean onlineStatus;

    public void setOnline(boolean online) {
        onlineStatus = online;
    }

    public void setUpDatedTime(long upDatedTime) {
        this.upDatedTime = upDatedTime;
    }
}
