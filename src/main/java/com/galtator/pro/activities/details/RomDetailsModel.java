/*
 * Empty implementation of the ROM details view-model contract, adding no members.
 */
package com.galtator.pro.activities.details;

public class RomDetailsModel implements RomDetailsContract.RomDetailsViewModel {
}
