/*
 * Wraps an LMAX Disruptor whose ring holds two preallocated FrameBuffer slots, started at
 * construction so each given handler consumes on its own thread. enRingQueue claims the next slot,
 * fills it with the frame and its size, and publishes it to the handlers. With a single producer
 * and a blocking wait strategy, only one thread may enqueue, and a full ring makes that caller
 * wait in next().
 */
package com.galtator.api.media;

import com.lmax.disruptor.BlockingWaitStrategy;
import com.lmax.disruptor.EventFactory;
import com.lmax.disruptor.EventHandler;
import com.lmax.disruptor.RingBuffer;
import com.lmax.disruptor.dsl.Disruptor;
import com.lmax.disruptor.dsl.ProducerType;
import com.galtator.api.util.LogUtils;

import java.nio.ByteBuffer;
import java.util.concurrent.Executors;

public class MediaDisruptor {

    public Disruptor<FrameBuffer> disruptor;

    public MediaDisruptor(EventHandler... handlers) {
        FrameBufferFactory frameBufferFactory = new FrameBufferFactory();

        // Construct the Disruptor
        disruptor = new Disruptor<>(frameBufferFactory, 2, Executors.defaultThreadFactory(),
                ProducerType.SINGLE, new BlockingWaitStrategy());

        // Connect the handler
        disruptor.handleEventsWith(handlers);

        // Start the Disruptor, starts all threads running
        disruptor.start();
    }

    public void enRingQueue(String key, byte[] frameMeta, int width, int height) {

        RingBuffer<FrameBuffer> ringBuffer = disruptor.getRingBuffer();
        // Every claimed sequence must be published, or consumers stall at this slot; that is why
        // publish sits after the try rather than inside it.
        long next = ringBuffer.next();

        FrameBuffer myEvent = ringBuffer.get(next);
        myEvent.frameId = next;

        try {
            // Wrap shares the caller's array instead of copying it, so the caller must not refill
            // frameMeta until the handler has copied it out.
            myEvent.frame = ByteBuffer.wrap(frameMeta);
            myEvent.width = width;
            myEvent.height = height;
            LogUtils.e("=====" + frameMeta.length + " queue onFrame enter " + myEvent.frameId + ">>>>>" + key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ringBuffer.publish(next);
    }


    private static class FrameBufferFactory implements EventFactory<FrameBuffer> {
        @Override
        public FrameBuffer newInstance() {
            return new FrameBuffer();
        }
    }
}
