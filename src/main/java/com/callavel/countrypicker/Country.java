package com.callavel.countrypicker;

/**
 * One line of the raw countries resource: ISO code, name and dial code with its plus sign.
 */
public class Country {
    public String code;
    public String name;
    public String phonecode;
}
