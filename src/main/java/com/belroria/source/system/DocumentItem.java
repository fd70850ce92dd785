/*
 * Holds one document page's image links and local paths, and wraps the full-size or thumbnail link
 * in a new PicUrl on each call.
 */
package com.belroria.source.system;

import com.belroria.source.entity.PicUrl;

public class DocumentItem {
    public String page;
    public String url;
    public String thumbUrl;
    public String path;
    public String thumbPath;
    public String pptId;

    public PicUrl coverUrl() {
        return new PicUrl(url);
    }

    public PicUrl coverThumb() {
        return new PicUrl(thumbUrl);
    }
}
