package com.evnenex.gpupixel.util;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for GPUPixel's texture read-back helper (see com.evnenex.gpupixel.GPUPixel), together with the GL
 * texture memory it reads: textures are RGBA pixel arrays kept here by id. uploadTexture stands in for
 * glGenTextures + glTexImage2D, for code that hands frames in.
 */
public class ImageUtil {
    private static final Map<Integer, int[]> TEXTURES = new ConcurrentHashMap<>();
    private static final Map<Integer, int[]> SIZES = new ConcurrentHashMap<>();
    private static final AtomicInteger NEXT_ID = new AtomicInteger();

    /**
     * @param rgba width * height pixels of 4 bytes, R first
     * @return the new texture's id
     */
    public static int uploadTexture(ByteBuffer rgba, int width, int height) {
        int[] pixels = new int[width * height];
        rgba.duplicate().order(ByteOrder.LITTLE_ENDIAN).asIntBuffer().get(pixels);
        return writeTexture(0, pixels, width, height);
    }

    /**
     * Writes the pixels into texture id, or into a new texture when id is 0; returns the id written.
     */
    public static int writeTexture(int id, int[] pixels, int width, int height) {
        if (id == 0) {
            id = NEXT_ID.incrementAndGet();
        }
        TEXTURES.put(id, pixels.clone());
        SIZES.put(id, new int[]{width, height});
        return id;
    }

    /**
     * Reads a 2D texture back as RGBA bytes, sampled (nearest pixel) to width * scale by height * scale.
     */
    public ByteBuffer transferTextureToBuffer(int texture, TextureFormat textureFormat, PixelFormat pixelFormat,
                                              int width, int height, float scale) {
        int[] pixels = TEXTURES.get(texture);
        if (pixels == null) {
            throw new IllegalArgumentException("no texture " + texture);
        }
        int[] size = SIZES.get(texture);
        int outWidth = Math.round(width * scale);
        int outHeight = Math.round(height * scale);
        ByteBuffer buffer = ByteBuffer.allocate(outWidth * outHeight * 4).order(ByteOrder.LITTLE_ENDIAN);
        for (int y = 0; y < outHeight; y++) {
            for (int x = 0; x < outWidth; x++) {
                buffer.putInt(pixels[(y * size[1] / outHeight) * size[0] + x * size[0] / outWidth]);
            }
        }
        buffer.rewind();
        return buffer;
    }
}
