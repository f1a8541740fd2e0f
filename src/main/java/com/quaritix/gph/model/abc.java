/*
 * Declares an empty public class with no fields or methods.
 */
package com.quaritix.gph.model;

public class abc {

}
