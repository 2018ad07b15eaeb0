/*
 * Accessor pairs for a call record: an int id and an int Type alongside string Name, Number, Date,
 * Time and Duration values, each with a getter and a setter.
 */
package io.realm;

public interface CallRealmProxyInterface {
    public int realmGet$id();
    public void realmSet$id(int value);
    public String realmGet$Name();
    public void realmSet$Name(String value);
    public String realmGet$Number();
    public void realmSet$Number(String value);
    public String realmGet$Date();
    public void realmSet$Date(String value);
    public String realmGet$Time();
    public void realmSet$Time(String value);
    public String realmGet$Duration();
    public void realmSet$Duration(String value);
    public int realmGet$Type();
    public void realmSet$Type(int value);
}
