/*
 * Immutable pair of a locale code and its native-language name, set once in the constructor and
 * only read afterwards.
 */
package com.teldevex.redmond.utils;

public class Locale {
    private String code;
    private String name_native;

    public Locale(String code, String name_native) {
        this.code = code;
        this.name_native = name_native;
    }

    public String getCode() {
        return code;
    }


    public String getName_native() {
        return name_native;
    }

}
