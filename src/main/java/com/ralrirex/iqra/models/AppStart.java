/*
 * Declares no fields, constructors or methods, so it carries no state.
 */
package com.ralrirex.iqra.models;

public class AppStart {
}
