/*
 * Copies telephony callbacks into a shared CellTracker. A cell location change stamps cellTime and
 * stores the location. A service change sets inService and, when the phone is in service, parses
 * the operator codes into mcc and mnc. A signal change stores a dBm value, chosen by cdmaPhone.
 * Each callback swallows its exceptions, which can leave the tracker partly updated.
 */
package com.autonavi.tbt;

import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.SignalStrength;

final class CellStateListener extends PhoneStateListener
{
	private CellTracker tracker;

	private CellStateListener(CellTracker tracker)
	{
		this.tracker = tracker;
	}

	/**
	 * The byte argument is ignored; this package-visible constructor is the only way to build the
	 * listener from outside the class.
	 */
	CellStateListener(CellTracker tracker, byte unused)
	{
		this(tracker);
	}

	@Override
	public final void onCellLocationChanged(CellLocation location)
	{
		try{
		this.tracker.cellTime = System.currentTimeMillis();
		this.tracker.cellLocation = location;
		super.onCellLocationChanged(location);
		}catch(Exception e){
		}
	}

	@Override
	public final void onServiceStateChanged(ServiceState state)
	{
		try{
		// Only in service are the operator codes parsed into mcc and mnc.
		if (state.getState() == ServiceState.STATE_IN_SERVICE)
		{
			this.tracker.inService = true;
			String[] operatorCodes = CellTracker
					.getOperatorCodes(this.tracker.telephony);
			// Needs at least two numeric codes: a short array or non-digit text throws, and the
			// exception is swallowed after inService is already true.
			this.tracker.mcc = Integer.parseInt(operatorCodes[0]);
			this.tracker.mnc = Integer.parseInt(operatorCodes[1]);
		} else
		{
			this.tracker.inService = false;
		}
		super.onServiceStateChanged(state);
		}catch(Exception e){
		}
	}

	@Override
	public final void onSignalStrengthsChanged(SignalStrength strength)
	{
		try{
		if (this.tracker.cdmaPhone)
		{
			this.tracker.signalDbm = strength.getCdmaDbm();
		} else
		{
			// GSM reports ASU (99 = unknown); convert to dBm
			this.tracker.signalDbm = strength
					.getGsmSignalStrength();
			// 99 becomes -1 instead of being converted, and any other value x gives 2x - 113, so
			// 10 gives -93.
			if (this.tracker.signalDbm == 99)
				this.tracker.signalDbm = -1;
			else
				this.tracker.signalDbm = 2 * this.tracker.signalDbm - 113;
		}
		super.onSignalStrengthsChanged(strength);
		}catch(Exception e){
		}
	}
}
