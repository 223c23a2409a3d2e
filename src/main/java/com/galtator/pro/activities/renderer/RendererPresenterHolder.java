/*
 * Implements RendererContract.RendererModel by holding the RendererPresenterImpl given to its
 * constructor.
 */
package com.galtator.pro.activities.renderer;

public class RendererPresenterHolder implements RendererContract.RendererModel {

    RendererPresenterImpl presenter;


    public RendererPresenterHolder(RendererPresenterImpl presenter) {
        this.presenter = presenter;
    }
}
