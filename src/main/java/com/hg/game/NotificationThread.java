/*
 * Loops, sleeping one minute per pass, until isRunning is set to false.
 */
package com.hg.game;

public class NotificationThread extends Thread {

	public boolean isRunning = true;
	
	@Override
	public void run() {
		while(isRunning)
		{
			try {
				Thread.sleep(60*1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
