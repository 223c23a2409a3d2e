package com.galtator.pro.activities.renderer;

public class RendererModel implements RendererContract.Model {

    RendererPresenter presenter ;

    public RendererModel(RendererPresenter presenter) {
        this.presenter = presenter;
    }
}
