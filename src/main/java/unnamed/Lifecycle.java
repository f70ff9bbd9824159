package unnamed;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

/** Looping music over an asset (assets/NAME.wav); the engine pauses and resumes it with the app. */
public class Lifecycle {

	public MediaPlayer player = null;
	public boolean playing = false;

	public Lifecycle(String name) {
		try (AssetFileDescriptor fd = GameEngine.instance.getActivity().getAssets().openFd(name + ".wav")) {
			player = new MediaPlayer();
			player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
			player.setLooping(true);
			player.prepare();
			// Registered only once prepared, so the engine pauses and resumes only music that
			// loaded.
			GameEngine.instance.players.add(this);
		} catch (Exception e) {
			GameEngine.logException(e);
			player = null;
		}
	}

	/** Volume from 0 to 100. */
	public void setVolume(int volume) {
		if (player != null) {
			player.setVolume(volume / 100f, volume / 100f);
		}
	}

	public void play() {
		playing = true;
		if (player != null && !player.isPlaying()) {
			player.start();
		}
	}

	public void stop() {
		playing = false;
		pause();
	}

	/** Pauses without forgetting whether the music should play. */
	public void pause() {
		if (player != null && player.isPlaying()) {
			player.pause();
		}
	}

	public void resume() {
		// Restarts only music that should play; stop() clears the flag, so stopped music stays
		// silent after a resume.
		if (playing) {
			play();
		}
	}

	public void release() {
		if (player != null) {
			player.release();
			player = null;
		}
	}
}
