package com.qumeng.advlib.core;

import android.content.Context;

/**
 * Stand-in for the Qumeng ad SDK's init settings: holds the privacy controller and the context.
 */
public class QMConfig {
    final Context context;
    final QMCustomControl customControl;

    QMConfig(Context context, QMCustomControl customControl) {
        this.context = context;
        this.customControl = customControl;
    }

    public static class Builder {
        private QMCustomControl customControl;

        public Builder customControl(QMCustomControl control) {
            customControl = control;
            return this;
        }

        public QMConfig build(Context context) {
            return new QMConfig(context, customControl);
        }
    }
}
