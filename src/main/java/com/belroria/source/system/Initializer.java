/*
 * A thread whose run method does nothing, so starting it has no effect.
 */
package com.belroria.source.system;

public class Initializer extends Thread {

    private static final String TAG = Initializer.class.getSimpleName();

    @Override
    public void run() {

    }
}
