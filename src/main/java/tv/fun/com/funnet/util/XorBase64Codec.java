/*
 * Pairs an encode and a decode that apply the same repeating-key XOR between two Base64 layers;
 * decode runs encode's steps in reverse order with the same key.
 */
package tv.fun.com.funnet.util;

import android.util.Base64;

public class XorBase64Codec {

    // Base64-encodes the text, XORs it with the key and Base64-encodes the result again
    public static String encode(StringBuffer str,String key)
    {
        String src=new String(Base64.encode(str.toString().getBytes(),Base64.DEFAULT));
        StringBuffer s=new StringBuffer(src);
        int key_len=key.length();
        // The key repeats: with a 3-character key, positions 0, 3 and 6 use key character 0,
        // positions 1, 4 and 7 use character 1, and so on.
        for (int i=0; i<s.length(); i++)
        {
            s.setCharAt(i, (char)(s.charAt(i)^key.charAt(i%key_len)));
        }
        return new String (Base64.encode(s.toString().getBytes(),Base64.DEFAULT));
    }

    /**
     * Returns null when either Base64 layer fails to decode, because the exception is caught and
     * des stays null. XOR is its own inverse, so this loop is the same as the one in encode.
     */
    public static String decode(StringBuffer str,String key)
    {
        String des = null;
        try {
            StringBuffer ss = new StringBuffer(new String(Base64.decode(str.toString(), Base64.DEFAULT)));
            int key_len = key.length();
            for (int i = 0; i < ss.length(); i++) {
                ss.setCharAt(i, (char) (ss.charAt(i) ^ key.charAt(i % key_len)));
            }

            des = new String(Base64.decode(ss.toString(), Base64.DEFAULT));
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return des;

    }
}
