package smart.battery.holder;

/**
 * Holds one shared instance of the base type, created once when this class is loaded.
 */
public class InstanceHolder extends com.a.a.b {
	private static final com.a.a.b instance = new com.a.a.b();
	
	public static com.a.a.b getInstance() { return instance; }
}
