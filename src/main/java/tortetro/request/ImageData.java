/*
 * Holds encoded image bytes together with a MIME type and a file extension, built from one of two
 * sources. A live Bitmap is compressed to JPEG, and a Base64 text is decoded, with or without a
 * data URI header. Either factory signals unusable input by returning null rather than a partly
 * filled object. The Base64 step sits behind a small interface, implemented inline with
 * android.util.Base64.
 */
package tortetro.request;

import android.graphics.Bitmap;
import android.util.Base64;

import com.kp.sdk.utils.KPStrUtil;

import java.io.ByteArrayOutputStream;

public final class ImageData {
    public final byte[] data;
    public final String mimeType;
    public final String extension;

    public ImageData(byte[] data, String mimeType, String extension) {
        this.data = data;
        this.mimeType = mimeType;
        this.extension = extension;
    }

    /**
     * Returns null for a null or recycled bitmap, a failed compress, or empty output; otherwise
     * returns JPEG data.
     */
    public static ImageData fromBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // Quality is 90 on the 0 to 100 scale; the fixed image/jpeg type and jpg extension
            // below match this format.
            boolean compressed = bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
            if (compressed) {
                byte[] bytes = stream.toByteArray();
                // A compress that reports success but writes nothing still gives null, so callers
                // never get an empty byte array from here.
                if (bytes.length == 0) {
                    return null;
                } else {
                    return new ImageData(bytes, "image/jpeg", "jpg");
                }
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    // Accepts a "data:<mime>;base64,<payload>" URI or a plain Base64 string (treated as JPEG).
    public static ImageData fromDataUri(String input) {
        // Malformed input throws, and the catch below turns that into null.
        ImageData.Base64Decoder decoder = new ImageData.Base64Decoder() {
            @Override
            public byte[] decode(String encoded) {
                return Base64.decode(encoded, Base64.DEFAULT);
            }
        };

        String mimeType;
        // Leaving the parsed block means mimeType is set and input holds the payload; falling out
        // of the nested empty block reaches return null.
        parsed:
        {
            empty:
            {
                if (KPStrUtil.isEmpty(input)) {
                    break empty;
                }

                // The text is trimmed before its second check and before any header parsing.
                input = input.trim();
                if (KPStrUtil.isEmpty(input)) {
                    break empty;
                }

                // For example, "data:image/png;base64,AAAA" gives comma 21, header
                // "image/png;base64" and type "image/png".
                int commaIndex = input.indexOf(',');
                String detectedType = "image/jpeg";
                // Text without the data: prefix, or whose first comma is at index 0 or absent, is
                // decoded whole as JPEG.
                if (input.startsWith("data:") && commaIndex > 0) {
                    String header = input.substring(5, commaIndex);
                    // The ;base64 test ignores case, so ;BASE64 also matches; a data: header
                    // lacking it keeps the full text, prefix included, as the payload.
                    if (header.toLowerCase().contains(";base64")) {
                        int semicolonIndex = header.indexOf(';');
                        // For "data:;base64,AAAA" the header is ";base64", semicolonIndex is 0,
                        // and the type stays image/jpeg.
                        if (semicolonIndex > 0) {
                            detectedType = header.substring(0, semicolonIndex).toLowerCase();
                        }

                        // Only the text after the first comma is kept as the payload.
                        input = input.substring(commaIndex + 1);
                        mimeType = detectedType;
                        break parsed;
                    }
                }

                mimeType = detectedType;
                break parsed;
            }

            return null;
        }

        if (KPStrUtil.isEmpty(input)) {
            return null;
        } else {
            byte[] bytes;
            try {
                bytes = decoder.decode(input);
            } catch (Exception e) {
                return null;
            }

            if (bytes != null && bytes.length != 0) {
                String extension;
                // The extension follows the type regardless of case; any other type, such as
                // image/bmp, gives jpg while mimeType keeps image/bmp.
                if ("image/png".equalsIgnoreCase(mimeType)) {
                    extension = "png";
                } else if ("image/webp".equalsIgnoreCase(mimeType)) {
                    extension = "webp";
                } else if ("image/gif".equalsIgnoreCase(mimeType)) {
                    extension = "gif";
                } else {
                    extension = "jpg";
                }

                return new ImageData(bytes, mimeType, extension);
            } else {
                return null;
            }
        }
    }

    /**
     * Decodes a Base64 string to bytes; the anonymous class in fromDataUri is the implementation
     * used above.
     */
    public interface Base64Decoder {
        byte[] decode(String encoded);
    }
}
