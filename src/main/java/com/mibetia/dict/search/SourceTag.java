/*
 * Empty package-private class with no fields or methods.
 */
package com.mibetia.dict.search;

class SourceTag {

}
