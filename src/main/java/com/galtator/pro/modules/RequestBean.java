/*
 * Turns a request object's fields into JSON, logs it, and returns the map
 * DesCrypto.encryptWithTimestamp builds from that JSON.
 */
package com.galtator.pro.modules;

import com.galtator.networklibrary.DesCrypto;
import com.galtator.utillibrary.JsonSerializer;
import com.galtator.utillibrary.Logger;

import java.io.Serializable;
import java.util.Map;

public class RequestBean implements Serializable {

    public Map toRequestMap(){
        String json = JsonSerializer.toJson(this);
        Logger.debug("reqBean" + json);

        return DesCrypto.encryptWithTimestamp(json);
    }
}
