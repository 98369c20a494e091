/*
 * Prefixes relative photo paths with a fixed photo-upload base address and returns any string
 * starting with "http" unchanged.
 */
package cat.gencat.mobi.platgescat.base.util;

public class UrlUtil {

    public static String complete(String url) {
        if(!url.startsWith("http")) {
            return "http://photos.example/uploads/fotos/" + url;
        }
        return url;
    }

    private UrlUtil() {}
}
