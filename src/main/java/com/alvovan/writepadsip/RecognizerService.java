package com.alvovan.writepadsip;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.alvovan.writepadsip.preference.WritePadFlagManager;

/**
 * Bound service that owns the recognizer while the input panel is bound to it: it initializes the
 * recognizer with the app's private "user" folder and frees it on destroy.
 */
public class RecognizerService extends Service
{
	private final IBinder binder = new RecognizerBinder();

	public class RecognizerBinder extends Binder
	{
		public RecognizerService getService()
		{
			return RecognizerService.this;
		}
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		WritePadAPI.recoInit(getDir(UI.USER, Context.MODE_PRIVATE).getAbsolutePath());
		WritePadFlagManager.initialize(this);
	}

	@Override
	public void onDestroy()
	{
		WritePadAPI.recoFree();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		return binder;
	}

	/**
	 * Recognizes the current ink with the recognizer flags and the user-dictionary setting. Returns
	 * null when there is no ink.
	 */
	public String recognizeInk()
	{
		return WritePadAPI.recoInkData(WritePadAPI.recoGetFlags(),
				MainSettings.isUserDictionaryEnabled(this), false, true);
	}
}
