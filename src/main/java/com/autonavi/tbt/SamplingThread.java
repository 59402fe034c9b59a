/*
 * Loops while the collector's running flag stays true, each pass recording one sample stamped with
 * the current time into the collector's samples, then sleeping intervalMillis; a clear of running
 * ends the loop only after the current sleep.
 */
package com.autonavi.tbt;

public final class SamplingThread extends Thread
{
	private CellCollector collector;

	SamplingThread(CellCollector collector)
	{
		this.collector = collector;
	}

	@Override
	public final void run()
	{
		try{
		while (this.collector.running)
		{
			CellCollector.recordSample(this.collector, this.collector.samples, 1,
					System.currentTimeMillis());
			try
			{
				Thread.sleep(this.collector.intervalMillis);
			} catch (Exception ignored)
			{
			}
		}
		}catch(Exception e){
		}
	}
}
