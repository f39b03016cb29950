/*
 * Contract for types that can run a search for a query string.
 */
package com.fenvoza.lite.utils;

public interface Searchable {
    void performSearch(String query);
}
