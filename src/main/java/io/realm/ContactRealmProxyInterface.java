/*
 * Accessor pairs for a contact record with an int id and string name and contact values.
 */
package io.realm;

public interface ContactRealmProxyInterface {
    public int realmGet$id();
    public void realmSet$id(int value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public String realmGet$contact();
    public void realmSet$contact(String value);
}
