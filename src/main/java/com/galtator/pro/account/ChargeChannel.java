/*
 * Declares a marker annotation with no members and default retention.
 */
package com.galtator.pro.account;

public @interface ChargeChannel {}
