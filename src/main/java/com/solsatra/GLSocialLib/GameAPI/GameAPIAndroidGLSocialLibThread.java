package com.solsatra.GLSocialLib.GameAPI;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.CountDownLatch;

/**
 * A looper thread; the Plus person and people replies run on its m_handler. Each InitGameAPI
 * starts a new one, whose handler replaces m_handler.
 */
public class GameAPIAndroidGLSocialLibThread extends Thread
{
	public static volatile Handler m_handler;

	private final CountDownLatch mReady = new CountDownLatch(1);

	public GameAPIAndroidGLSocialLibThread()
	{
		super("GameAPIAndroidGLSocialLibThread");
		setDaemon(true);
	}

	/**
	 * Returns once the thread's looper runs and m_handler is its handler, so a reply can be posted
	 * to it right away.
	 */
	@Override
	public synchronized void start()
	{
		super.start();
		try
		{
			mReady.await();
		}
		catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
		}
	}

	@Override
	public void run()
	{
		Looper.prepare();
		m_handler = new Handler(Looper.myLooper());
		mReady.countDown();
		Looper.loop();
	}
}
