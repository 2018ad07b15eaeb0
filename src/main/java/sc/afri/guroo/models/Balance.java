/*
 * Realm model for the stored balance text and the time it was last updated, with one row per id.
 */
package sc.afri.guroo.models;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * The account balance; the dialer reads the row with id 0.
 */
public class Balance extends RealmObject {
    /**
     * Realm keeps ids unique, so id 0 names a single row.
     */
    @PrimaryKey
    private int id;
    private String balance;
    private String lastUpdated;

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setLastUpdated(String lastUpdated) {
        this.lastUpdated = lastUpdated;
    }
}
