/*
 * Playback controls for play, pause, stop, seeking, speed and total duration.
 */
package unnamed;

public interface PlayerControl {
	public void play();

	public void pause();

	public void stop();

	public void seekTo(long position);

	public void setSpeed(float speed);

	public void setDuration(long allTime);
}
