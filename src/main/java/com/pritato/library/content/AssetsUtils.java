package com.pritato.library.content;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class AssetsUtils {

    /**
     * Method to get the String from assets folder
     * @param mCtx application context
     * @param fileName File name to extract String data
     * @return String data
     */
    public static String getStringFromAsset(Context mCtx, String fileName) {
        BufferedReader mBufferedReader;
        StringBuffer mBuffer;
        String mString;

        mBuffer = new StringBuffer();
        try {
            mBufferedReader = new BufferedReader(new InputStreamReader(mCtx.getAssets().open(fileName)));
            // readLine drops line terminators, so lines are joined with no separator: "a\nb"
            // becomes "ab".
            while ((mString = mBufferedReader.readLine()) != null) {
                mBuffer.append(mString);
            }
            mBufferedReader.close();

        } catch (IOException e) {
            e.printStackTrace();
        }
        return mBuffer.toString();
    }

    /**
     * Method to get the String from the raw folder
     * @param mCtx application context
     * @param xmlSource source identifier to get the data
     * @return The raw string data.
     */
    public static String getStringFromRaw(Context mCtx, int xmlSource) {
        BufferedReader mBufferedReader;
        StringBuffer mBuffer;
        String mString;

        mBuffer = new StringBuffer();
        try {
            // Same joining and failure rules as getStringFromAsset; the reader uses the platform
            // default charset.
            mBufferedReader = new BufferedReader(new InputStreamReader(
                    mCtx.getResources().openRawResource(xmlSource)));
            while ((mString = mBufferedReader.readLine()) != null) {
                mBuffer.append(mString);
            }
            mBufferedReader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return mBuffer.toString();
    }
}
