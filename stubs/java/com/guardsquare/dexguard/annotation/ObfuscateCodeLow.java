/*
 * Stand-in for the DexGuard annotation ObfuscateCodeLow (an obfuscator's marker, outside code): it only marks a
 * class and does nothing at run time.
 */
package com.guardsquare.dexguard.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target({ElementType.TYPE, ElementType.METHOD, ElementType.FIELD})
public @interface ObfuscateCodeLow {
}
