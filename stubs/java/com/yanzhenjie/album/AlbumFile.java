// Stand-in for com.yanzhenjie.album.AlbumFile (Album library): one picked image file.
package com.yanzhenjie.album;

public class AlbumFile {

    private final String path;

    AlbumFile(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
