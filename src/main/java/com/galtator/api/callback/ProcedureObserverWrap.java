/*
 * Keeps observers keyed by their hashCode and broadcasts start, progress and completion events to
 * every attached observer.
 */
package com.galtator.api.callback;

import android.os.Bundle;
import android.util.ArrayMap;

public class ProcedureObserverWrap {

    public ArrayMap<Integer, ProcedureObserver> procedureObserverMap = new ArrayMap<>(10);

    public static final int UNZIP_START = 1;

    public void attachProcedureObserver(ProcedureObserver observer) {
        // An observer whose hashCode matches one already stored is ignored, so two distinct
        // observers with equal hash codes cannot both be attached.
        if (observer != null && !procedureObserverMap.containsKey(observer.hashCode())) {
            procedureObserverMap.put(observer.hashCode(), observer);
        }
    }

    public void preProcedure() {
        // Calls follow the map's key order, not the order in which observers were attached.
        for (Integer key : procedureObserverMap.keySet()) {
            procedureObserverMap.get(key).onPreProcedure();
        }
    }

    public void completeProcedure(int errorCode) {
        for (Integer key : procedureObserverMap.keySet()) {
            procedureObserverMap.get(key).onProcedureComplete(errorCode);
        }
    }

    public void procedureProgressing(int errorCode, int errorMsg, Bundle addition) {
        for (Integer key : procedureObserverMap.keySet()) {
            procedureObserverMap.get(key).onProcedureProgress(errorCode, errorMsg, addition);
        }
    }

    public void detachedProcedureObserver(ProcedureObserver observer) {
        // Removal also goes by hashCode, so it removes whichever observer is stored under that
        // hash.
        if (observer != null && procedureObserverMap.containsKey(observer.hashCode())) {
            procedureObserverMap.remove(Integer.valueOf(observer.hashCode()));
        }
    }

    public void detachedProcedureObserver() {
        procedureObserverMap.clear();
    }
}
