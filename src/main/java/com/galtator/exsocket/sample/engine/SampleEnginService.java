package com.galtator.exsocket.sample.engine;

import com.galtator.exsocket.engine.ExEngineService;

public class SampleEnginService extends ExEngineService {
}
