package com.galtator.utillibrary;

/**
 * ViewAnimator under the name some screens call it by.
 */
public class AnimHelper extends ViewAnimator {
}
