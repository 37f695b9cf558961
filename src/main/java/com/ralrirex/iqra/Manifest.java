/*
 * Declares a single string constant naming a message permission, nested under a permission holder
 * class.
 */
package com.ralrirex.iqra;

public final class Manifest { 
    public static final class permission {
        public static final String C2D_MESSAGE="com.kh.paigham.permission.C2D_MESSAGE";
    }
}
