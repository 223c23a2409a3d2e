/*
 * Model for the renderer contract that only keeps the presenter passed to its constructor.
 */
package com.galtator.pro.activities.renderer;

public class RendererModel implements RendererContract.RendererModel {

    RendererPresenterImpl presenter ;

    public RendererModel(RendererPresenterImpl presenter) {
        this.presenter = presenter;
    }
}
