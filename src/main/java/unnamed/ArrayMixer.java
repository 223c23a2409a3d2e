package unnamed;

/**
 * The mixing step of MyApp's hidden-string decoder. Its tables were emptied and it is not rebuilt
 * (see README, Hidden strings): the decoder returns "" for an empty table before it gets here.
 */
public final class ArrayMixer {

    private ArrayMixer() {
    }

    public static void mix(char[] state, char[] seed, int index) {
        throw new UnsupportedOperationException("hidden-string decoder is not rebuilt");
    }
}
