// Stand-in for com.yanzhenjie.album.Action (Album library): result or cancel callback of the picker.
package com.yanzhenjie.album;

public interface Action<T> {

    void onAction(int requestCode, T result);
}
