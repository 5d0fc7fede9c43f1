package com.alvovan.writepadsip.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;

public class IOUtils {

    /**
     * Copies the given Readable to the given Writer.
     * 
     * @param input to write from
     * @param output to write to
     * @return the number of characters written to the stream
     * @throws IOException
     */
    public static int copy(Reader input, Writer output) throws IOException {
        // Returns the total number of chars written, summed over every read until the reader
        // reports end of stream.
        final char[] buffer = new char[1024 * 10];
        int count = 0;
        int n = 0;
        while (-1 != (n = input.read(buffer))) {
            output.write(buffer, 0, n);
            count += n;
        }
        return count;
    }

    /**
     * Copies the given InputStream to the given Writer.
     * 
     * @param input
     * @param output
     * @throws IOException
     */
    public static void copy(InputStream input, Writer output) throws IOException {
        // Decodes with the platform default charset. Neither stream is closed here.
        IOUtils.copy(new InputStreamReader(input), output);
    }

    /**
     * Writes the given InputStream to a file, unless the file already exists.
     * 
     * @param input
     * @param filePath
     * @throws IOException
     */
    public static void copy(InputStream input, String filePath) throws IOException {

        // An existing file is left untouched, and its input stream is then neither read nor
        // closed.
        File file = new File(filePath);
        // create the parent directory
        File path = file.getParentFile();
        // Only the last directory level is created, not any missing ancestors above it.
        if (!path.exists()) {
            path.mkdir();
        }

        if (!file.exists()) {
            // Append mode has no effect here, because this branch runs only when the file does not
            // exist yet.
            FileOutputStream output = new FileOutputStream(filePath, true);
            byte[] buffer = new byte[1024];
            int n = 0;
            try {
                // Read bytes to the buffer
                while ((n = input.read(buffer)) >= 0) {
                    // Write bytes from the buffer to an output stream
                    output.write(buffer, 0, n);
                }
                output.flush();
            } catch (IOException e) {
                // A partial file would pass the exists check above on the next call.
                output.close();
                file.delete();
                throw e;
            }
            output.close();
            // The input is closed only on this path. When the file already exists, the caller
            // still owns the stream.
            input.close();
        }
    }

    /**
     * Get the string of an InputStream.
     * 
     * @param input
     * @return
     * @throws IOException
     */
    public static String toString(InputStream input) throws IOException {
        StringWriter sw = new StringWriter();
        // Uses the default-charset decoding of copy(InputStream, Writer) and leaves the input
        // open.
        copy(input, sw);
        return sw.toString();
    }
}
