/*
 * Accessor pairs for a chat entry holding string name, number, last message, last-seen and profile
 * picture values, each readable and writable.
 */
package io.realm;

public interface ChatRealmProxyInterface {
    public String realmGet$name();
    public void realmSet$name(String value);
    public String realmGet$number();
    public void realmSet$number(String value);
    public String realmGet$lastMsg();
    public void realmSet$lastMsg(String value);
    public String realmGet$lastSeen();
    public void realmSet$lastSeen(String value);
    public String realmGet$profPic();
    public void realmSet$profPic(String value);
}
