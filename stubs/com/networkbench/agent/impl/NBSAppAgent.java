/*
 * Plain stand-in for com.networkbench.agent.impl.NBSAppAgent (an APM monitoring agent), a service
 * that is not rebuilt: the chain of calls does nothing.
 */
package com.networkbench.agent.impl;

import android.content.Context;

public class NBSAppAgent {

    public static NBSAppAgent setLicenseKey(String key) {
        return new NBSAppAgent();
    }

    public NBSAppAgent withLocationServiceEnabled(boolean enabled) {
        return this;
    }

    /**
     * Does nothing here; the real agent starts monitoring the app.
     */
    public void start(Context context) {
    }
}
