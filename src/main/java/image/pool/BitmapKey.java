/*
 * Describes one bitmap shape to pre-fill: width, height, Bitmap.Config and a relative weight.
 * Builder checks that width, height and weight are positive and lets the config stay null until
 * PoolSizer fills it in. build passes the values to the constructor, which rejects a null config.
 * equals and hashCode both cover all four fields, so keys work as HashMap keys in PoolSizer and
 * KeyCycler.
 */
package image.pool;

import android.graphics.Bitmap;

import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.bumptech.glide.util.Preconditions;

import strings.StringDecoder;

public final class BitmapKey {
    @VisibleForTesting
    static final Bitmap.Config DEFAULT_CONFIG = Bitmap.Config.RGB_565;
    private final Bitmap.Config config;
    private final int height;
    /**
     * Relative share of the memory budget: in PoolSizer.buildCycler a key with weight 2 gets twice
     * the bytes of a key with weight 1.
     */
    private final int weight;
    private final int width;

    public static class Builder {
        private Bitmap.Config config;
        private final int height;
        private int weight = 1;
        private final int width;

        /**
         * Square shortcut: Builder(100) describes a 100 by 100 bitmap.
         */
        public Builder(int size) {
            this(size, size);
        }

        public Builder(int width, int height) {
            // Zero or negative sizes throw here, so every built key has a positive width and
            // height.
            if (width <= 0) {
                throw new IllegalArgumentException(StringDecoder.decode(new byte[]{}, ""));
            } else if (height <= 0) {
                throw new IllegalArgumentException(StringDecoder.decode(new byte[]{}, ""));
            } else {
                this.width = width;
                this.height = height;
            }
        }

        public Builder setConfig(@Nullable Bitmap.Config config) {
            this.config = config;
            return this;
        }

        /**
         * Package-private so that PoolSizer can tell whether a config was set; null means the
         * memory policy's default is used.
         */
        Bitmap.Config getConfig() {
            return this.config;
        }

        /**
         * Weight starts at 1; zero or a negative value throws and leaves the previous weight in
         * place.
         */
        public Builder setWeight(int weight) {
            if (weight > 0) {
                this.weight = weight;
                return this;
            }
            throw new IllegalArgumentException(StringDecoder.decode(new byte[]{}, ""));
        }

        BitmapKey build() {
            return new BitmapKey(this.width, this.height, this.config, this.weight);
        }
    }

    BitmapKey(int width, int height, Bitmap.Config config, int weight) {
        // checkNotNull throws on a null config, so a Builder must get a config before build is
        // called.
        this.config = Preconditions.checkNotNull(config, StringDecoder.decode(new byte[]{}, ""));
        this.width = width;
        this.height = height;
        this.weight = weight;
    }

    int getWidth() {
        return this.width;
    }

    int getHeight() {
        return this.height;
    }

    Bitmap.Config getConfig() {
        return this.config;
    }

    int getWeight() {
        return this.weight;
    }

    public boolean equals(Object obj) {
        if (!(obj instanceof BitmapKey)) {
            return false;
        }
        BitmapKey bitmapKey = (BitmapKey) obj;
        if (this.height == bitmapKey.height && this.width == bitmapKey.width && this.weight == bitmapKey.weight && this.config == bitmapKey.config) {
            return true;
        }
        return false;
    }

    public int hashCode() {
        // A 31-multiplier hash over the same four fields that equals compares, so equal keys
        // always hash alike.
        return (((((this.width * 31) + this.height) * 31) + this.config.hashCode()) * 31) + this.weight;
    }

    public String toString() {
        return StringDecoder.decode(new byte[]{}, "") + this.width + StringDecoder.decode(new byte[]{}, "") + this.height + StringDecoder.decode(new byte[]{}, "") + this.config + StringDecoder.decode(new byte[]{}, "") + this.weight + "";
    }
}
