/*
 * Declares no fields or methods, so an instance carries no data.
 */
package com.solnolia.exhibit.bean;

public class PayBean {
}
