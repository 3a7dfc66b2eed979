/*
 * Carries an IFLY start failure's code and message from IflyStartListener into a TaskRunner task.
 * That task passes them unchanged to the InitCallback when one was given.
 */
package com.open.ad.polyunion;

public
class IflyFailRunnable implements Runnable {
    public final IflyStartListener listener;
    public final String message;
    public final int code;

    public IflyFailRunnable(IflyStartListener listener, int code, String message) {
        this.listener = listener;
        this.code = code;
        this.message = message;
    }

    @Override
    public void run() {
        if (listener.callback != null) {
            listener.callback.fail(code, message);
        }
    }
}
