/*
 * Holds process-wide static flags for four activity modes, a force-stop flag and a tag, shared by
 * all callers without synchronisation. The start methods each set one mode, end clears all modes
 * and the tag, and kill also sets force stop, which keeps isRunning false until reset clears it.
 */
package eldenix.fatiha.com.eqra.android.moallem.io.tmp;

public class HelpMe {	
	
	private static boolean isForceStop;
	private static boolean isMushafRuning;	
	private static boolean isTardeedRuning;
	private static boolean isRecitationRuning;
	private static boolean isMemorizeRuning;
	private static String tag = "";
	
	public static void reset() {
		isForceStop = false;
		end();
	}		
	
	public static boolean isForceStop() {		
		return isForceStop;
	}
	
	/**
	 * True when any mode flag is set, but only while no force stop is pending; after kill, start
	 * calls alone do not make this true again.
	 */
	public static boolean isRunning() {
		boolean isRunning = false;
		
		if (!isForceStop) {
			if (isMushafRuning) {
				isRunning = true;
			} else if (isTardeedRuning) {
				isRunning = true;
			} else if (isRecitationRuning) {
				isRunning = true;
			} else if (isMemorizeRuning) {
				isRunning = true;
			}
		}
		
		return isRunning;
	}
	
	public static void kill() {
		isForceStop = true;
		end();
	}	
	
	public static void startMushaf() {		
		isMushafRuning = true;
	}
	
	public static void startTardeed() {		
		isTardeedRuning = true;
	}
	
	public static void startRecitation() {		
		isRecitationRuning = true;
	}
	
	public static void startMemorize() {		
		isMemorizeRuning = true;
	}
	
	public static void end() {		
		isMushafRuning = false;
		isTardeedRuning = false;
		isRecitationRuning = false;
		isMemorizeRuning = false;
		tag = "";
	}

	public static void setTag(String tag) {
		HelpMe.tag = tag;
	}

	public static String getTag() {
		return tag;
	}

}
