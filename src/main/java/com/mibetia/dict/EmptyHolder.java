/*
 * Final class with no members declared in it.
 */
package com.mibetia.dict;

public final class EmptyHolder {
}
