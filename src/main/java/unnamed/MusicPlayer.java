/*
 * Wraps one MMAPI Player for MIDI resources. playMusic resumes the current track or replaces it,
 * stopMusic closes and forgets the player, and pauseMusic only stops it. The stored volume is
 * applied to each new player. With music disabled playMusic does nothing, while setMusic(false) by
 * itself leaves a playing track running.
 */
package unnamed;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * 背景音乐播放（MMAPI）。没有声音设备时静默失败。
 */
public final class MusicPlayer {

	private Player player = null;
	private String current = null;
	private boolean musicEnabled = false;
	/**
	 * VolumeControl level, kept so that every new player gets the same volume.
	 */
	private int volume = 100;

	public final void setVolume(int level) {
		volume = level;
		applyVolume();
	}

	public final void setMusic(boolean enabled) {
		musicEnabled = enabled;
	}

	public final boolean isMusicEnabled() {
		return musicEnabled;
	}

	/** 播放音乐，loops 为 -1 时循环播放；同一首正在播放或暂停时只继续 */
	public final void playMusic(String path, int loops) {
		if (!musicEnabled) {
			return;
		}
		try {
			// Same path and a player that is not CLOSED: a stopped player is started again, so a
			// pause resumes the track instead of restarting it.
			if (player != null && path.equals(current) && player.getState() != Player.CLOSED) {
				if (player.getState() != Player.STARTED) {
					player.start();
				}
				return;
			}
			// Any old player is closed before a new one is made, so at most one exists.
			stopMusic();
			InputStream in = getClass().getResourceAsStream(path);
			player = Manager.createPlayer(in, "audio/midi");
			current = path;
			player.setLoopCount(loops);
			// realize must come before applyVolume, because MMAPI refuses getControl on an
			// unrealized player.
			player.realize();
			player.prefetch();
			applyVolume();
			player.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void stopMusic() {
		if (player != null) {
			try {
				player.stop();
				player.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Cleared even when stop or close failed, so the next playMusic builds a fresh player.
			player = null;
			current = null;
		}
	}

	public final void pauseMusic() {
		if (player != null) {
			try {
				player.stop();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void applyVolume() {
		if (player != null) {
			VolumeControl control = (VolumeControl) player.getControl("VolumeControl");
			if (control != null) {
				control.setLevel(volume);
			}
		}
	}
}
