/*
 * Holds only an order id string.
 */
package com.mobile.sns.jsonbean;

public class OrderJavabean {
    public String id;
}
