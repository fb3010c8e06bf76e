package com.solnolia.exhibit.bean;

/** The reset request carries the same fields as the register request. */
public class ResetBean extends RegisterBean {
}
