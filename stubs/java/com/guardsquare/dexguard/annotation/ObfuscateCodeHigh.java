/*
 * Stand-in for DexGuard's build-time annotation ObfuscateCodeHigh (an obfuscator's marker): it has no effect on a build
 * without the obfuscator.
 */
package com.guardsquare.dexguard.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface ObfuscateCodeHigh {
}
