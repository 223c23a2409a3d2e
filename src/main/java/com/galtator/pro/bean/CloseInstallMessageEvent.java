/*
 * Empty class with no fields or methods; instances differ only by type.
 */
package com.galtator.pro.bean;

public class CloseInstallMessageEvent {
}
