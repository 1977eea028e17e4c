/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.mibetia.dict.ui2;

class Sentinel { 	
}
