package app.entity;

import org.apache.http.HttpEntity;
import org.apache.http.util.Args;
import org.apache.http.util.ByteArrayBuffer;

import java.io.IOException;
import java.io.InputStream;

/**
 * Static helpers for HTTP entities.
 */
public final class EntityUtils {

    /**
     * Closes the content stream of a streaming entity, if it has one.
     *
     * @param entity
     *            the entity to close, may be null.
     * @throws IOException
     *             if an error occurs closing the input stream
     */
    public static void closeEntity(final HttpEntity entity) throws IOException {
        // A null entity is accepted and ignored, so callers can pass an optional entity without
        // checking it first.
        if (entity == null) {
            return;
        }
        // The stream is closed only when isStreaming() returns true; if getContent() returns null, nothing is closed.
        if (entity.isStreaming()) {
            final InputStream instream = entity.getContent();
            if (instream != null) {
                instream.close();
            }
        }
    }

    /**
     * Read the contents of an entity and return it as a byte array.
     *
     * @param entity the entity to read from
     * @return byte array containing the entity content. May be null if
     *   the entity has no content stream.
     * @throws IOException if an error occurs reading the input stream
     */
    public static byte[] readEntityBytes(final HttpEntity entity) throws IOException {
        Args.notNull(entity, "Entity");
        final InputStream instream = entity.getContent();
        if (instream == null) {
            return null;
        }
        try {
            // The length is cast to int below, so a length above Integer.MAX_VALUE is refused
            // before the cast could truncate it.
            Args.check(entity.getContentLength() <= Integer.MAX_VALUE,
                    "HTTP entity too large to be buffered in memory");
            int i = (int) entity.getContentLength();
            // A negative length falls back to 4096 as the initial size passed to the buffer.
            if (i < 0) {
                i = 4096;
            }
            final ByteArrayBuffer buffer = new ByteArrayBuffer(i);
            final byte[] tmp = new byte[4096];
            int l;
            // Each read may fill only part of tmp, so only the first l bytes are appended.
            while((l = instream.read(tmp)) != -1) {
                buffer.append(tmp, 0, l);
            }
            return buffer.toByteArray();
        } finally {
            instream.close();
        }
    }

}
