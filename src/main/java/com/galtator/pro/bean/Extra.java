/*
 * Empty Serializable class with no fields or methods of its own.
 */
package com.galtator.pro.bean;

import java.io.Serializable;

public class Extra implements Serializable {
}
