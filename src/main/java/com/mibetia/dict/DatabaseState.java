/*
 * The two reasons the download prompt appears: the index is missing, or it is outdated.
 */
package com.mibetia.dict;

enum DatabaseState {
    FIRST,
    UPDATE,
}
