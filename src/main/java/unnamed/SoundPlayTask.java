/*
 * Runnable that asks SoundPlayer to play its loaded sound, passing the stored enabled flag.
 */
package unnamed;

class SoundPlayTask implements Runnable {
   private final boolean enabled;

   public SoundPlayTask(boolean enabled) {
      this.enabled = enabled;
   }

   @Override
   public void run() {
      SoundPlayer.playLoaded(this.enabled);
   }
}
