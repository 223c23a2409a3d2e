/*
 * Empty implementation of the guide's model contract, adding no members.
 */
package com.galtator.pro.activities.deepguide;

public class DeepGuideModel implements DeepGuideContract.DeepGuideModelContract {
}
