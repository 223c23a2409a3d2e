package com.galtator.utillibrary;

/**
 * DisplayUtils under the name some screens call it by.
 */
public class ScreenUtils extends DisplayUtils {
}
