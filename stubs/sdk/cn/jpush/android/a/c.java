// Stand-in for JPush's listener cn.jpush.android.a.c: cn.jpush.android.a.b registers it with
// TelephonyManager.listen(c, 18) (signal strength and cell location) and reads the signal strength
// (in ASU, like NeighboringCellInfo.getRssi) from its field a_3.
package cn.jpush.android.a;

import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;

final class c extends PhoneStateListener {
	private final b owner;

	c(b owner) {
		this.owner = owner;
	}

	// Called for LISTEN_SIGNAL_STRENGTH (2), which b asks for.
	@Override
	public void onSignalStrengthChanged(int asu) {
		owner.a_3 = asu;
	}

	@Override
	public void onSignalStrengthsChanged(SignalStrength signalStrength) {
		owner.a_3 = signalStrength.getGsmSignalStrength();
	}
}
