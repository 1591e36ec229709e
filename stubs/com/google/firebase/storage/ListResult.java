// Stand-in for Firebase Cloud Storage's ListResult (com.google.firebase.storage): the files and
// folders right under a listed location.
package com.google.firebase.storage;

import java.util.List;

/**
 * Has no page token, unlike Firebase's ListResult.
 */
public class ListResult {
    private final List<StorageReference> items;
    private final List<StorageReference> prefixes;

    ListResult(List<StorageReference> items, List<StorageReference> prefixes) {
        this.items = items;
        this.prefixes = prefixes;
    }

    public List<StorageReference> getItems() {
        return items;
    }

    public List<StorageReference> getPrefixes() {
        return prefixes;
    }
}
