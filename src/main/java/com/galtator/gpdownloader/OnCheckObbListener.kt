/*
 * Declares an interface with no members, so implementers need no methods.
 */
package com.galtator.gpdownloader

interface OnCheckObbListener
