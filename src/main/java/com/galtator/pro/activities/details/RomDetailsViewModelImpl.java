/*
 * Empty model meeting RomDetailsViewModel; it holds no data or behaviour.
 */
package com.galtator.pro.activities.details;

public class RomDetailsViewModelImpl implements RomDetailsContract.RomDetailsViewModel {
}
