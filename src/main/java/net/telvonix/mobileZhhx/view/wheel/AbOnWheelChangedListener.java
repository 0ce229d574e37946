package net.telvonix.mobileZhhx.view.wheel;

/**
 * Wheel changed listener interface.
 * <p>
 * The onChanged() mehod is called whenever current wheel positions is changed:
 * New Wheel position is set
 * Wheel view is scrolled
 */
public interface AbOnWheelChangedListener {
	/**
	 * Callback method to be invoked when current item changed
	 * @param wheel the wheel view whose state has changed
	 * @param oldValue the old value of current item
	 * @param newValue the new value of current item
	 */
	void onChanged(AbWheelView wheel, int oldValue, int newValue);
}
