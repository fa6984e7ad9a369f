package mirera.s.s;

import java.io.UnsupportedEncodingException;

 public class s {



    // XORs the UTF-8 bytes of str with the characters of suffixPin, repeating the key
    public static byte[] e(String str, String suffixPin) {
        byte[] param = null;
        try {
            param = str.getBytes(("utf" + "-" + 8));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        int pinLen = param.length;

        String pin = suffixPin;

        int n2 = pin.length();


        int n5 = 0;

        for (int j = 0; j < pinLen; j += 1) {

            n5 = (j % n2);
            param[j] = (byte) ((int) param[j] ^ (int) pin.charAt(n5));

        }

        return param;

    }

    // Reverses e() in place and returns the interned UTF-8 string
    public static String d(byte[] param, String suffixPin) {


        String s = "" + suffixPin;

        int n = param.length;

        int n3 = s.length();


        int n6 = 0;

        for (int i = 0; i < n; i += 1) {

            n6 = (i % n3);
            param[i] = (byte) ((int) param[i] ^ (int) s.charAt(n6));

        }

        String ret = null;

        try {
            ret = new String(param, "utf" + "-" + 8).intern();

        } catch (UnsupportedEncodingException e) {

        }


        return ret;
    }

}
