/*
 * Declares no fields or methods, so an instance carries no data.
 */
package com.galtator.pro.bean;

public class EmptyBean  {
}
