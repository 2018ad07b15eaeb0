/*
 * Realm model with plain getters and setters. Rows have no primary key, so Realm does not keep id
 * unique.
 */
package sc.afri.guroo.models;

import io.realm.RealmObject;

/**
 * One call log entry. Type 0 is received, 1 missed and 2 dialled; Date and Time hold epoch
 * milliseconds as text.
 */
public class Call extends RealmObject {
    private int id;
    /**
     * Realm takes column names from field names, so renaming these capitalised fields changes the
     * stored schema.
     */
    private String Name;
    private String Number;
    private String Date;
    private String Time;
    /**
     * Milliseconds as text; Util.formatDuration shows it as m:ss.
     */
    private String Duration;
    /**
     * A plain int with no check, so any value can be stored here.
     */
    private int Type;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getNumber() {
        return Number;
    }

    public void setNumber(String number) {
        Number = number;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }

    public String getTime() {
        return Time;
    }

    public void setTime(String time) {
        Time = time;
    }

    public String getDuration() {
        return Duration;
    }

    public void setDuration(String duration) {
        Duration = duration;
    }

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }
}
