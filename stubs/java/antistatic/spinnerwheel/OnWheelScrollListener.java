/*
 * Stand-in for android-spinnerwheel (antistatic.spinnerwheel; not served): told when a drag of the
 * wheel starts and when it has settled on an item.
 */
package antistatic.spinnerwheel;

public interface OnWheelScrollListener {
	void onScrollingStarted(AbstractWheel wheel);

	void onScrollingFinished(AbstractWheel wheel);
}
