/*
 * Marker event with no data; only its type is meaningful.
 */
package com.galtator.pro.event;

public class DelUserEvent {

}
