/*
 * Server-side processing state of a bookmark, numbered NO_START 0 up to ERROR 3, with two lookups
 * that map a stored number or numeric string back to a constant.
 */
package com.sohu.suishenkan.constants;

import org.apache.commons.lang3.StringUtils;

public enum BookmarkServerStatus {
	ERROR(3), 
    DONE(2), 
    ING (1), 
    NO_START(0);

    private final Integer value;

    private BookmarkServerStatus(Integer value) {
        this.value = value;
    }
    
    /**
     * Blank input gives null, a non-numeric string makes Integer.valueOf throw
     * NumberFormatException, and a number outside 0 to 3 gives null; for example "2" yields DONE.
     */
    public static BookmarkServerStatus get(String val) {
        if(!StringUtils.isBlank(val)) {
            Integer value = Integer.valueOf(val);
            for(final BookmarkServerStatus t : values()) {
                if(t.value.equals(value)) {
                    return t;
                }
            }
            return null;
        } else {
            return null;
        }
    }
    
    /**
     * Same as the String lookup without parsing: null or an unmatched number gives null.
     */
    public static BookmarkServerStatus get(Integer value) {
        if(value != null) {
            for(final BookmarkServerStatus t : values()) {
                if(t.value.equals(value)) {
                    return t;
                }
            }
            return null;
        } else {
            return null;
        }
    }
}
