/*
 * Reads battery figures from device files and the hidden PowerProfile class, then turns them into
 * charge amounts, a scaled charge value and a remaining-time estimate. getModelCapacity picks a
 * file path from per-model string arrays, and computeChargeEnergy combines that value with
 * getChargeFromPercent (backed by getBatteryCapacity) and normalizeCurrent. updateRemainingTime
 * keeps a running mean discharge rate in the "battery" shared preferences, converts elapsed
 * milliseconds with millisToHours, and its hours can be shown with formatDuration. Most results
 * are rounded by a US-locale DecimalFormat and parsed back, and most read or parse failures yield
 * 0.0 instead of throwing. One instance exists per process, bound to the first Context given to
 * getInstance.
 */
package smart.battery.estimate;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import smart.battery.R;

/**
 * Estimates battery charge values and the remaining discharge time from
 * device readings and the history stored in shared preferences.
 * <p>It is implemented as a Singleton.</p>
 */

public class BatteryEstimator {
	
	/**
	 * Created lazily by getInstance; later calls reuse it and ignore the Context they pass.
	 */
	private static BatteryEstimator instance = null;
	/**
	 * Source of resources and shared preferences, and the constructor argument for PowerProfile.
	 */
	private Context context = null;
	private final String tag = "BatteryBrainer";
	/**
	 * Rebuilt from scratch on each updateRemainingTime call, with the intermediate values of that
	 * step appended.
	 */
	private String debugLog = "";
	
	
	private BatteryEstimator(Context context) { 
		this.context = context; 
	}
	
	/**
	 * Reads only the first line and parses it as a double. A missing file, an I/O error or an
	 * unparsable line is printed and yields 0.0. An empty file gives a null line, whose parse also
	 * throws and so yields 0.0.
	 */
	private double readValue(File file) {
		double value = 0.0;
		BufferedReader inputReader = null;
		
		try {
			inputReader = new BufferedReader(new FileReader(file));
			String line = inputReader.readLine();
			inputReader.close();
			
			Log.i(tag, "read value: " + line);
			
			value = Double.parseDouble(line);
		} 
		catch (Exception e) {
			e.printStackTrace();
		}
		
		Log.i(tag, "parsed read value: " + value);
		
		return value;
	}
	
	/**
	 * A path that does not exist also returns 0.0, so callers cannot tell a missing file from one
	 * holding 0 or an unreadable value.
	 */
	private double readValueFromPath(String path) {
		File file = null;
		
		Log.i(tag, "reading this path: "+path);
		
		try {
			file = new File(path);
			
			if (file.exists()) {
				Log.i(tag, "current path: " + file.getPath());
				
				return readValue(file);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return 0.0;
	}
	
	/**
	 * @param context a valid context
	 * @return the singleton instance for the device's BatteryEstimator
	 */
	public static BatteryEstimator getInstance(Context context) {
		
		if (instance == null) {
			instance = new BatteryEstimator(context);
		}
		
		return instance;
	}	
	
	/**
	 * Reads the battery capacity from the internal PowerProfile via reflection.
	 * @return the battery capacity of this device, or 0.0 if it cannot be read.
	 */
	public double getBatteryCapacity(){
		Object powerProfile = null;
		double batteryCapacity  = 0;
		
		try{
			// PowerProfile is not public API, so it is reached by reflection. A missing class,
			// constructor or method lands in the catch and leaves 0.0.
			powerProfile = Class.forName("com.android.internal.os.PowerProfile")
					.getConstructor(Context.class).newInstance(context);
			
			DecimalFormat df = new DecimalFormat("#.#", DecimalFormatSymbols.getInstance(Locale.US));
			double total = (Double)Class.forName("com.android.internal.os.PowerProfile")
					.getMethod("getAveragePower", String.class)
					.invoke(powerProfile, "battery.capacity");
			// Rounds to one decimal, e.g. 2100.04 becomes 2100.0. US symbols keep the decimal
			// separator a dot, so parseDouble accepts it under any default locale.
			batteryCapacity = Double.parseDouble(df.format(total));
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return batteryCapacity;
	}
	
	/**
	 * @param eqvPercent a percentage value for which you want to find the quantity of charge
	 * left/remaining
	 * @return the quantity of charge left/remaining as a subset with the percentage.
	 */
	public double getChargeFromPercent(double eqvPercent) {
		double eqvCapacity = 0.0;
		
		try {
			// Calls getBatteryCapacity (and its reflection) on every use. For example, capacity
			// 3000 at 45 percent gives 1350.0, and a capacity of 0.0 gives 0.0 for any percent.
			eqvCapacity = (getBatteryCapacity() * (eqvPercent/100.0));
			DecimalFormat df = new DecimalFormat("#.#", DecimalFormatSymbols.getInstance(Locale.US));

			eqvCapacity = Double.parseDouble(df.format(eqvCapacity));
		}
		catch (Exception e) {
			e.printStackTrace();
			eqvCapacity = 0.0;
		}
		
		return eqvCapacity;
	}
	
	/**
	 * @param percent the percentage of charge
	 * @param voltage a voltage reading, normalized before use
	 * @param chargerEfficiency an efficiency percentage, applied only when greater than 0
	 * @return the computed value rounded to one decimal, or 0.0 when no model value is available.
	 */
	public double computeChargeEnergy(double percent, double voltage, double chargerEfficiency) {
		double batCap = 0.0;
		double perDec = 0.0;
		double ampLoad = 0.0;
		
		// When the model value is 0.0, no other reading is taken and 0.0 is returned, which also
		// keeps the division below from dividing by zero.
		batCap = getModelCapacity();
		
		if (batCap != 0.0) {
			perDec = getChargeFromPercent(percent);
			ampLoad = normalizeCurrent(voltage);
			
			Log.i(tag, perDec+" Ah, "+voltage+" v, load: "+batCap);
			
			// Worked case: capacity 2000 at 50 percent gives 1000.0, voltage 3800 normalizes to
			// 3.8, and a model value of 2000 gives 1000*3.8/2000 = 1.9. With efficiency 90 that
			// becomes 1.71, rounded to 1.7.
			perDec = (perDec * ampLoad)/batCap;
			
			if (chargerEfficiency > 0.0) {
				perDec = (chargerEfficiency/100.0) * perDec;
			}
			
			try {
				DecimalFormat df = new DecimalFormat("#.#", DecimalFormatSymbols.getInstance(Locale.US));
				perDec = Double.parseDouble(df.format(perDec));
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return perDec;
	}
	
	/**
	 * Each call is one sample: currentCapacity observed at newTime in milliseconds, the unit
	 * millisToHours expects. State between calls lives in the "battery" preferences as
	 * last_capacity, last_time, dis_rate (mean rate), dis_count (samples in that mean) and
	 * rem_dtime. Returns hours left as current capacity divided by the mean rate.
	 */
	public float updateRemainingTime(float currentCapacity, float newTime) {
		SharedPreferences prefs = context.getSharedPreferences("battery", Context.MODE_PRIVATE);
		SharedPreferences.Editor prefsEdit = prefs.edit();
		
		// Missing keys default to the current sample, so the first call sees a zero time
		// difference and only seeds last_capacity and last_time.
		float lastCapacity = prefs.getFloat("last_capacity", currentCapacity);
		float lastTime = prefs.getFloat("last_time", newTime);
		float disRate = prefs.getFloat("dis_rate", 0.0f);
		float disCount = prefs.getFloat("dis_count", 0.0f);
		float remDTime = prefs.getFloat("rem_dtime", 0.0f);
		float mTDiff = newTime - lastTime;
		
		Log.i(tag, "last_cap: " + lastCapacity
				+ ", new_cap: " + currentCapacity
				+ ", time diff: " + mTDiff);
		
		debugLog = "lcap: " + lastCapacity + ", ncap: " + currentCapacity;
		
		// Elapsed time is rounded to the nearest minute and kept to two decimals of an hour. A gap
		// of 30 seconds or less becomes 0.0 and skips the update, while 31 seconds gives 0.02.
		float tDiff = millisToHours((long) mTDiff);
		
		// A skipped sample leaves last_capacity and last_time unchanged, so the next call measures
		// from the older sample. The tDiff check also rules out division by zero.
		if ((tDiff > 0.0f)
				&& (lastCapacity != currentCapacity)) {
			Log.i(tag, "time diff: " + tDiff);
			
			debugLog += ", t-diff: " + tDiff;
			
			// Capacity drop per hour, positive while discharging and negative when capacity rises.
			// For example, 1500 to 1400 over 0.5 h gives 200.
			float drate = (lastCapacity - currentCapacity)/(tDiff);
			
			Log.i(tag, "dis_rate: " + drate);
			debugLog += ", dis_rate: " + drate;
			
			// Incremental mean with every sample weighted equally, whatever its time span. For
			// example, a mean of 180 over 2 samples plus a new 200 gives (200 + 360) / 3 ≈ 186.67.
			disRate = ((drate) + (disRate * (disCount)))
					/ (disCount + 1.0f);
			
			Log.i(tag, "orig_dr: " + disRate);
			debugLog += ", orig_dr: " + disRate;
		
			remDTime = (currentCapacity)/((disRate));
			
			Log.i(tag, "rem_time: " + remDTime);
			debugLog += ", rem_time: " + remDTime;
			
			disCount += 1.0f;
			lastCapacity = currentCapacity;
			lastTime = newTime;
		}
		
		// Kept to two decimals, e.g. 7.456 becomes 7.46. If that formatting or parsing throws, 0.0
		// is stored while the method still returns the unrounded remDTime.
		try {
			DecimalFormat df = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
			remDTime = Float.parseFloat(df.format(remDTime));
			
			prefsEdit.putFloat("rem_dtime", remDTime);
		}
		catch (Exception e) {
			e.printStackTrace();
			prefsEdit.putFloat("rem_dtime", 0.0f);
		}
		
		prefsEdit.putFloat("last_capacity", lastCapacity);
		prefsEdit.putFloat("last_time", lastTime);
		prefsEdit.putFloat("dis_rate", disRate);
		prefsEdit.putFloat("dis_count", disCount);
		// commit writes all keys synchronously, including the ones left unchanged by a skipped
		// sample.
		prefsEdit.commit();
		
		return remDTime;
	}
	
	/**
	 * Hours are taken within a day (modulo 24), and seconds over 30 round the minute up. For
	 * example, 5,431,000 ms is 1 h 30 min 31 s, which gives 31 minutes and 1 + 31/60, rounded to
	 * 1.52. A value of 25 hours reads as 1.0.
	 */
	public float millisToHours(long mTDiff) {
		
		int seconds = (int) (mTDiff / 1000L % 60L);
		int minutes = (int) (mTDiff / (1000L * 60L) % 60L);
		int hours = (int) (mTDiff / (1000L * 60L * 60L) % 24L);
		
		Log.i(tag, "hours: " + hours
				+ ", mins: " + minutes
				+ ", seconds: " + seconds);
		
		if (seconds > 30) ++minutes;
		
		float hrs = 0.0f;
		float min = (minutes)/60.0f;
		
		hrs = hours + min;
		
		try {
			DecimalFormat df = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
			hrs = Float.parseFloat(df.format(hrs));
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		return hrs;
	}
	
	/**
	 * Looks up the device model in the per-model string arrays, whose last entry
	 * is the file path to read. Unknown models fall back to the first existing
	 * path from the generic path list.
	 * @return the value read for this device, or 0.0 if none could be read.
	 */
	public double getModelCapacity() {
		
		// Lowercased with a fixed English locale so matching does not depend on the device locale.
		// The arrays therefore need lowercase model names, and the first array that matches wins.
		String deviceModel = Build.MODEL.toLowerCase(Locale.ENGLISH);
		
		double capacity = 0.0;
		
		List<String> galaxyS3Models = Arrays.asList
				(context.getResources().getStringArray(R.array.galaxy_s3_models));
		
		if (galaxyS3Models.contains(deviceModel)) {
			// The value read from a model path is returned unrounded, unlike the fallback branch
			// below.
			capacity = readValueFromPath(galaxyS3Models.get(galaxyS3Models.size()-1));
		}
		else {
			List<String> nexusSeven = Arrays.asList
					(context.getResources().getStringArray(R.array.nexus_seven));
			
			if (nexusSeven.contains(deviceModel)) {
				capacity = readValueFromPath(nexusSeven.get(nexusSeven.size()-1));
			}
			else {
				List<String> sl930 = Arrays.asList
						(context.getResources().getStringArray(R.array.sl930));
				
				if (sl930.contains(deviceModel)) {
					capacity = readValueFromPath(sl930.get(sl930.size()-1));
				}
				else {
					List<String> galaxyS4Models = Arrays.asList
							(context.getResources().getStringArray(R.array.galaxy_s4_models));
					
					if (galaxyS4Models.contains(deviceModel)) {
						capacity = readValueFromPath(galaxyS4Models.get(galaxyS4Models.size()-1));
					}
					else {
						List<String> cynus = Arrays.asList
								(context.getResources().getStringArray(R.array.cynus));
						
						if (cynus.contains(deviceModel)) {
							capacity = readValueFromPath(cynus.get(cynus.size()-1));
						}
						else {
							List<String> zopo = Arrays.asList
									(context.getResources().getStringArray(R.array.zopo));
								
							if (zopo.contains(deviceModel)) {
								capacity = readValueFromPath(zopo.get(zopo.size()-1));
							}
							else {
								List<String> galaxyTabTwoModels = Arrays.asList
										(context.getResources().getStringArray(R.array.galaxy_tab_two_models));
								
								if (galaxyTabTwoModels.contains(deviceModel)) {
									capacity = readValueFromPath(galaxyTabTwoModels.get(galaxyTabTwoModels.size()-1));
								}
								else {
									List<String> htcOne = Arrays.asList
											(context.getResources().getStringArray(R.array.htc_one));
									
									if (htcOne.contains(deviceModel)) {
										capacity = readValueFromPath(htcOne.get(htcOne.size()-1));
									}
									else {
										List<String> wildfire = Arrays.asList
												(context.getResources().getStringArray(R.array.wildfire));
										
										if (wildfire.contains(deviceModel)) {
											capacity = readValueFromPath(wildfire.get(wildfire.size()-1));
										}
										else {
											List<String> trimuph = Arrays.asList
													(context.getResources().getStringArray(R.array.trimuph));
											
											if (trimuph.contains(deviceModel)) {
												capacity = readValueFromPath(trimuph.get(trimuph.size()-1));
											}
											else {
												List<String> htc = Arrays.asList
														(context.getResources().getStringArray(R.array.htc));
												
												if (htc.contains(deviceModel)) {
													capacity = readValueFromPath(htc.get(htc.size()-1));
												}
												else {
													List<String> xdandroid = Arrays.asList
															(context.getResources().getStringArray(R.array.xdandroid));

													if (xdandroid.contains(deviceModel)) {
														capacity = readValueFromPath(xdandroid.get(xdandroid.size()-1));
													}
													else {
														// Tries the generic paths in order and returns the
														// first one that exists, rounded to one decimal. If
														// that file is unreadable, readValue still returns
														// 0.0 and later paths are not tried. If no path
														// exists, 0.0 is returned.
														List<String> currentRemainingPaths = Arrays.asList
																(context.getResources().getStringArray(R.array.current_remaining_paths_array));
														
														for (int i = 0 ; i < currentRemainingPaths.size(); i++) {
															try {
																File file = new File(currentRemainingPaths.get(i));
																
																if (file.exists()) {
																	Log.i(tag, "current path: " + file.getPath());
																	
																	DecimalFormat df = new DecimalFormat("#.#", DecimalFormatSymbols.getInstance(Locale.US));
																	double cRemaining = readValue(file);
																	
																	return Double.parseDouble(df.format(cRemaining));
																}
															}
															catch (Exception e) {
																e.printStackTrace();
															}
														}
													}
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
		
		return capacity;
	}
	
	/**
	 * Scales a raw reading down by 1000 when it is above 1000, otherwise by 10.
	 * @param current a value to be normalised.
	 * @return the normalised value rounded to one decimal, or 0.0 on failure.
	 */
	public double normalizeCurrent(double current) {
		double scaledRate = 0.0;
		double currLoad = 0.0;
		
		// Only values strictly above 1000 are divided by 1000. For example, 3800 gives 3.8,
		// exactly 1000 gives 100.0, and 42 gives 4.2.
		if (current > 1000) {
			currLoad = current/(1000.0);
		}
		else {
			currLoad = current/(10.0);
		}
		
		try {
			DecimalFormat df = new DecimalFormat("#.#", DecimalFormatSymbols.getInstance(Locale.US));
			scaledRate = Double.parseDouble(df.format(currLoad));
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		return scaledRate;
	}
	
	/**
	 * Divides by ten and rounds to one decimal, e.g. 37 gives 3.7 and 1234 gives 123.4, with 0.0
	 * on a formatting failure.
	 */
	public double scaleDownByTen(double currentToScale) {
		double scaledValue = 0.0;
		
		scaledValue = currentToScale/(10.0);
		
		try {
			DecimalFormat df = new DecimalFormat("#.#", DecimalFormatSymbols.getInstance(Locale.US));
			scaledValue = Double.parseDouble(df.format(scaledValue));
		}
		catch (Exception e) {
			e.printStackTrace();
			scaledValue = 0.0;
		}
		
		return scaledValue;
	}
	
	/**
	 * Rounds to two decimals, then splits into whole hours and truncated minutes: 2.75 gives "2
	 * hrs 45 mins" and 1.999 rounds to 2.0, giving "2 hrs 0 mins". Signs are dropped, so -1.5
	 * gives "1 hrs 30 mins". Returns null only when the rounding step throws.
	 */
	public String formatDuration(double duration) {
		
		try {
			DecimalFormat df = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
			duration = Double.parseDouble(df.format(duration));	
		}
		catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		
		int hours = (int) duration;
		double minutes = (duration - hours) * 60.0;
		
		return new StringBuilder(String.valueOf(Math.abs(hours)))
		.append(" hrs ").append(String.valueOf(Math.abs((int)minutes))).append(" mins").toString();
	}
}
