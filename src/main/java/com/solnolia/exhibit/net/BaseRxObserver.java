package com.solnolia.exhibit.net;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Hands every reply, whatever its code, to onNextImpl, and a failed request to onErrorImpl.
 */
public abstract class BaseRxObserver<T> implements Observer<T> {

    public abstract void onNextImpl(T t);

    public abstract void onErrorImpl(String errorMessage);

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
        onNextImpl(t);
    }

    @Override
    public void onError(Throwable e) {
        onErrorImpl(e.getMessage());
    }

    @Override
    public void onComplete() {
    }
}
