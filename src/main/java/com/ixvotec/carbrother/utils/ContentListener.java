/*
 * Callback base for typed async results; onPreExecute defaults to nothing.
 */
package com.ixvotec.carbrother.utils;

public abstract class ContentListener<T>
{
	public void onPreExecute()
	{
		;
	}
	
	public abstract void onSuccess(T info);
	
	public abstract void onError(Throwable error, String msg);
}
