/*
 * Glide cache key made of a source key and a signature key. Two instances match only when both
 * parts are equal, and the disk-cache digest is fed the source key and then the signature.
 */
package tv.fun.com.funnet.imageload;

import android.support.annotation.NonNull;

import com.bumptech.glide.load.Key;

import java.security.MessageDigest;

public class ImageCacheKey implements Key {
    private final Key sourceKey;
    private final Key signature;

    public ImageCacheKey(Key sourceKey, Key signature) {
        this.sourceKey = sourceKey;
        this.signature = signature;
    }

    /**
     * Both keys must be non-null, since equals, hashCode and updateDiskCacheKey call methods on
     * them.
     */
    public boolean equals(Object o) {
        if (!(o instanceof ImageCacheKey)) {
            return false;
        } else {
            ImageCacheKey other = (ImageCacheKey)o;
            return this.sourceKey.equals(other.sourceKey) && this.signature.equals(other.signature);
        }
    }

    public int hashCode() {
        int result = this.sourceKey.hashCode();
        // Combines with a multiplier of 31, so order matters and swapping the two keys usually
        // changes the hash.
        result = 31 * result + this.signature.hashCode();
        return result;
    }

    public String toString() {
        return "DataCacheKey{sourceKey=" + this.sourceKey + ", signature=" + this.signature + '}';
    }

    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        this.sourceKey.updateDiskCacheKey(messageDigest);
        this.signature.updateDiskCacheKey(messageDigest);
    }
}
