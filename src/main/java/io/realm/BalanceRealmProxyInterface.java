/*
 * Accessor pairs for a record with an int id and string balance and last-updated values.
 */
package io.realm;

public interface BalanceRealmProxyInterface {
    public int realmGet$id();
    public void realmSet$id(int value);
    public String realmGet$balance();
    public void realmSet$balance(String value);
    public String realmGet$lastUpdated();
    public void realmSet$lastUpdated(String value);
}
