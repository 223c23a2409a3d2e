/*
 * Empty model for the profile screen that fills the contract's model type.
 */
package com.galtator.pro.activities.main.fragments.profile;

public class ProfileModelImpl implements ProfileContract.ProfileModel {
}
