/*
 * Empty package-private class with no members or behaviour.
 */
package com.mibetia.dict.search;

class Placeholder {
}
