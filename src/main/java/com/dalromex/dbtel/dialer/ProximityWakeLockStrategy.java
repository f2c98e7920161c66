/*
 * Turns the screen off by proximity sensor through a PowerManager wake lock, using three hidden
 * members found by reflection: two flag fields and WakeLock.release(int). isSupported checks that
 * all three exist. The constructor reads the flags, caches the release method and then creates the
 * lock; the order matters because the lock is created with the flag just read. The flags, method
 * and lock are static, so each new instance replaces the lock shared by all instances.
 */
package com.dalromex.dbtel.dialer;

import android.content.Context;
import android.os.PowerManager;

import com.jalvatra.util.Logger;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

class ProximityWakeLockStrategy implements ProximityStrategy
{
	/**
	 * This state is static and shared by all instances, and constructing a new instance overwrites
	 * it.
	 */
	private static Method releaseMethod;
	private static int proximityScreenOffFlag;
	private static int waitForProximityNegativeFlag;
	private static android.os.PowerManager.WakeLock wakeLock;

	private Context context;

	public ProximityWakeLockStrategy(Context context)
	{
		this.context = context;
		readFlagValues();
		initReleaseMethod();
		createWakeLock();
	}

	private void createWakeLock()
	{
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

		wakeLock = pm.newWakeLock(proximityScreenOffFlag, "Vippie");
	}

	private void readFlagValues()
	{
		Field proximityFlag = findProximityScreenOffFlag();
		if (proximityFlag != null)
		{
			try
			{
				// The fields are static, so getInt ignores its object argument. If reading fails,
				// the flag keeps its previous value, which is 0 on first use.
				proximityScreenOffFlag = proximityFlag.getInt(PowerManager.class);
				Logger.info(String.format("PROXIMITY_SCREEN_OFF_WAKE_LOCK = %d", proximityScreenOffFlag));
			}
			catch (Exception ex)
			{
				Logger.error("Error while reading flag value: " + ex);
			}
		}

		Field waitForProximityFlag = findWaitForProximityFlag();
		if (waitForProximityFlag != null)
		{
			try
			{
				waitForProximityNegativeFlag = waitForProximityFlag.getInt(PowerManager.class);
				Logger.info(String.format("WAIT_FOR_PROXIMITY_NEGATIVE = %d", waitForProximityNegativeFlag));
			}
			catch (Exception ex)
			{
				Logger.error("Error while reading flag value: " + ex);
			}
		}
	}

	private void initReleaseMethod()
	{
		releaseMethod = findReleaseMethod();
	}

	@Override
	public void setProximityHeld(boolean isHeld)
	{
		if (isHeld)
		{
			// Acquiring only when the lock is not held, and releasing only when it is held, stops
			// repeated calls from stacking reference-counted acquires.
			if (!wakeLock.isHeld())
			{
				wakeLock.acquire();
			}
		}
		else
		{
			if (wakeLock.isHeld())
			{
				releaseWakeLock();
			}
		}
	}

	private void releaseWakeLock()
	{
		// WakeLock.release(int flags) is hidden, so it is called by reflection
		try
		{
			// An invoke failure is only logged, which leaves the lock held.
			releaseMethod.invoke(wakeLock, waitForProximityNegativeFlag);
		}
		catch (Exception ex)
		{
			Logger.warning("Error while releasing proximity wakelock: " + ex);
		}
	}

	public static boolean isSupported()
	{
		// Each lookup logs an error and returns null on failure, so any missing member makes this
		// method return false.
		Field proximityFlag = findProximityScreenOffFlag();
		Field waitForProximityFlag = findWaitForProximityFlag();
		Method releaseMethod = findReleaseMethod();
		return (proximityFlag != null) && (waitForProximityFlag != null) && releaseMethod != null;
	}

	private static Field findProximityScreenOffFlag()
	{
		Field proximityFlag = null;
		try
		{
			proximityFlag = PowerManager.class.getDeclaredField("PROXIMITY_SCREEN_OFF_WAKE_LOCK");
		}
		catch (Exception ex)
		{
			Logger.error("PROXIMITY_SCREEN_OFF_WAKE_LOCK obtain error: " + ex);
		}
		return proximityFlag;
	}


	private static Field findWaitForProximityFlag()
	{
		Field proximityFlag = null;
		try
		{
			proximityFlag = PowerManager.class.getDeclaredField("WAIT_FOR_PROXIMITY_NEGATIVE");
		}
		catch (Exception ex)
		{
			Logger.error("WAIT_FOR_PROXIMITY_NEGATIVE obtain error: " + ex);
		}
		return proximityFlag;
	}

	private static Method findReleaseMethod()
	{
		Method method = null;
		try
		{
			method = PowerManager.WakeLock.class.getMethod("release", int.class);
		}
		catch (Exception ex)
		{
			Logger.error("release method obtain error: " + ex);
		}
		return method;
	}

}
