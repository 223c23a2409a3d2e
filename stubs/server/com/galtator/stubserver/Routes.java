/*
 * Stand-in for the app's HTTP backend, which cannot be had: one file of endpoints per part of the
 * app. Each part registers its paths with the server in register(); StubServer.ROUTES lists them.
 */
package com.galtator.stubserver;

public interface Routes {

    void register(StubServer server);

    /** Answers one request: the returned object becomes the envelope's data. */
    interface Handler {
        Object handle(Req req) throws ApiError;
    }

    /** A refusal: answered as the envelope's code and msg. */
    class ApiError extends RuntimeException {
        public final int code;

        public ApiError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }
}
