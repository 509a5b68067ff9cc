package smart.battery;

/**
 * Holds no members.
 */
public final class Constants {
}	// end class Constants
