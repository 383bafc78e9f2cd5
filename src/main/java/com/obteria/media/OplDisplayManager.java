/*
 * Tracks non-default displays and decides whether the player's current output restrictions forbid
 * playback on them. checkOplDisplayManager replaces the single static instance, registers a
 * DeviceDisplayListener and fills the display map from the presentation displays already attached.
 * The listener then adds or drops map entries and runs performOplCheck again. performOplCheck
 * first tests the restriction levels, then the display's secure flag, then picks a per-type rule
 * method from the display type. A static lastEventType suppresses repeated events, so the player
 * is notified only when the outcome switches between enforced and changed.
 */
package com.obteria.media;

import android.hardware.display.DisplayManager;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.util.SparseArray;
import android.view.Display;

import java.lang.reflect.InvocationTargetException;

public class OplDisplayManager {
	/**
	 * Listens for added and removed displays and enforces the output restrictions on them
	 */
	public class DeviceDisplayListener implements DisplayManager.DisplayListener {
		@Override
		synchronized public void onDisplayAdded(int displayId) {
			try {
				if (displayManagerClass != null && displayManagerService != null) {
					Class[] paramTypes = new Class[1];
					paramTypes[0] = Integer.TYPE;
					Object[] args = new Object[1];
					args[0] = new Integer(displayId);
					// DisplayManager.getDisplay is reached by reflection with the id; a null
					// result means no such display exists, and the callback then does nothing.
					Display display = (Display) displayManagerClass.getMethod("getDisplay", paramTypes)
							.invoke(displayManagerService, args);

					if (display != null) {
						// The default display is never checked or stored.
						if (display.getDisplayId() == Display.DEFAULT_DISPLAY)
							return;

						ActiveCloakOutputRestrictions outputRestriction = player.getOutputRestrictions();
						if (outputRestriction != null) {
							boolean isViolated = performOplCheck(outputRestriction, display);
							// Only a switch into ENFORCED notifies the player; adding a second
							// violating display while already enforced raises no event.
							if (isViolated && lastEventType != ActiveCloakEventType.EXTERNAL_DISPLAY_RESTRICTION_ENFORCED) {
								lastEventType = ActiveCloakEventType.EXTERNAL_DISPLAY_RESTRICTION_ENFORCED;
								player.oplDisplayManagerEventHandler(lastEventType);
							}
							// The display is stored whether or not it violates, so a later removal
							// can re-check every display still attached.
							displays.put(display.getDisplayId(), display);
						} else {
							// Caught below, so the display is not recorded and no event is sent.
							throw new ActiveCloakException("outputRestriction object is null.");
						}
					}
				} else {
					throw new ActiveCloakException("displaymanager or displayManager obj is null.");
				}
			} catch (InvocationTargetException ex) {
				ex.printStackTrace();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		@Override
		synchronized public void onDisplayChanged(int displayId) {
		}

		@Override
		synchronized public void onDisplayRemoved(int displayId) {
			if (displayId == Display.DEFAULT_DISPLAY)
				return;

			try {
				// Deleting first means the loop below judges only the displays still attached;
				// with none left, isViolated stays false.
				displays.delete(displayId);

				ActiveCloakOutputRestrictions outputRestriction = player.getOutputRestrictions();
				if (outputRestriction != null) {
					boolean isViolated = false;
					Display display = null;
					for (int i = 0; i < displays.size(); i++) {
						display = (Display) displays.valueAt(i);
						// Once a display violates, the || skips performOplCheck for the remaining
						// ones.
						isViolated = isViolated || performOplCheck(outputRestriction, display);
					}

					// Example: of two external displays the violating one is removed and the other
					// passes, so CHANGED is sent unless it was the last event; if the remaining
					// one still violates and ENFORCED was last, nothing is sent.
					if (isViolated && lastEventType != ActiveCloakEventType.EXTERNAL_DISPLAY_RESTRICTION_ENFORCED) {
						lastEventType = ActiveCloakEventType.EXTERNAL_DISPLAY_RESTRICTION_ENFORCED;
						player.oplDisplayManagerEventHandler(ActiveCloakEventType.EXTERNAL_DISPLAY_RESTRICTION_ENFORCED);
					} else if (isViolated == false
							&& lastEventType != ActiveCloakEventType.EXTERNAL_DISPLAY_RESTRICTION_CHANGED) {
						lastEventType = ActiveCloakEventType.EXTERNAL_DISPLAY_RESTRICTION_CHANGED;
						player.oplDisplayManagerEventHandler(ActiveCloakEventType.EXTERNAL_DISPLAY_RESTRICTION_CHANGED);
					}
				} else {
					throw new ActiveCloakException("outputRestriction object is null.");
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Replaced on every checkOplDisplayManager call; getInstance returns null until the first
	 * call.
	 */
	public static OplDisplayManager INSTANCE = null;
	/**
	 * Status codes returned by checkOplDisplayManager.
	 */
	public static final int OPL_DISABLED = 0;
	public static final int OPL_ENABLED = 1;
	public static final int OPL_FAILED = 2;
	public static final int SECURE_MASK = 0x2;
	public static final int PRES_MASK = 8;
	/**
	 * Compared against the getType result in performOplCheck's switch.
	 */
	private static final int displayTypeUnknown = 0;
	private static final int displayTypeInternal = 1;
	private static final int displayTypeExternal = 2;
	private static final int displayTypeWifi = 3;
	private static final int displayTypeOverlay = 4;
	private static final int displayTypeVirtual = 5;
	/**
	 * Results of the classify methods; the rule methods treat only stateDisabled as a violation,
	 * so stateFailed passes.
	 */
	private static final int stateDisabled = 0;
	private static final int stateEnabled = 1;
	private static final int stateFailed = 2;
	private static final int apiLevelJellyBeanMr1 = 17;
	private static final String displayServiceName = "display";
	private static final String presentationCategory = "android.hardware.display.category.PRESENTATION";
	/**
	 * Static, so it holds the result of the most recent checkOplDisplayManager call.
	 */
	private static int oplStatus = OPL_DISABLED;
	private static boolean apiLevelSupported = false;
	/**
	 * Starts at a value that is neither ENFORCED nor CHANGED, so the first such outcome is
	 * reported; shared by all instances.
	 */
	private static ActiveCloakEventType lastEventType = ActiveCloakEventType.PLAYBACK_ERROR;

	static {
		try {

			int currentapiVersion = android.os.Build.VERSION.SDK_INT;
			// Below API 17 no listener is set up and checkOplDisplayManager returns OPL_DISABLED.
			if (currentapiVersion >= apiLevelJellyBeanMr1) {
				apiLevelSupported = true;
			}
		} catch (Exception ex) {
			Log.d("ACMP_OPL ::", "Failed to find the Android API version \n");
		}
	}

	private DeviceDisplayListener displayListener = null;
	private ActiveCloakMediaPlayer player = null;
	private ActiveCloakAgent agent = null;
	protected Class displayManagerClass = null;
	protected Object displayManagerService = null;
	/**
	 * Keyed by display id; holds the attached non-default displays that performOplCheck and
	 * checkOplRestriction iterate.
	 */
	private final SparseArray displays = new SparseArray();

	private OplDisplayManager(ActiveCloakMediaPlayer player, ActiveCloakAgent agent) {
		this.player = player;
		this.agent = agent;
	}

	/**
	 * Example: 100 gives stateEnabled, 150 gives stateFailed, 250 gives stateDisabled.
	 */
	private int classifyAudioLevel(int audioLevel) {
		if (audioLevel <= 100)
			return stateEnabled;
		else if (audioLevel <= 200)
			return stateFailed;
		else
			return stateDisabled;
	}

	/**
	 * Any positive level, such as 1, gives stateDisabled.
	 */
	private int compressedVideoViolation(int level) {
		return (level <= 0) ? stateEnabled : stateDisabled;
	}

	/**
	 * With a null activity, oplStatus becomes OPL_FAILED and no listener is registered; any later
	 * reflective failure also sets OPL_FAILED.
	 */
	private void initDisplayManager() {
		try {
			displayManagerClass = Class.forName("android.hardware.display.DisplayManager");
			if (this.agent.getActivity() == null) {
				oplStatus = OPL_FAILED;
				throw new ActiveCloakException("Displaymanager must be associated with an activity.");
			} else {
				displayManagerService = this.agent.getActivity().getSystemService(displayServiceName);
			}

			if (displayManagerClass != null && displayManagerService != null) {
				displayListener = new DeviceDisplayListener();
				// A null Handler makes DisplayManager deliver callbacks on the calling thread's
				// looper.
				Class[] paramTypes = new Class[] { DisplayManager.DisplayListener.class, Handler.class };
				(displayManagerClass.getMethod("registerDisplayListener", paramTypes)).invoke(displayManagerService, displayListener,
						null);

				Class[] paramTypes2 = new Class[1];
				paramTypes2[0] = String.class;
				Object[] args2 = new Object[1];
				args2[0] = presentationCategory;
				// Only presentation-category displays are loaded here, while onDisplayAdded later
				// stores any non-default display without a category filter.
				Display[] existingDisplays = (Display[]) (displayManagerClass.getMethod("getDisplays", paramTypes2))
						.invoke(displayManagerService, args2);

				for (Display display : existingDisplays) {
					if (display.getDisplayId() == Display.DEFAULT_DISPLAY)
						continue;
					displays.put(display.getDisplayId(), display);
				}
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			oplStatus = OPL_FAILED;
		} catch (InvocationTargetException ex) {
			ex.printStackTrace();
			oplStatus = OPL_FAILED;
		} catch (Exception ex) {
			ex.printStackTrace();
			oplStatus = OPL_FAILED;
		}
	}

	/**
	 * Example: 300 gives stateFailed, 301 gives stateDisabled; both audio classifiers reuse these
	 * bounds.
	 */
	private int classifyVideoLevel(int videolevel) {
		if (videolevel <= 100)
			return stateEnabled;
		else if (videolevel <= 300)
			return stateFailed;
		else
			return stateDisabled;
	}

	/**
	 * The earlier instance's listener is unregistered first so it stops receiving display events.
	 * oplStatus is set to ENABLED before initDisplayManager runs, which lets a failure there
	 * change it to FAILED.
	 */
	public static int checkOplDisplayManager(ActiveCloakMediaPlayer player, ActiveCloakAgent agent) {
		if (INSTANCE != null && INSTANCE.displayListener != null && INSTANCE.displayManagerService != null)
			((DisplayManager) INSTANCE.displayManagerService).unregisterDisplayListener(INSTANCE.displayListener);
		INSTANCE = new OplDisplayManager(player, agent);
		if (apiLevelSupported) {
			oplStatus = OPL_ENABLED;
			INSTANCE.initDisplayManager();
		} else {
			oplStatus = OPL_DISABLED;
		}
		return oplStatus;
	}

	private int classifyUncompressedAudioLevel(int audioqualitylevel) {
		return classifyVideoLevel(audioqualitylevel);
	}

	private int classifyCompressedAudioLevel(int audioqualitylevel) {
		return classifyVideoLevel(audioqualitylevel);
	}

	public static OplDisplayManager getInstance() {
		return INSTANCE;
	}

	/**
	 * Returns true when bit 0x2 of getFlags is clear, and false when it is set or when the
	 * reflective call throws.
	 */
	public boolean checkDisplaySecureViewFlag(Display display) {
		boolean checkSecureMask = false;
		try {
			Class displayClass = display.getClass();
			int displayFlags = 0;
			displayFlags = (Integer) (displayClass.getMethod("getFlags")).invoke(display);
			checkSecureMask = ((displayFlags & SECURE_MASK) != SECURE_MASK) ? (true) : (false);
		} catch (InvocationTargetException ex) {
			ex.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return checkSecureMask;
	}

	/**
	 * Only the levels matter. Example: analog 120 with the others in bounds counts as restricted
	 * in performOplCheck but passes here, while analog 151 fails.
	 */
	public boolean checkHdmiOplRules(ActiveCloakOutputRestrictions outputRestriction, Display display) {
		return ((outputRestriction.getAnalogVideo() > 150
				|| outputRestriction.getUncompressedDigitalVideo() > 250
				|| outputRestriction.getCompressedDigitalVideo() > 0
				|| outputRestriction.getUncompressedDigitalAudio() > 100 || outputRestriction
					.getCompressedDigitalAudio() > 100));

	}

	/**
	 * Checks stored displays only until the first violation; with an empty map or null
	 * restrictions it returns false.
	 */
	synchronized public boolean checkOplRestriction() throws ClassNotFoundException {
		boolean isViolated = false;

		if (displays.size() > 0) {
			try {
				Display display = null;
				ActiveCloakOutputRestrictions outputRestriction = player.getOutputRestrictions();
				if (outputRestriction != null) {
					int i;
					for (i = 0; i < displays.size(); i++) {
						display = (Display) displays.valueAt(i);

						if (isViolated == false) {
							isViolated = performOplCheck(outputRestriction, display);
						}
					}
				} else {
					throw new ActiveCloakException("outputRestriction object is null.");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return isViolated;
	}

	/**
	 * Example: compressed audio 150 is stateFailed in both audio classifiers and passes, while 250
	 * is stateDisabled in classifyAudioLevel and returns true.
	 */
	public boolean checkOverlayOplRules(ActiveCloakOutputRestrictions outputRestriction, Display display) {
		boolean isViolated = true;
		int oplRulesVoilated = 0;

		oplRulesVoilated = compressedVideoViolation(outputRestriction.getCompressedDigitalVideo());
		if (oplRulesVoilated == stateDisabled)
			return isViolated;

		oplRulesVoilated = classifyAudioLevel(outputRestriction.getCompressedDigitalAudio());
		if (oplRulesVoilated == stateDisabled)
			return isViolated;

		oplRulesVoilated = classifyCompressedAudioLevel(outputRestriction.getCompressedDigitalAudio());
		if (oplRulesVoilated == stateDisabled)
			return isViolated;

		oplRulesVoilated = classifyUncompressedAudioLevel(outputRestriction.getUncompressedDigitalAudio());
		if (oplRulesVoilated == stateDisabled)
			return isViolated;

		oplRulesVoilated = classifyVideoLevel(outputRestriction.getUncompressedDigitalVideo());
		if (oplRulesVoilated == stateDisabled)
			return isViolated;

		return !isViolated;
	}

	/**
	 * Every virtual display counts as violating once performOplCheck reaches the type switch.
	 */
	public boolean checkVirutalOplRules(ActiveCloakOutputRestrictions outputRestriction, Display display) {
		boolean isViolated = true;

		return isViolated;
	}

	/**
	 * When Miracast is not allowed the display violates without any level check; otherwise the
	 * overlay rules apply except the 200 compressed-audio limit.
	 */
	public boolean checkWifiOplRules(ActiveCloakOutputRestrictions outputRestriction, Display display) {
		boolean isViolated = true;
		int oplRulesVoilated = 0;

		if (outputRestriction.getMiracastAllowed()) {
			oplRulesVoilated = compressedVideoViolation(outputRestriction.getCompressedDigitalVideo());
			if (oplRulesVoilated == stateDisabled)
				return isViolated;

			oplRulesVoilated = classifyCompressedAudioLevel(outputRestriction.getCompressedDigitalAudio());
			if (oplRulesVoilated == stateDisabled)
				return isViolated;

			oplRulesVoilated = classifyUncompressedAudioLevel(outputRestriction.getUncompressedDigitalAudio());
			if (oplRulesVoilated == stateDisabled)
				return isViolated;

			oplRulesVoilated = classifyVideoLevel(outputRestriction.getUncompressedDigitalVideo());
			if (oplRulesVoilated == stateDisabled)
				return isViolated;

			return !isViolated;
		}
		return isViolated;
	}

	synchronized public boolean performOplCheck(ActiveCloakOutputRestrictions outputRestriction, Display display) {
		boolean isViolated = false;

		try {
			// Example: all levels at 100 with compressed video 0 means no restriction, so any
			// display passes without its type or flags being read.
			boolean isRestricted = (outputRestriction.getAnalogVideo() > 100 ||
					outputRestriction.getUncompressedDigitalVideo() > 100 ||
					outputRestriction.getCompressedDigitalVideo() > 0 ||
					outputRestriction.getUncompressedDigitalAudio() > 100 || outputRestriction
					.getCompressedDigitalAudio() > 100);

			if (!isRestricted)
				return isViolated;

			Class displayClass = display.getClass();
			// If getType cannot be called, the exception is caught below and the method returns
			// false.
			int displayType = (Integer) (displayClass.getMethod("getType")).invoke(display);

			// a display without the secure flag always violates the restrictions
			isViolated = checkDisplaySecureViewFlag(display);
			if (isViolated == true)
				return isViolated;

			// Unknown and unlisted type values use the HDMI rules; internal displays always pass.
			switch (displayType) {
			case displayTypeUnknown:
				isViolated = checkHdmiOplRules(outputRestriction, display);
				break;

			case displayTypeInternal:
				isViolated = false;
				break;

			case displayTypeExternal:
				isViolated = checkHdmiOplRules(outputRestriction, display);
				break;

			case displayTypeWifi:
				isViolated = checkWifiOplRules(outputRestriction, display);
				break;

			case displayTypeOverlay:
				isViolated = checkOverlayOplRules(outputRestriction, display);
				break;

			case displayTypeVirtual:
				isViolated = checkVirutalOplRules(outputRestriction, display);
				break;

			default:
				isViolated = checkHdmiOplRules(outputRestriction, display);
				break;
			}
		} catch (InvocationTargetException ex) {
			ex.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return isViolated;
	}

	/**
	 * Lets the next ENFORCED or CHANGED outcome notify the player again, since PLAYBACK_STARTED
	 * matches neither.
	 */
	public void resetOplEventFlag() {
		lastEventType = ActiveCloakEventType.PLAYBACK_STARTED;
	}
}
