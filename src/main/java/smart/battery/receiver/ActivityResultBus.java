package smart.battery.receiver;

import android.os.Handler;
import android.os.Looper;

import com.squareup.otto.Bus;

/**
 * Shared bus that carries activity results from the activity to its fragments.
 */
public class ActivityResultBus extends Bus {

	/**
	 * One bus for the whole process, so the activity and its fragments post to and register on the
	 * same instance.
	 */
	private static final ActivityResultBus instance = new ActivityResultBus();

	private final Handler handler = new Handler(Looper.getMainLooper());

	public static ActivityResultBus getInstance() { return instance; }

	/**
	 * Posts the event on the main looper's next turn instead of at once.
	 */
	public void postQueue(Object event) {
		// The task always runs on the main thread, whichever thread calls this.
		handler.post(new DeliveryTask(this, event));
	}
}
