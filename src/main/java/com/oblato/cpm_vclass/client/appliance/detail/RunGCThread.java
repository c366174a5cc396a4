package com.oblato.cpm_vclass.client.appliance.detail;

/**
 * Runs the garbage collector every sleepTime milliseconds until the thread is interrupted.
 */
public class RunGCThread implements Runnable {
	private long sleepTime;

	public RunGCThread(long sleepTime) {
		this.sleepTime = sleepTime;
	}

	/**
	 * The first collection runs only after one full sleepTime has passed, because the thread
	 * sleeps before it collects.
	 */
	public void run() {
		try {
			while (true) {
				Thread.sleep(sleepTime);
				System.gc();
			}
		} catch (InterruptedException e) {
			// interrupted: stop collecting
		}
	}
}
