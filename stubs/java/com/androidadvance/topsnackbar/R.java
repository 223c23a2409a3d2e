/*
 * Stand-in for the TSnackbar library's resource ids (see TSnackbar.java): the message text view's
 * id, declared in the app's resources.
 */
package com.androidadvance.topsnackbar;

public final class R {
    private R() {
    }

    public static final class id {
        public static final int snackbar_text = com.galtator.ggp.R.id.snackbar_text;
    }
}
