/*
 * Request callback base: subclasses must implement onSuccess and onError, while the pre-execute,
 * dismiss, registration and finish hooks default to doing nothing.
 */
package com.ixvotec.carbrother.utils;

public  abstract class RequsetBackListener
{
    public void onPreExecute()
    {
        ;
    }
    public void onDissmiss(Object o)
    {
        ;
    }

    public abstract void onSuccess(Object o);

    public abstract void onError(Throwable error, String msg);

    public void onHasOrNoRegister(boolean register)
    {
        ;
    }

    public void finish()
    {
        ;
    }
}
