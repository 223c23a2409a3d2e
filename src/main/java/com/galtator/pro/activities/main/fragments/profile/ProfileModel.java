/*
 * Empty model for the profile screen; it only satisfies the contract.
 */
package com.galtator.pro.activities.main.fragments.profile;

public class ProfileModel implements ProfileContract.ProfileModel {
}
