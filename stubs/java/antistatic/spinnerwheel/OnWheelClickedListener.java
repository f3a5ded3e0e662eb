/*
 * Stand-in for android-spinnerwheel (antistatic.spinnerwheel; not served): told which item of a wheel
 * was tapped.
 */
package antistatic.spinnerwheel;

public interface OnWheelClickedListener {
	void onItemClicked(AbstractWheel wheel, int itemIndex);
}
