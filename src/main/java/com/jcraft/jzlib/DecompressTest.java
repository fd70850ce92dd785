/*
 * Decodes a Base64 string, inflates it with jzlib into a 4096-byte buffer, and prints the byte
 * count and the result as text.
 */
package com.jcraft.jzlib;

public class DecompressTest {
    public static void main(String[] args) throws GZIPException {
        int uncomprLen = 4096;
        byte[] uncompr = new byte[uncomprLen];
        String compressed = "dc87EsMgDEXRyX6YN/oaaZ9ZcIRpbDmuuEcFgs9XggfPAPuQkMrceZkeg4N7poC8ZE8p0VZAOur2wakQb6jDhjjjuLVRdS3wicO7OFGYgtkhE76Uf6R6KhzRYLm2EyPvvV9F8mg9W1/akN5hr/D1pa0f";
        byte[] compressData = Base64.decode(compressed);
        System.out.println("compressData:" + compressData);
        int comprLen = compressData.length;
        // Input and output arrays are attached before the loop, which then controls how many bytes
        // are available on each call.
        Inflater inflater = new Inflater(-10, JZlib.W_ANY);
        inflater.setOutput(uncompr);
        inflater.setInput(compressData);
        // The loop stops on full output or on stream end; once all input is handed in, it goes on
        // until the inflater has given out what it still holds.
        while (inflater.total_out < uncomprLen) {
            // Output and input are offered one byte per call, and input stops being offered once
            // total_in reaches the compressed length.
            inflater.avail_out = 1;
            inflater.avail_in = inflater.total_in < comprLen ? 1 : 0;
            int err = inflater.inflate(JZlib.Z_NO_FLUSH);
            if (err == JZlib.Z_STREAM_END) {
                break;
            }
            CHECK_ERR(inflater, err, "inflate");
        }
        int err = inflater.end();
        CHECK_ERR(inflater, err, "inflateEnd");
        System.out.println(inflater.total_out);
        // Only the first total_out bytes become the String, decoded with the platform default
        // charset.
        System.out.println(new String(uncompr, 0, (int) inflater.total_out));
    }

    /**
     * Any code other than Z_OK prints the message and ends the process with status 1.
     */
    static void CHECK_ERR(ZStream z, int err, String msg) {
        if (err != JZlib.Z_OK) {
            System.out.println("error occured when " + msg);
            if (z.msg != null) System.out.print(z.msg + " ");
            System.out.println(msg + " error: " + err);
            System.exit(1);
        }
    }
}
