/*
 * Language-list reply mapped from JSON: a success flag plus code and name entries in params;
 * getLanguages returns them in a fresh ArrayList copy.
 */
package com.teldevex.redmond.network;

import java.util.ArrayList;
import java.util.List;

public class Languages {

    List<Language> params;
    boolean success;

    public ArrayList<Language> getLanguages(){
        return new ArrayList<>(params);
    }

    public class Language{
        String code;
        String name;

        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }
    }
}
