/*
 * The context a 51 guest's engine runs with (VMOS51Engine.getBaseVMOSContext).
 */
package com.galtator.core.vmos51;

import com.galtator.core.BaseVMOSContext;

class VMOS51Context extends BaseVMOSContext {
}
