/*
 * Empty class with no fields or methods, carrying no data.
 */
package com.quaritix.gph.bill.bean;

public class PayGetSignatureBean {
}
