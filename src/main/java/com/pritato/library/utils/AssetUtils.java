/*
 * Reads a whole text file into one String, either from assets by file name or from a raw resource
 * by id. Both methods use the same read loop. On IOException the stack trace is printed and
 * whatever was read so far is returned, which may be an empty string.
 */
package com.pritato.library.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class AssetUtils {
    public static String getStringFromAsset(Context mCtx, String fileName){

        BufferedReader mReader = null;
        StringBuffer mBuffer = new StringBuffer();

        try {
            mReader = new BufferedReader(
                    new InputStreamReader(mCtx.getAssets().open(fileName)));

            // read until end of file, joining lines without separators
            String mLine;
            // readLine strips line terminators and nothing is added back, so a file holding "a\nb"
            // comes back as "ab"; callers that need the line structure cannot recover it.
            while ((mLine = mReader.readLine()) != null) {
                mBuffer.append(mLine);
            }

            mReader.close();

        } catch (IOException e) {
            e.printStackTrace();
        }
        return mBuffer.toString();
    }

    /**
     * Any raw resource id works here, because it is opened through openRawResource and read as
     * plain text.
     */
    public static String getStringFromXml(Context mCtx, int xmlSource){

        BufferedReader mReader = null;
        StringBuffer mBuffer = new StringBuffer();

        try {
            mReader = new BufferedReader(
                    new InputStreamReader(mCtx.getResources().openRawResource(xmlSource)));

            // read until end of file, joining lines without separators
            String mLine;
            while ((mLine = mReader.readLine()) != null) {
                mBuffer.append(mLine);
            }

            mReader.close();

        } catch (IOException e) {
            e.printStackTrace();
        }
        return mBuffer.toString();
    }
}
