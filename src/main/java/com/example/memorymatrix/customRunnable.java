/*
 * Sets the view's action, redraws it and enables touch input when run from a Handler, then reposts
 * itself after the delay while iterations remain.
 */
package com.example.memorymatrix;

import android.os.Handler;

public class customRunnable implements Runnable{
	
	private matrixView mV;
	private Handler mH;
	private int iterations = 0;
	private int delay = 0;
	private int desiredAction;
	
	public customRunnable(matrixView mv, Handler h, int millis, int it, int dA)
	{
		super();
		mV = mv;
		mH = h;
		iterations = it;
		delay = millis;
		desiredAction = dA;
	}
	
	@Override
	public void run() {
		mV.setAction(desiredAction);
		mV.invalidate();
		mV.setInGame(true);
		// Pre-decrement, so an iteration count of 0 or 1 runs once only.
		if (--iterations>0) mH.postDelayed(this, delay);
	}
	
}
