package com.nostra13.iuniversalimageloader.core;

/**
 * How ImageDecoder picks inSampleSize for the target size.
 */
public enum DecodingType {
    FAST, MEMORY_SAVING, MEMORY_SAVING_HIGH, SMALLEST
}
