/*
 * Accessor pairs for a record with an int id, a long upDatedTime and a boolean onlineStatus.
 */
package io.realm;

public interface OnlineRealmProxyInterface {
    public int realmGet$id();
    public void realmSet$id(int value);
    public long realmGet$upDatedTime();
    public void realmSet$upDatedTime(long value);
    public boolean realmGet$onlineStatus();
    public void realmSet$onlineStatus(boolean value);
}
