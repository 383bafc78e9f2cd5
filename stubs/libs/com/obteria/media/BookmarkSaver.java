package com.obteria.media;

/**
 * Stand-in for the DRM SDK's bookmark saver, run on the player's bookmark thread. Every
 * bookmarkInterval seconds it saves the playback position and duration under the player's
 * bookmark id, until close() sets joiningBookmarkThread. Nothing is saved while the player
 * refuses to give its position (no engine, or playback restricted); a failed save is reported to
 * the event listener as SET_BOOKMARK_ERROR.
 */
class BookmarkSaver implements Runnable {

	private static final long STEP_MS = 100L;

	final ActiveCloakMediaPlayer player;
	final ActiveCloakBookmarkManager bookmarkManager;

	BookmarkSaver(ActiveCloakMediaPlayer player, ActiveCloakBookmarkManager bookmarkManager) {
		this.player = player;
		this.bookmarkManager = bookmarkManager;
	}

	@Override
	public void run() {
		long waited = 0L;
		while (!player.joiningBookmarkThread) {
			try {
				Thread.sleep(STEP_MS);
			} catch (InterruptedException e) {
				return;
			}
			waited += STEP_MS;
			if (player.joiningBookmarkThread || waited < player.bookmarkInterval * 1000L) {
				continue;
			}
			waited = 0L;
			long position;
			long duration;
			try {
				position = player.getPosition();
				duration = player.getDuration();
			} catch (ActiveCloakException e) {
				continue;
			}
			try {
				bookmarkManager.setBookmark(player.bookmarkId, position, duration);
			} catch (Exception e) {
				ActiveCloakEventListener listener = player.eventListener;
				if (listener != null) {
					listener.onEvent(ActiveCloakEventType.SET_BOOKMARK_ERROR, 0L, 0L, 0L, String.valueOf(e.getMessage()));
				}
			}
		}
	}
}
