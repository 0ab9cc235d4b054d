package com.garnovex.salesgenericversion.helper;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class AppHelper {

    /**
     * Reads the whole file at the given path. A read error is only logged, and the array comes
     * back as far as it was filled.
     */
    public static byte[] getFileDataFromString(String path) {
        File file = new File(path);
        byte[] bytes = new byte[(int) file.length()];
        try {
            DataInputStream in = new DataInputStream(new FileInputStream(file));
            in.readFully(bytes);
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bytes;
    }
}
