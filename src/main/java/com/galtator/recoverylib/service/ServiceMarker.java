/*
 * Declares no members, so implementing it only adds a type.
 */
package com.galtator.recoverylib.service;

public interface ServiceMarker {
}
