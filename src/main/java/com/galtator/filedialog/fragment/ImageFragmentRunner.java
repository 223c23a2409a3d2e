/*
 * Wraps an ImageFragment so its resizeTabsLater call can be posted as a Runnable.
 */
package com.galtator.filedialog.fragment;

class ImageFragmentRunner implements Runnable {
    private final ImageFragment fragment;

    public ImageFragmentRunner(ImageFragment imageFragment) {
        this.fragment = imageFragment;
    }

    @Override
    public void run() {
        this.fragment.resizeTabsLater();
    }
}
