package unnamed;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * Emits one value to each subscriber, through RxUtils.emitValue.
 */
class ValueOnSubscribe implements ObservableOnSubscribe {
    private final Object value;

    ValueOnSubscribe(Object value) {
        this.value = value;
    }

    @Override
    public void subscribe(ObservableEmitter emitter) throws Exception {
        RxUtils.emitValue(value, emitter);
    }
}
