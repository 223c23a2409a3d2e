/*
 * The context a 44 guest's engine runs with (VMOS44Engine.getBaseVMOSContext).
 */
package com.galtator.core.vmos44;

import com.galtator.core.BaseVMOSContext;

class VMOS44Context extends BaseVMOSContext {
}
