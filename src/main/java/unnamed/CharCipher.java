package unnamed;

/**
 * Table helpers of the hidden-string decoders (DeviceMatcher, CommandRunner). Their cipher tables
 * were emptied (README, "Hidden strings"): no decoding is written here. decode hands back no
 * characters; the index helpers only walk a square table whose side is the given key.
 */
public class CharCipher {

    public static char[] decode(long key, char[] data) {
        return new char[0];
    }

    public static int rowOf(char cell, char key) {
        return cell / key;
    }

    public static int columnOf(char cell, char key) {
        return cell % key;
    }

    public static int nextIndex(int index, char key) {
        return (index + 1) % key;
    }

    public static int cellIndex(int row, int column, char key) {
        return row * key + column;
    }
}
