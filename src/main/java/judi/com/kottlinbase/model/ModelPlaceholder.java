/*
 * Declares an empty public class with no fields or methods.
 */
package judi.com.kottlinbase.model;

public class ModelPlaceholder {
}
