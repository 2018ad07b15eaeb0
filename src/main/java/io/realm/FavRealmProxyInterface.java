/*
 * Accessor pairs for a favourite entry with string Name, Contact_id and Contact values.
 */
package io.realm;

public interface FavRealmProxyInterface {
    public String realmGet$Name();
    public void realmSet$Name(String value);
    public String realmGet$Contact_id();
    public void realmSet$Contact_id(String value);
    public String realmGet$Contact();
    public void realmSet$Contact(String value);
}
