/*
 * Keeps the recognizer service handed over by the binding, so callers can reach it with
 * getRecognizerService while bound; the reference is null before connecting and after
 * disconnecting.
 */
package com.alvovan.writepadsip;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

public class RecoServiceConnection implements ServiceConnection
{
	private RecognizerService recognizerService;

	public RecognizerService getRecognizerService()
	{
		return recognizerService;
	}

	public void onServiceConnected(ComponentName className, IBinder service) 
	{
		// The binder is assumed to be a RecognizerBinder; any other binder type throws
		// ClassCastException here.
		recognizerService = ((RecognizerService.RecognizerBinder)service).getService();
	}

	public void onServiceDisconnected(ComponentName className) 
	{
		recognizerService = null;
	}
}
