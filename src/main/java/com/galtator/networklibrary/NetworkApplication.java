/*
 * At app start, once the base application has initialized, asks the subclass for its repository
 * and calls initConfig on it.
 */
package com.galtator.networklibrary;

import com.galtator.utillibrary.base.BaseApplication;

public abstract class NetworkApplication extends BaseApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        BaseRepository repository = createRepository();
        repository.initConfig();
    }

    public abstract BaseRepository createRepository();
}
