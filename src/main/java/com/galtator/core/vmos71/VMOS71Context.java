/*
 * The context a 71 guest's engine runs with (VMOS71Engine.getBaseVMOSContext).
 */
package com.galtator.core.vmos71;

import com.galtator.core.BaseVMOSContext;

class VMOS71Context extends BaseVMOSContext {
}
