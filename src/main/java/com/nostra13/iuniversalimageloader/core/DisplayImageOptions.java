package com.nostra13.iuniversalimageloader.core;

/**
 * Options for one displayImage call. Images are decrypted by default; showEncrypted(false) reads
 * plain files and showFromVideoThumbnails takes MediaStore video thumbnails instead.
 */
public final class DisplayImageOptions {
    private final int imageForEmptyUrl;
    private final boolean cacheInMemory;
    private final boolean fromVideoThumbnails;
    private final boolean encrypted;
    private final DecodingType decodingType;

    private DisplayImageOptions(Builder builder) {
        imageForEmptyUrl = builder.imageForEmptyUrl;
        cacheInMemory = builder.cacheInMemory;
        fromVideoThumbnails = builder.fromVideoThumbnails;
        encrypted = builder.encrypted;
        decodingType = builder.decodingType;
    }

    int getImageForEmptyUrl() {
        return imageForEmptyUrl;
    }

    boolean isCacheInMemory() {
        return cacheInMemory;
    }

    boolean isFromVideoThumbnails() {
        return fromVideoThumbnails;
    }

    boolean isEncrypted() {
        return encrypted;
    }

    DecodingType getDecodingType() {
        return decodingType;
    }

    public static class Builder {
        private int imageForEmptyUrl = 0;
        private boolean cacheInMemory = false;
        private boolean fromVideoThumbnails = false;
        private boolean encrypted = true;
        private DecodingType decodingType = DecodingType.FAST;

        public Builder decodingType(DecodingType decodingType) {
            this.decodingType = decodingType;
            return this;
        }

        public Builder cacheInMemory() {
            cacheInMemory = true;
            return this;
        }

        public Builder showFromVideoThumbnails() {
            fromVideoThumbnails = true;
            return this;
        }

        public Builder showEncrypted(boolean encrypted) {
            this.encrypted = encrypted;
            return this;
        }

        public Builder showImageForEmptyUrl(int imageRes) {
            imageForEmptyUrl = imageRes;
            return this;
        }

        public DisplayImageOptions build() {
            return new DisplayImageOptions(this);
        }
    }
}
