package com.galtator.mvplibrary;

/* Marker interface for the model layer */
public interface BaseModel {
}
