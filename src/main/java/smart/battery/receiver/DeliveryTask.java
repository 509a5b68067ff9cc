/*
 * Runnable that, when run, posts its stored target object to the bus returned by
 * ActivityResultBus.getInstance().
 */
package smart.battery.receiver;

class DeliveryTask implements Runnable {
	
	final ActivityResultBus outer;
	private final Object target;
	
	DeliveryTask(ActivityResultBus outer, Object target) {
		this.outer = outer;
		this.target = target;
	}
	
	@Override public void run() {
		ActivityResultBus.getInstance().post(target);
	}
}
