/*
 * Declares no fields or methods, so instances carry no data.
 */
package com.quaritix.gph.model;

public class PayGetSignatureBean {
}
