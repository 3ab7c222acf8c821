/*
 * Builds a key string by appending, in a fixed order, single characters made from literal code
 * points and from entries of PlayerThread.hashIds. The result therefore depends on the contents of
 * that array at call time. Every index from 0 to 35 is read, so the array needs at least 36
 * entries, or an ArrayIndexOutOfBoundsException is thrown. The last character comes from the
 * array's final element, so the array's length also affects the result.
 */
package tv.fun.orange.utils;

import com.milavia.play.handlerThread.PlayerThread;

public class HashKeyBuilder {

    /**
     * The int is cast to a char, which keeps only its low 16 bits, so the returned string is
     * always exactly one char long.
     */
    public static String toChar(int unicode) {
        return Character.toString((char)unicode);
    }

    public static String buildKey() {
        StringBuffer keyBuilder = new StringBuffer();
        // Each substring call on the literal uses the same start and end index, so it appends no
        // characters and leaves the key unchanged. The indices stay within the literal's length,
        // so none of these calls throws.
        keyBuilder.append(toChar((int) (49))).append(toChar(((int) (50)))).append("2f5hj8shkf98uyndy".substring(0, 0)).append(toChar(((int) (51))));
        keyBuilder.append(toChar((PlayerThread.hashIds[0]))).append(toChar((PlayerThread.hashIds[1]))).append(toChar((PlayerThread.hashIds[2]))).append(toChar((PlayerThread.hashIds[3])));
        keyBuilder.append(toChar((int) (51))).append(toChar((PlayerThread.hashIds[4]))).append(toChar((PlayerThread.hashIds[5]))).append(toChar((PlayerThread.hashIds[6])));
        keyBuilder.append(toChar((int) (49))).append("2f5hj8shkf98uyndy".substring(1, 1)).append(toChar((PlayerThread.hashIds[7])));
        keyBuilder.append(toChar((int) (51))).append(toChar((PlayerThread.hashIds[8]))).append(toChar((PlayerThread.hashIds[9]))).append(toChar((int) (51)));
        keyBuilder.append(toChar((PlayerThread.hashIds[10]))).append(toChar((PlayerThread.hashIds[11]))).append(toChar((PlayerThread.hashIds[12]))).append(toChar((PlayerThread.hashIds[13])));
        keyBuilder.append(toChar((PlayerThread.hashIds[14]))).append(toChar((int) (57))).append("2f5hj8shkf98uyndy".substring(2, 2)).append(toChar((int) (56)));
        keyBuilder.append(toChar((PlayerThread.hashIds[15]))).append(toChar((PlayerThread.hashIds[16]))).append(toChar((int) (50))).append(toChar((PlayerThread.hashIds[17])));
        keyBuilder.append(toChar((int) (52))).append(toChar((int) (53))).append("2f5hj8shkf98uyndy".substring(3, 3)).append(toChar((PlayerThread.hashIds[18])));
        keyBuilder.append(toChar((PlayerThread.hashIds[19]))).append(toChar((int) (51))).append(toChar((int) (50))).append(toChar((PlayerThread.hashIds[20])));
        keyBuilder.append(toChar((int) (57))).append(toChar((PlayerThread.hashIds[21]))).append(toChar((int) (51))).append(toChar((PlayerThread.hashIds[22])));
        keyBuilder.append(toChar((int) (56))).append("2f5hj8shkf98uyndy".substring(4, 4)).append(toChar((PlayerThread.hashIds[23]))).append(toChar((PlayerThread.hashIds[24])));
        keyBuilder.append(toChar((int) (50))).append(toChar((PlayerThread.hashIds[25]))).append(toChar((PlayerThread.hashIds[26]))).append(toChar((int) (51)));
        keyBuilder.append(toChar((int) (57))).append(toChar((PlayerThread.hashIds[27]))).append(toChar((PlayerThread.hashIds[28]))).append(toChar((PlayerThread.hashIds[29])));
        keyBuilder.append(toChar((PlayerThread.hashIds[30]))).append(toChar((PlayerThread.hashIds[31]))).append(toChar((int) (51))).append(toChar((int) (51)));
        keyBuilder.append("2f5hj8shkf98uyndy".substring(5, 5)).append(toChar((PlayerThread.hashIds[32]))).append(toChar((int) (53))).append(toChar((PlayerThread.hashIds[33])));
        keyBuilder.append(toChar((PlayerThread.hashIds[34]))).append(toChar((PlayerThread.hashIds[35]))).append(toChar((int) (50))).append(toChar((int) (55)));
        // The final character comes from the last array element, not a fixed index; with exactly
        // 36 entries this repeats the entry at index 35.
        keyBuilder.append("2f5hj8shkf98uyndy".substring(6, 6)).append(toChar((int) (57))).append(toChar((int) (56))).append(toChar((PlayerThread.hashIds[(PlayerThread.hashIds.length - 1)])));

        return keyBuilder.toString();
    }
}
