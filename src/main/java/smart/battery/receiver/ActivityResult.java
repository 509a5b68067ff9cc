package smart.battery.receiver;

import android.content.Intent;

/**
 * <p>
 * This class contains the encapsulation of required items from the 
 * Activity's onActivityResult() method signature:
 * </p>
 * 
 * <code>
 * <i> protected void onActivityResult(int requestCode, int resultCode, Intent data) </i>
 * </code>
 */
public class ActivityResult {
	
	/**
	 * Values are stored exactly as passed; data may be null.
	 */
	private int requestCode;
	private int resultCode;
	private Intent data;
	
	/**
	 * Captures the three arguments of an onActivityResult call so they can travel as one object.
	 */
	public ActivityResult(int requestCode, int resultCode, Intent data) {
		this.requestCode = requestCode;
		this.resultCode = resultCode;
		this.data = data;
	}
	
	public int getRequestCode() { return this.requestCode; }
	public int getResultCode() { return this.resultCode; }
	public Intent getData() { return this.data; }
}
