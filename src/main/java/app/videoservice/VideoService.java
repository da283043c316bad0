package app.videoservice;

import app.archive.ContentDecryptor;

public interface VideoService {
    ContentDecryptor createInfo(String url);

    /**
     * The registry calls createInfo only after this returns true for the same URL.
     */
    boolean matches(String url);
}
