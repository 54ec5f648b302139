/*
 * Declares no fields or methods, so instances carry no data.
 */
package com.mobile.sns.jsonbean;

public class UserUroupInfo {
}
