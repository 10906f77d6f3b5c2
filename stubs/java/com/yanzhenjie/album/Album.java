// Stand-in for com.yanzhenjie.album.Album (Album library): Album.image(context) is the builder of a
// multi-choice image pick from the device's pictures folders, shown by AlbumActivity.
package com.yanzhenjie.album;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

public class Album {

    /** The pick now shown; the Actions are not Parcelable, so AlbumActivity reads them from here. */
    static Album current;

    private final Context context;
    int requestCode;
    int columnCount;
    int selectCount;
    Action<ArrayList<AlbumFile>> resultAction;
    Action<String> cancelAction;

    private Album(Context context) {
        this.context = context;
    }

    public static Album image(Context context) {
        return new Album(context);
    }

    public Album multipleChoice() {
        return this;
    }

    public Album requestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    /** The stand-in has no camera entry. */
    public Album camera(boolean camera) {
        return this;
    }

    public Album columnCount(int columnCount) {
        this.columnCount = columnCount;
        return this;
    }

    public Album selectCount(int selectCount) {
        this.selectCount = selectCount;
        return this;
    }

    public Album onResult(Action<ArrayList<AlbumFile>> action) {
        resultAction = action;
        return this;
    }

    public Album onCancel(Action<String> action) {
        cancelAction = action;
        return this;
    }

    public void start() {
        current = this;
        context.startActivity(new Intent(context, AlbumActivity.class));
    }
}
