/*
 * Stand-in for android-spinnerwheel (antistatic.spinnerwheel; not served): told when the current
 * item of a wheel changes.
 */
package antistatic.spinnerwheel;

public interface OnWheelChangedListener {
	void onChanged(AbstractWheel wheel, int oldValue, int newValue);
}
