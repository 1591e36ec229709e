package judi.com.kottlinbase.ui.filter;

/**
 * Base type for value filters.
 */
public abstract class Filter {
}
